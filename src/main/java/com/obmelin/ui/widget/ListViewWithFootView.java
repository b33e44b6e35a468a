/*
 * A list that reports loading state through a footer. Each LoadingStateView call except onPrepare
 * and onRefreshDone is forwarded to a DGLoading view added after the rows.
 */
package com.obmelin.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

import com.obmelin.R;
import com.obmelin.data.newmodel.LoadingStateView;

public class ListViewWithFootView extends ListView implements LoadingStateView {

    DGLoading loadingFooter;

    public ListViewWithFootView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public ListViewWithFootView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        // An empty header with header dividers enabled puts one divider gap above the first row.
        addHeaderView(new View(getContext()));
        setHeaderDividersEnabled(true);
        // A transparent divider of the card divider height leaves a gap between rows, and the same
        // height is used as the left and right padding.
        setDivider(getResources().getDrawable(R.drawable.transparent));
        int divider_height = getResources().getDimensionPixelSize(R.dimen.list_card_divider_height);
        setDividerHeight(divider_height);
        setFadingEdgeLength(0);
        setCacheColorHint(Color.argb(0, 0, 0, 0));
        setPadding(divider_height, 0, divider_height, 0);

        loadingFooter = new DGLoading(getContext());
        // The footer starts hidden; its visibility afterwards is left to the DGLoading methods.
        loadingFooter.setVisibility(View.GONE);
        addFooterView(loadingFooter);
    }

    @Override
    public final void onPrepare() {
    }

    @Override
    public final void showLoading() {
        loadingFooter.showLoading();
    }

    @Override
    public final void showError() {
        loadingFooter.showError();
    }

    @Override
    public final void showEmpty() {
        loadingFooter.showEmpty();
    }

    @Override
    public final void onRefreshDone() {
    }

    @Override
    public final void hideLoading() {
        loadingFooter.hideLoading();
    }
}
