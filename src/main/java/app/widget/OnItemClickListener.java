package app.widget;

import android.view.View;

/**
 * Told which row of a paged list was clicked: the row's view and its adapter position.
 */
public interface OnItemClickListener {

    void onItemClick(View view, int position);
}
