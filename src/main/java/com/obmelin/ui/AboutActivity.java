package com.obmelin.ui;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.ScrollView;

import com.obmelin.R;
import com.obmelin.ui.widget.AboutLayout;

/**
 * About the app: the text of AboutLayout in a scroll view; its confirm button closes the screen.
 */
public class AboutActivity extends BaseActivity {

    public AboutLayout aboutLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.about_title);
        ScrollView scrollView = new ScrollView(this);
        scrollView.setVerticalScrollBarEnabled(false);
        aboutLayout = new AboutLayout(this);
        scrollView.addView(aboutLayout);
        setContentView(scrollView);
        aboutLayout.setButtonOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        applyOrientation(getResources().getConfiguration());
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        applyOrientation(newConfig);
    }

    private void applyOrientation(Configuration config) {
        if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            aboutLayout.changeToLandMode();
        } else {
            aboutLayout.changeToPortMode();
        }
    }
}
