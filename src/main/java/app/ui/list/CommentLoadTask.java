/*
 * Keeps an adapter, an id, a position and a list, and when the ResultCallback fires, onDone passes
 * them unchanged to UpgradeListAdapter.handleUpgradeClick.
 */
package app.ui.list;

import java.util.ArrayList;

import app.ui.ResultCallback;

public class CommentLoadTask implements ResultCallback {

    public final UpgradeListAdapter owner;
    public final long id;
    public final int position;
    public final ArrayList list;

    public CommentLoadTask(UpgradeListAdapter owner, long id, int position, ArrayList list) {
        this.owner = owner;
        this.id = id;
        this.position = position;
        this.list = list;
    }

    @Override
    public void onDone() {
        UpgradeListAdapter.handleUpgradeClick(owner, id, position, list);
    }
}
