/*
 * Opens the item list of one home-page module in a web view when clicked, then logs a view event
 * with a fixed label.
 */
package app.ui.list;

import android.net.Uri;
import android.view.View;

import com.obmelin.DiguaApp;
import com.obmelin.ui.GameCategoryActivity2.ParcelableMap;
import com.obmelin.data.api.to.IndexModuleTO;

import java.util.HashMap;

import app.api2.ApiUrls;
import app.geetest.UiHelper;
import app.ui.EventTracker;

public final class ModuleClickListener2 implements View.OnClickListener {

    public final IndexModuleTO module;

    public ModuleClickListener2(IndexModuleTO module) {
        this.module = module;
    }

    @Override
    public final void onClick(View v) {

                IndexModuleTO module = this.module;
                ParcelableMap params = new ParcelableMap();
                HashMap<String, String> stringParams = new HashMap<>();
                // moduleId becomes the single "id" parameter, so module 12 sends id=12.
                stringParams.put("id", String.valueOf(module.moduleId));
                params.setMap(stringParams);

                // The module list path is appended to ApiUrls.encryptApiUri.
                Uri webViewUrl = Uri.withAppendedPath(ApiUrls.encryptApiUri, "indexModule/moduleList");
                // Using the application instance as the context means no activity reference is
                // kept. The module title becomes the page title.
                UiHelper.openWebView(DiguaApp.instance, module.title, webViewUrl.toString(), (HashMap<String, String>) params.getMap());
                EventTracker.logEvent("view", "homepage_tabs_choice", "", "more_\u6a2a\u7248\u5927icon");

    }
}
