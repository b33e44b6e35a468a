package app.ui.callbacks;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.obmelin.data.api.to.GameAreaVideoTO;
import com.obmelin.ui.SearchGameAreaActivity;

import app.geetest.UiHelper;

/**
 * A tapped video result opens its page; data and news rows show all they have in the list.
 */
public class SearchGameAreaItemClickListener implements AdapterView.OnItemClickListener {
    public final SearchGameAreaActivity activity;

    public SearchGameAreaItemClickListener(SearchGameAreaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = parent.getItemAtPosition(position);
        if (item instanceof GameAreaVideoTO) {
            GameAreaVideoTO video = (GameAreaVideoTO) item;
            if (!TextUtils.isEmpty(video.getForwardLink())) {
                UiHelper.openWebPage(activity, video.getTitle(), video.getForwardLink());
            }
        }
    }
}
