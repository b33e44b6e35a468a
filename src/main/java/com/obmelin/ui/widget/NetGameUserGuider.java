/*
 * Shows a horizontal row of fixed-size text buttons, one per news title. Tapping the button at
 * index i launches the guide URL for the given news id and page i + 1 through ActivityLauncher on
 * the app's current activity. setNews clears the row and rebuilds it, so repeated calls never
 * stack buttons.
 */
package com.obmelin.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obmelin.DiguaApp;
import com.obmelin.R;
import com.obmelin.data.api.ApiUrls;
import com.obmelin.data.to.NewsTO;
import com.obmelin.util.ActivityLauncher;

import java.util.ArrayList;

public class NetGameUserGuider extends HorizontalScrollView {
    LinearLayout container;
    private LinearLayout.LayoutParams layoutParams;
    private ArrayList<NewsTO> news;
    private Context context;

    public NetGameUserGuider(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public NetGameUserGuider(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }

    public NetGameUserGuider(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    private void init() {
        this.container = new LinearLayout(this.context);
        // Every button is 75x49 dp with 5 dp side margins.
        this.layoutParams = new LinearLayout.LayoutParams(DiguaApp.dpToPx(75), DiguaApp.dpToPx(49));
        this.layoutParams.setMargins(DiguaApp.dpToPx(5), 0, DiguaApp.dpToPx(5), 0);
        this.addView(this.container);
        this.setHorizontalScrollBarEnabled(false);
    }

    public final void setNews(final ArrayList<NewsTO> news, final long newsId) {
        this.news = news;
        // The list must be non-null; an empty list leaves the row empty.
        final int size = this.news.size();
        container.removeAllViews();

        for (int i = 0; i < size; i++) {
            final NewsTO newsItem = news.get(i);
            // Pages are 1-based: the third button passes 3 both into the guide URL and as the
            // launch argument.
            final int position = i + 1;
            TextView textView = new TextView(context);
            // Each title must be non-null; surrounding whitespace is trimmed off.
            textView.setText(newsItem.title.trim());
            textView.setBackgroundResource(R.drawable.select_ng_detail_btn);
            textView.setGravity(Gravity.CENTER);
            textView.setTextColor(getContext().getResources().getColor(R.color.black));
            textView.setOnClickListener(new OnClickListener() {
                @Override
                public final void onClick(View view) {
                	// newsId and position are captured per button, so each click opens its own
                	// page even after setNews is called again with other data.
                	ActivityLauncher.launch(DiguaApp.getInstance().getCurrentActivity(), ApiUrls.getGuideUrl(newsId, position), position);
                }
            });


            textView.setLayoutParams(layoutParams);
            container.addView(textView);
        }
    }
}
