/*
 * Shows photo URLs in a full-screen pager with a dot indicator, opened at a given position, and
 * reports foreground and background changes to ForegroundTracker. The intent must carry extras; a
 * missing "fragmentPosition" starts at page 0. Pressing back returns the adapter's items to the
 * caller under "items" with RESULT_OK.
 */
package com.obmelin.ui;

import android.content.Intent;
import android.os.Bundle;
import androidx.viewpager.widget.ViewPager;

import com.obmelin.R;
import app.ui.list.GalleryPagerAdapter;
import com.obmelin.common.PageMarker;
import com.obmelin.util.ForegroundTracker;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;

public class SnapshotActivity extends BaseActivity implements PageMarker {

    private ViewPager viewPager;
    private CirclePageIndicator pageIndicator;
    private ArrayList<String> photoList;
    GalleryPagerAdapter adapter;
    /** True between onResume and onPause; a stop while false means the app went to the background. */
    public boolean isActivityRun;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The action bar is hidden so the photos take the whole screen.
        getSupportActionBar().hide();
        setContentView(R.layout.layout_snapshot_activity);
        pageIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
        viewPager = (ViewPager) findViewById(R.id.viewpager_snapshot);
        viewPager.setOffscreenPageLimit(0);
        Bundle bundle = getIntent().getExtras();
        photoList = bundle.getStringArrayList("photoList");
        int fragmentPosition = bundle.getInt("fragmentPosition");
        adapter = new GalleryPagerAdapter(getSupportFragmentManager(), photoList);
        viewPager.setAdapter(adapter);
        pageIndicator.setViewPager(viewPager);
        // Set after the adapter and the indicator are attached, so both start on the requested
        // page.
        viewPager.setCurrentItem(fragmentPosition);
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        isActivityRun = false;
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        isActivityRun = true;
        // Reports foreground on every resume, including returns from other screens in the app.
        ForegroundTracker.getInstance().onForeground();
    }
    
    @Override
    protected void onStop() {
        super.onStop(); 
        if (!isActivityRun) {  
            ForegroundTracker.getInstance().onBackground(this);
            
        }  
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
        
    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("items", adapter.getItems());
        // The result must be set before finish, so the caller receives the items.
        setResult(RESULT_OK,intent);
        finish();
        super.onBackPressed();
        
    }

}
