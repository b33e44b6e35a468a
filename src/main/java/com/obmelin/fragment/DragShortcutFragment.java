/*
 * Lets the user pick shortcuts by dragging them between a grid of selected shortcuts and a
 * two-page pager of all shortcuts. onAttach loads both id lists, onCreateView builds the views and
 * adapters, onStart sets up the bottom-docked window and pager, and onResume lays the pager out
 * for the current orientation. A long press starts a platform drag and registers this fragment as
 * the swap listener; onSwap then exchanges ids in selectedIds or shortcutIds and pushes the lists
 * back to the adapters. Confirm saves selectedIds only when at least four are chosen.
 */
package com.obmelin.fragment;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import androidx.viewpager.widget.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obmelin.DiguaApp;
import com.obmelin.R;
import com.obmelin.adapter.ShortcutGridAdapter;
import com.obmelin.adapter.ShortcutListAdapter;
import com.obmelin.adapter.ShortcutPageAdapter;
import com.obmelin.ui.widget.DragGridView;
import com.obmelin.ui.widget.ShortcutItem;
import com.obmelin.util.ShortcutUtil;
import app.ui.ToastHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Draggable shortcuts
 * 
 */
public final class DragShortcutFragment extends BaseShortcutFragment implements View.OnClickListener,
        AdapterView.OnItemLongClickListener, ShortcutItem.OnSwapListener {

    private TextView confirmView;
    private TextView cancelView;

    private GridView dragGrid1;
    private GridView dragGrid2;
    private ShortcutPageAdapter dragAdapter1;
    private ShortcutPageAdapter dragAdapter2;
    private ShortcutPagerAdapter pagerAdapter;

    private List<View> pageViews = new ArrayList<View>();

    /**
     * Full shortcut list shown across both pager pages; loaded on attach and reordered in place by
     * onSwap.
     */
    protected List<Integer> shortcutIds;

    /**
     * Shared view from the layout that is handed to ShortcutItem as the drop target for every
     * drag.
     */
    private ShortcutItem dragItem;

    /**
     * Records which grid the current drag started from, so onSwap knows which list to search first
     * and in which argument order.
     */
    protected boolean draggingRecommend;

    @Override
    public final void onAttach(Activity context) {

        // Runs first so selectedIds and the pager heights are loaded before shortcutIds.
        super.onAttach(context);

        shortcutIds = ShortcutUtil.getAllShortcuts();

    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Done before the dialog's content is set, since a window feature can only be requested
        // before then.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(true);
        setCancelable(true);
        View contentView = inflater.inflate(R.layout.dialogfragment_shortcut, container);

        // Recommended shortcuts grid
        recommendGrid = (GridView) contentView.findViewById(R.id.recommed_gv);
        gridGap = getResources().getDimensionPixelOffset(R.dimen.gird_vertical_gap);
        recommendGrid.setHorizontalSpacing(gridGap);
        recommendGrid.setVerticalSpacing(gridGap);
        recommendAdapter = new ShortcutListAdapter(context, selectedIds, false);
        recommendGrid.setAdapter(recommendAdapter);
        recommendGrid.setOnItemLongClickListener(this);

        confirmView = (TextView) contentView.findViewById(R.id.confirm_tv);
        cancelView = (TextView) contentView.findViewById(R.id.cancel_tv);

        confirmView.setOnClickListener(this);
        cancelView.setOnClickListener(this);

        dragItem = (ShortcutItem) contentView.findViewById(R.id.animation_item);

        int margin = getResources().getDimensionPixelOffset(R.dimen.list_card_divider_height);
        // Built here rather than in onAttach because they need portHeight and landHeight, which
        // onAttach has already filled in; landscape uses half the portrait height and has no right
        // margin.
        portParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, portHeight);
        portParams.setMargins(margin, margin, margin, 0);
        landParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, landHeight);
        landParams.setMargins(margin, margin, 0, 0);
        fillParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);

        // Shortcut collection viewpager
        viewPager = (ViewPager) contentView.findViewById(R.id.viewpager);
        pageIndicator = (com.viewpagerindicator.CirclePageIndicator) contentView.findViewById(R.id.indicator);
        dragGrid1 = new DragGridView(context);
        dragGrid2 = new DragGridView(context);
        dragGrid1.setLayoutParams(fillParams);
        dragGrid2.setLayoutParams(fillParams);
        // The ids let onItemLongClick tell which grid a long press came from.
        dragGrid1.setId(R.id.shortcut_grid_1);
        dragGrid2.setId(R.id.shortcut_grid_2);
        dragGrid1.setHorizontalSpacing(gridGap);
        dragGrid1.setVerticalSpacing(gridGap);
        dragGrid2.setHorizontalSpacing(gridGap);
        dragGrid2.setVerticalSpacing(gridGap);
        // The second argument is the page index, 0 and 1, one adapter per pager page.
        dragAdapter1 = new ShortcutPageAdapter(context, 0);
        dragAdapter2 = new ShortcutPageAdapter(context, 1);
        dragGrid1.setAdapter(dragAdapter1);
        dragGrid2.setAdapter(dragAdapter2);
        dragGrid1.setOnItemLongClickListener(this);
        dragGrid2.setOnItemLongClickListener(this);

        return contentView;
    }

    @Override
    public final void onStart() {

        ViewGroup.LayoutParams params = getDialog().getWindow().getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // Window size, gravity, animation and transparent background are set before
        // super.onStart(), which shows the dialog.
        getDialog().getWindow().setAttributes((WindowManager.LayoutParams) params);
        getDialog().getWindow().setGravity(Gravity.BOTTOM);
        getDialog().getWindow().getAttributes().windowAnimations = R.style.ShortCutWindow;
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));

        // pageViews must be filled before the pager adapter gets it; the adapter made here is what
        // refresh() later relies on.
        layoutGrids();
        pagerAdapter = new ShortcutPagerAdapter();
        pagerAdapter.setViews(pageViews);
        viewPager.setAdapter(pagerAdapter);
        pageIndicator.setViewPager(viewPager);
        super.onStart();
    }

    @Override
    public final void onResume() {

        super.onResume();
        // onResume always follows onStart, so pagerAdapter and the layout params exist by the time
        // refresh() uses them.
        refresh();
    }

    @Override
    public final void onClick(View v) {

        switch (v.getId()) {

        case R.id.confirm_tv:

            // With fewer than four selected, a toast is shown and the dialog stays open; cancel
            // dismisses without saving.
            if (selectedIds.size() < 4) {
                ToastHelper.getInstance(context).show(R.string.toast_shortcut_num);
            } else {
                ShortcutUtil.saveSelectedShortcuts(selectedIds);
                if (confirmListener != null) {
                    confirmListener.onConfirm();
                }
                dismiss();
            }
            break;

        case R.id.cancel_tv:
            dismiss();
            break;

        }

    }

    /**
     * Adjust viewpager item grid layout based on Grid/List mode
     */
    private void layoutGrids() {

        // Both branches page the same two grids; only the column count, four upright or five
        // sideways, and the adapter mode differ. Clearing first keeps repeated calls from adding
        // the grids twice.
        if (DiguaApp.getInstance().isPortrait()) {

            pageViews.clear();
            dragGrid1.setNumColumns(portColumns);
            dragGrid2.setNumColumns(portColumns);
            pageViews.add(dragGrid1);
            pageViews.add(dragGrid2);
            dragAdapter1.setMode(ShortcutGridAdapter.ShortcutMode.GRID);
            dragAdapter2.setMode(ShortcutGridAdapter.ShortcutMode.GRID);
        } else {

            pageViews.clear();
            dragGrid1.setNumColumns(landColumns);
            dragGrid2.setNumColumns(landColumns);
            pageViews.add(dragGrid1);
            pageViews.add(dragGrid2);
            dragAdapter1.setMode(ShortcutGridAdapter.ShortcutMode.LIST);
            dragAdapter2.setMode(ShortcutGridAdapter.ShortcutMode.LIST);
        }

    }

    @Override
    public final void refresh() {

        if (DiguaApp.getInstance().isPortrait()) {
            // Swaps in the height for the current orientation, then rebuilds the pages and tells
            // the indicator so its dot count matches.
            viewPager.setLayoutParams(portParams);
        } else {
            viewPager.setLayoutParams(landParams);
        }
        layoutGrids();
        pagerAdapter.setViews(pageViews);
        pageIndicator.notifyDataSetChanged();
    }

    @Override
    public final boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

        switch (parent.getId()) {

        case R.id.recommed_gv:
            
            // A drag from the recommended grid locks the candidate shortcuts; a drag from a pager
            // grid locks selectedIds. The dragged view is passed as the drag's local state.
            ShortcutItem.setDropTarget(dragItem);
            ShortcutItem.setLockedPositions(ShortcutUtil.getCandidateShortcuts());
            ShortcutItem.setOnSwapListener(this);
            view.startDrag(null, new View.DragShadowBuilder(view), view, 0);
            draggingRecommend = true;
            break;
        
        case R.id.shortcut_grid_1:
        case R.id.shortcut_grid_2:
            
            ShortcutItem.setDropTarget(dragItem);
            ShortcutItem.setLockedPositions(selectedIds);
            ShortcutItem.setOnSwapListener(this);
            view.startDrag(null, new View.DragShadowBuilder(view), view, 0);
            draggingRecommend = false;
            break;
        }
            

        // Returning true consumes the long press so no click follows it.
        return true;
    }

    /**
     * Puts each id at the other's index where present; returns whether the
     * second id was found in the list.
     */
    private static boolean swapElements(List<Integer> list, Integer thiz, Integer that) {

        // For example list [3,5,7], thiz 5 and that 8 gives [3,8,7] and false: thiz is still
        // replaced even though that was absent.
        int thizIndex = list.indexOf(thiz);
        int thatIndex = list.indexOf(that);

        boolean swapped = false;

        if (thizIndex != -1) {

            list.set(thizIndex, that);
        }

        if (thatIndex != -1) {

            list.set(thatIndex, thiz);
            swapped = true;
        }

        return swapped;
    }

    @Override
    public final void onSwap(Integer thiz, Integer that) {

        // If that is missing from selectedIds, the ids cross between the lists: with selectedIds
        // [3,5,7,9], shortcutIds [1,2,4], thiz 5 and that 2, selectedIds becomes [3,2,7,9] and
        // shortcutIds becomes [1,5,4]. A pager drag does the same with the arguments reversed.
        if (draggingRecommend) {

            if (!swapElements(selectedIds, thiz, that)) {

                swapElements(shortcutIds, that, thiz);
                dragAdapter1.setFavorites(shortcutIds);
                dragAdapter2.setFavorites(shortcutIds);
            }
        } else {

            if (!swapElements(selectedIds, that, thiz)) {
                swapElements(shortcutIds, thiz, that);
                dragAdapter1.setFavorites(shortcutIds);
                dragAdapter2.setFavorites(shortcutIds);
            }
        }

        // Runs after either branch, since selectedIds may have changed even when the fallback swap
        // ran.
        recommendAdapter.setItems(selectedIds);

    }
}
