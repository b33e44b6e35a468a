/*
 * Forwards a click on a HuyaVideoAdapter row to the adapter's listener, passing the video at the
 * position captured when this listener was created. The position is not read again at click time,
 * so it refers to whatever sits at that index in videos when the click happens.
 */
package app.ui.list;

import android.view.View;

public final class ItemClickListener implements android.view.View.OnClickListener {

    @Override
    public final void onClick(View view)
    {
        HuyaVideoAdapter huyavideoadapter = adapter;
        int current = position;
        huyavideoadapter.listener.onItemClick(huyavideoadapter.videos.get(current));
    }

    public ItemClickListener(HuyaVideoAdapter huyavideoadapter, int i)
    {
        super();
        adapter = huyavideoadapter;
        position = i;
    }

    public final HuyaVideoAdapter adapter;
    public final int position;
}
