/*
 * Lists resources handed in through the "_data" extra, one OtherVersionItemView per resource, each
 * wrapped in a padded FrameLayout card stacked in a vertical container. Cards are built once in
 * onCreate. When the status URI reports a change, onStatusChanged walks the same frame-then-item
 * structure and rebinds each item's download button to its own resource.
 */
package com.obmelin.ui;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import app.ui.AppUtils;

import com.obmelin.data.api.to.ResourceDetailTO;
import com.obmelin.ui.widget.OtherVersionItemView;
import com.obmelin.R;

import java.util.ArrayList;

public class OtherVersionActivity extends BaseActivity {

    public LinearLayout container;

    public ArrayList<ResourceDetailTO> resourceList;

    @Override
    public Uri getStatusUri() {
        return AppUtils.mgmtListStatusUri();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Context ctx = getApplicationContext();
        // May be null when the extra is absent; total then becomes 0 and no cards are built.
        resourceList = getIntent().getParcelableArrayListExtra("_data");

        setContentView(R.layout.activity_other_version);
        setTitle(R.string.other_version_title);

        container = (LinearLayout) findViewById(R.id.container);
        int total = resourceList == null ? 0 : resourceList.size();
        for (int i = 0; i < total; i++) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // The top margin on each card sets the gap between cards.
            lp.topMargin = getResources()
                    .getDimensionPixelSize(R.dimen.list_card_divider_height);

            FrameLayout frame = new FrameLayout(ctx);
            frame.setBackgroundResource(R.drawable.other_version_frame_bg);
            int flrPadding = getResources().getDimensionPixelSize(
                    R.dimen.list_card_margin_left);
            int frlPadding = getResources().getDimensionPixelSize(
                    R.dimen.list_card_margin_right);

            int top_bottom_padding = getResources().getDimensionPixelSize(
                    R.dimen.list_card_margin_top);
            int left_right_padding = getResources().getDimensionPixelSize(
                    R.dimen.list_padding);
            // The frame gets only horizontal padding; the item's own margins below supply the
            // vertical space inside the card.
            frame.setPadding(left_right_padding, 0, left_right_padding, 0);

            FrameLayout.LayoutParams itemParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    Gravity.CENTER);
            itemParams.topMargin = top_bottom_padding;
            itemParams.bottomMargin = top_bottom_padding;
            itemParams.leftMargin = flrPadding;
            itemParams.rightMargin = frlPadding;

            OtherVersionItemView view = new OtherVersionItemView(ctx);
            view.setResource(resourceList.get(i));
            // Only the final card is flagged; with three resources, only i = 2 gets true.
            view.setLastOne(i == total - 1);
            
            frame.addView(view, itemParams);
            container.addView(frame, lp);
        }
    }

    @Override
    public void onStatusChanged() {
        // Relies on the layout built in onCreate, a FrameLayout holding the item view as its first
        // child; any other child is skipped.
        int childCount = container.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View v = container.getChildAt(i);
            if (v == null || !(v instanceof FrameLayout)) continue;
            
            FrameLayout frameLayout = (FrameLayout)v;
            if (frameLayout.getChildCount() > 0){
                View sub = frameLayout.getChildAt(0);
                if (sub == null || !(sub instanceof OtherVersionItemView)) continue;
                
                OtherVersionItemView childView = (OtherVersionItemView) sub;
                // Rebinding with the item's own resource refreshes its download button for the new
                // status.
                childView.bindDownloadButton(childView.getDetailResource());
            }
        }
    }

}
