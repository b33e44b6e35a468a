/*
 * A Gallery that lists news titles as 75x49 dp text cells with the same background and text color
 * as the guide button row. Its adapter is created in the constructor and reports zero items while
 * its list is null; getAdapter returns that private adapter.
 */
package com.obmelin.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.obmelin.DiguaApp;
import com.obmelin.R;
import com.obmelin.data.to.NewsTO;

import java.util.List;

public class NgDtlGuideGallery extends Gallery {

    Context context;
    private GuideAdapter adapter;
    private int lastSelected = -1;

    @Override
    public SpinnerAdapter getAdapter() {
        return this.adapter;
    }

    public NgDtlGuideGallery(final Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        adapter = new GuideAdapter();
        setAdapter(adapter);
        // Scales 10 by screen density, e.g. density 2.0 gives 20 px between cells.
        setSpacing((int)(DiguaApp.density * 10));
        setUnselectedAlpha(1.1f);
    }


    private final class GuideAdapter extends BaseAdapter {
        /**
         * A null list counts as empty in getCount.
         */
        List<NewsTO> items;

        @Override
        public final int getCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public final Object getItem(int position) {
            // No null check, so it relies on the Gallery only asking for positions below getCount.
            return items.get(position);
        }

        @Override
        public final long getItemId(int position) {
            return position;
        }

        @Override
        public final View getView(int position, View view, ViewGroup parent) {
            TextView ngItem = null;
            // Recycled views are reused; the cast is valid because this adapter only ever creates
            // TextViews.
            if (view == null) {
                view = ngItem = new TextView(getContext());
            } else {
                ngItem = (TextView)view;
            }

            ngItem.setText(items.get(position).title.trim());
            ngItem.setBackgroundResource(R.drawable.select_ng_detail_btn);
            ngItem.setGravity(Gravity.CENTER);
            ngItem.setTextColor(getContext().getResources().getColor(R.color.black));
            // Sizes are converted by density, e.g. density 1.5 gives 112x73 px after int
            // truncation.
            ngItem.setLayoutParams(new Gallery.LayoutParams((int)(75 * DiguaApp.density), (int)(49 * DiguaApp.density)));
            return view;
        }
    }

}
