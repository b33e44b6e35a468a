/*
 * Holds pre-built ResListItem views next to a shared RecyclerView view pool. createItem builds one
 * item and strips its default spacing: the list button's right margin and layout_2's padding go to
 * zero, the icon's left margin to zero, and res_item_pool_id's left margin shrinks by 16 dp.
 */
package app.ui;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.obmelin.DiguaApp;
import com.obmelin.ui.widget.item.ResListItem;
import com.obmelin.R;

import java.util.Vector;

/**
 * 资源列表项复用池。
 * <p>
 *   预创建列表项并统一调整间距，另提供静态的 {@link #viewPool}。
 * </p>
 */
public class ResItemPool {
    public static ResItemPool instance;
    public static RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
    /**
     * Number of items ResPoolInitRunnable builds. items must be set before that runs, since it is
     * added to directly.
     */
    public int poolSize = 20;
    public Vector<ResListItem> items;


    public final ResListItem createItem(Context context) {
        ResListItem item = new ResListItem(context);
        LinearLayout.LayoutParams params;
        params = (LinearLayout.LayoutParams) item.getListBtn().getLayoutParams();
        params.rightMargin = 0;
        LinearLayout layout = item.findViewById(R.id.layout_2);
        layout.setPadding(0, 0, 0, 0);
        View itemView = item.findViewById(R.id.icon);
        params =
                (LinearLayout.LayoutParams) itemView.
                        getLayoutParams();
        params.leftMargin = 0;
        itemView = item.findViewById(R.id.res_item_pool_id);
        params =
                (LinearLayout.LayoutParams) itemView.
                        getLayoutParams();
        // Adjusts the existing margin rather than setting it; each call works on a fresh item, so
        // the shift happens once per view.
        params.leftMargin -= DiguaApp.dpToPx(16.0F);
        return item;
    }
}
