/*
 * On click, opens the category list screen for the resource's category. It calls the category
 * search URL with the category id and a fixed orderBy of 2, both sent as strings.
 */
package app.ui.detail;

import android.view.View;

import app.api.ApiUrls;
import app.geetest.UiHelper;
import com.obmelin.DiguaApp;
import com.obmelin.ui.GameCategoryActivity2.ParcelableMap;
import com.obmelin.data.api.to.ResourceDetailTO;
import com.obmelin.ui.widget.ResDetailTopLayout;

import java.util.HashMap;

public final class CategoryClickListener implements View.OnClickListener {
    public final ResourceDetailTO resource;

    public CategoryClickListener(ResourceDetailTO resourceDetailTO) {
        this.resource = resourceDetailTO;
    }

    @Override
    public final void onClick(View v) {
        ResourceDetailTO resourceDetailTO = this.resource;
        int defaultValue = ResDetailTopLayout.DEFAULT_VALUE;
        ParcelableMap map = new ParcelableMap();
        HashMap<String, String> param = new HashMap<>();
        param.put("categoryId",
                String.valueOf(resourceDetailTO.getCategoryId()));
        param.put("orderBy", String.valueOf(2));
        map.setMap(param);
        // Uses the application instance as context rather than the clicked view's context, and the
        // resource's category name as the screen title.
        UiHelper.openCategoryList(DiguaApp.instance,
                resourceDetailTO.getCategoryName(),
                ApiUrls.getCategorySearchUrl(), (HashMap<String, String>) map.getMap());
    }
}
