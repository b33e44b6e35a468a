package app.ui.list;

import android.content.Intent;
import android.view.View;

import com.obmelin.ui.OriginalActivity;

/** "More" on the hot-news module opens the full list of original articles. */
public final class OriginalListClickListener implements View.OnClickListener {
    public final HomeAdapter adapter;

    public OriginalListClickListener(HomeAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(view.getContext(), OriginalActivity.class);
        view.getContext().startActivity(intent);
    }
}
