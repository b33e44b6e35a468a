/*
 * A vertical list of resource rows that recycles its ResListItem children through the shared
 * ResItemPool. bindResources first makes the child count equal the number of resources, taking
 * rows from the pool or moving surplus rows into it. It then binds each row in order with a click
 * handler and a divider setting.
 */
package com.obmelin.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import app.ui.detail.GameItemClickListener;
import app.ui.DebugFlags;
import app.ui.ResItemPool;

import com.obmelin.data.api.to.ResourceTO;
import com.obmelin.ui.widget.item.ResListItem;

import java.util.List;

public class GameModuleGamesItem extends LinearLayout {
    public String moduleName;
    /**
     * Shared pool taken from ResItemPool.instance in init; when it is null, new rows are built
     * directly and surplus rows are dropped.
     */
    public ResItemPool resPool;

    public GameModuleGamesItem(Context context) {
        super(context);
        init();
    }

    public GameModuleGamesItem(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GameModuleGamesItem(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Appends one row. The last pooled item is removed from the pool and reused; an empty pool
     * makes createItem build one; without a pool a fresh ResListItem is made.
     */
    private void getView() {
        //Vertical Module ResItemPool
        if (null == resPool) {
            addView(new ResListItem(getContext()));
        } else {
            Context context = getContext();
            ResListItem item;
            if (resPool.items.size() == 0) {
                DebugFlags.log("ResPool", "ResPool is Empty!!");
                item = resPool.createItem(context);
            } else {
                item = resPool.items.lastElement();
                resPool.items.remove(item);
            }
            addView(item);
        }
    }

    public final void init() {
        setOrientation(LinearLayout.VERTICAL);
        resPool = ResItemPool.instance;
    }

    public void bindResources(final List<ResourceTO> resources, String moduleName) {
        this.moduleName = moduleName;
        int viewCount = this.getChildCount();
        // Example: 2 rows and 5 resources give diff 3, so three rows are appended; 5 rows and 3
        // resources give diff -2, so the first child is removed twice.
        int diff = resources.size() - viewCount;
        if (diff > 0) {
            for (int i = 0; i < diff; i++) {
                getView();
            }
        } else if (diff < 0) {
            for (int i = 0; i < Math.abs(diff); i++) {
                ResListItem oneView = (ResListItem) getChildAt(0);
                removeView(oneView);

                //放回池子备用
                if (null != resPool && resPool.items.size() < resPool.poolSize) {
                    resPool.items.add(oneView);
                }
            }
        }

        //bind data
        for (int i = 0, size = resources.size(); i < size; i++) {
            // Every child is cast to ResListItem, so only rows added by getView may live in this
            // layout.
            ResListItem resItem = (ResListItem) this.getChildAt(i);
            final ResourceTO res = resources.get(i);
            // True only for the last row, whose divider is hidden so the list ends without a
            // separator line.
            boolean isDividerSecondary = (resources.size() - 1 == i);
            resItem.setOnClickListener(new GameItemClickListener(this, res));
            resItem.bindResource(res, -1);
            resItem.hideStarAndTaskInfo();
            resItem.setDividerVisibility(isDividerSecondary ? View.GONE : View.VISIBLE);
        }
    }
}
