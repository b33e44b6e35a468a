package app.ui.callbacks;

import android.content.Intent;
import android.net.Uri;

import com.obmelin.ui.NgNewsDetailActivity;
import com.obmelin.ui.SearchActivity;
import com.obmelin.ui.widget.MultilineLayout;

import java.util.List;

/**
 * A keyword tag under a news article searches the store for that keyword.
 */
public class NewsTagClickListener implements MultilineLayout.OnChildClickListener {
    public final NgNewsDetailActivity activity;
    public final List<String> tags;
    public final Object news;

    public NewsTagClickListener(NgNewsDetailActivity activity, List<String> tags, Object news) {
        this.activity = activity;
        this.tags = tags;
        this.news = news;
    }

    @Override
    public void onChildClick(int childIndex) {
        if (childIndex < 0 || childIndex >= tags.size()) {
            return;
        }
        Uri query = new Uri.Builder().scheme("search").authority("search")
                .appendQueryParameter("q", tags.get(childIndex)).build();
        Intent intent = new Intent(activity, SearchActivity.class);
        intent.setData(query);
        activity.startActivity(intent);
    }
}
