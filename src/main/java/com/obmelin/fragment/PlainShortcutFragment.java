/*
 * Lets the user choose shortcuts by tapping, without dragging: tapping an entry in the pager adds
 * it to selectedIds and tapping one in the recommended grid removes it. Every change is pushed to
 * the recommended adapter and to all three pager adapters. onCreateView builds the views, onStart
 * sets up the bottom-docked window and pager, and onResume lays the pager out for the current
 * orientation. Confirm saves selectedIds only when at least four are chosen.
 */
package com.obmelin.fragment;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import androidx.viewpager.widget.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obmelin.DiguaApp;
import com.obmelin.R;
import com.obmelin.adapter.ShortcutGridAdapter;
import com.obmelin.adapter.ShortcutListAdapter;
import com.obmelin.util.ShortcutUtil;
import app.ui.ToastHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Non-draggable plain shortcuts.
 * 
 * @see DragShortcutFragment
 * 
 */
public final class PlainShortcutFragment extends BaseShortcutFragment implements View.OnClickListener,
        ShortcutGridAdapter.ShortcutClickListener, ShortcutListAdapter.ShortcutSelectListener {

    private TextView confirmView;
    private TextView cancelView;

    private GridView pageGrid1;
    private GridView pageGrid2;
    private GridView pageGrid3;
    private ShortcutGridAdapter gridAdapter1;
    private ShortcutGridAdapter gridAdapter2;
    private ShortcutGridAdapter gridAdapter3;
    private ShortcutPagerAdapter pagerAdapter;

    private List<View> pageViews = new ArrayList<View>();

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(true);
        setCancelable(true);
        // Same layout and recommended grid as the draggable variant, but this adapter is built
        // with true and reports taps through onSelect.
        View contentView = inflater.inflate(R.layout.dialogfragment_shortcut, container);

        // Recommended shortcuts grid
        recommendGrid = (GridView) contentView.findViewById(R.id.recommed_gv);
        gridGap = getResources().getDimensionPixelOffset(R.dimen.gird_vertical_gap);
        recommendGrid.setHorizontalSpacing(gridGap);
        recommendGrid.setVerticalSpacing(gridGap);
        recommendAdapter = new ShortcutListAdapter(context, selectedIds, true);
        recommendAdapter.setOnShortcutSelectListener(this);
        recommendGrid.setAdapter(recommendAdapter);

        confirmView = (TextView) contentView.findViewById(R.id.confirm_tv);
        cancelView = (TextView) contentView.findViewById(R.id.cancel_tv);

        confirmView.setOnClickListener(this);
        cancelView.setOnClickListener(this);

        int margin = getResources().getDimensionPixelOffset(R.dimen.list_card_divider_height);
        // Landscape uses half the portrait height from onAttach and has no right margin.
        portParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, portHeight);
        portParams.setMargins(margin, margin, margin, 0);
        landParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, landHeight);
        landParams.setMargins(margin, margin, 0, 0);
        fillParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);

        // Shortcut collection viewpager
        viewPager = (ViewPager) contentView.findViewById(R.id.viewpager);
        pageIndicator = (com.viewpagerindicator.CirclePageIndicator) contentView.findViewById(R.id.indicator);
        pageGrid1 = new GridView(context);
        pageGrid2 = new GridView(context);
        pageGrid3 = new GridView(context);
        pageGrid1.setLayoutParams(fillParams);
        pageGrid2.setLayoutParams(fillParams);
        pageGrid3.setLayoutParams(fillParams);
        pageGrid1.setHorizontalSpacing(gridGap);
        pageGrid1.setVerticalSpacing(gridGap);
        pageGrid2.setHorizontalSpacing(gridGap);
        pageGrid2.setVerticalSpacing(gridGap);
        pageGrid3.setHorizontalSpacing(gridGap);
        pageGrid3.setVerticalSpacing(gridGap);
        // All three page adapters share selectedIds, and their last argument is the page index, 0
        // to 2.
        gridAdapter1 = new ShortcutGridAdapter(context, selectedIds, 0);
        gridAdapter2 = new ShortcutGridAdapter(context, selectedIds, 1);
        gridAdapter3 = new ShortcutGridAdapter(context, selectedIds, 2);
        gridAdapter1.setOnShortcutClickListener(this);
        gridAdapter2.setOnShortcutClickListener(this);
        gridAdapter3.setOnShortcutClickListener(this);
        pageGrid1.setAdapter(gridAdapter1);
        pageGrid2.setAdapter(gridAdapter2);
        pageGrid3.setAdapter(gridAdapter3);

        return contentView;
    }

    @Override
    public final void onStart() {

        ViewGroup.LayoutParams params = getDialog().getWindow().getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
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
        refresh();
    }

    @Override
    public final void onClick(View v) {

        switch (v.getId()) {

        case R.id.confirm_tv:

            // With fewer than four selected, a toast is shown and the dialog stays open.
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

    @Override
    public final void onClick2(Integer id) {

        // Duplicates are ignored, and taps stop adding once four ids are selected.
        if (!selectedIds.contains(id) && selectedIds.size() < 4) {
            selectedIds.add(id);
            recommendAdapter.setItems(selectedIds);
            // The third grid's adapter is updated even in portrait, where that grid is not one of
            // the pages.
            gridAdapter1.setFavorites(selectedIds);
            gridAdapter2.setFavorites(selectedIds);
            gridAdapter3.setFavorites(selectedIds);
        }

    }

    @Override
    public final void onSelect(Integer id) {

        if (selectedIds.contains(id)) {
            // The Integer type picks List.remove(Object), so id 2 removes the value 2, not the
            // element at index 2.
            selectedIds.remove(id);
            recommendAdapter.setItems(selectedIds);
            gridAdapter1.setFavorites(selectedIds);
            gridAdapter2.setFavorites(selectedIds);
            gridAdapter3.setFavorites(selectedIds);
        }

    }

    /**
     * Adjust viewpager item grid layout based on Grid/List mode
     */
    private void layoutGrids() {

        // Portrait pages two four-column grids in GRID mode; landscape pages three five-column
        // grids in LIST mode. pageGrid3 gets its column count only here, in the landscape branch.
        if (DiguaApp.getInstance().isPortrait()) {

            pageViews.clear();
            pageGrid1.setNumColumns(portColumns);
            pageGrid2.setNumColumns(portColumns);
            pageViews.add(pageGrid1);
            pageViews.add(pageGrid2);
            gridAdapter1.setMode(ShortcutGridAdapter.ShortcutMode.GRID);
            gridAdapter2.setMode(ShortcutGridAdapter.ShortcutMode.GRID);
        } else {

            pageViews.clear();
            pageGrid1.setNumColumns(landColumns);
            pageGrid2.setNumColumns(landColumns);
            pageGrid3.setNumColumns(landColumns);
            pageViews.add(pageGrid1);
            pageViews.add(pageGrid2);
            pageViews.add(pageGrid3);
            gridAdapter1.setMode(ShortcutGridAdapter.ShortcutMode.LIST);
            gridAdapter2.setMode(ShortcutGridAdapter.ShortcutMode.LIST);
            gridAdapter3.setMode(ShortcutGridAdapter.ShortcutMode.LIST);
        }

    }

    @Override
    public final void refresh() {

        // Swaps in the height for the current orientation, then rebuilds the page list, which
        // changes between two and three pages, and updates the indicator's dots.
        if (DiguaApp.getInstance().isPortrait()) {
            viewPager.setLayoutParams(portParams);
        } else {
            viewPager.setLayoutParams(landParams);
        }
        layoutGrids();
        pagerAdapter.setViews(pageViews);
        pageIndicator.notifyDataSetChanged();
    }
}
