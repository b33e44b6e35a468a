/*
 * Storage box screen built entirely in code: a list, a centred status view, and a hint image whose
 * top margin depends on screen size. Every view starts hidden. onResume hides them again,
 * registers the reset receiver, attaches the adapter and calls loadStorage. loadStorage either
 * fetches a paginated list from the network or lets the adapter load, depending on a saved
 * setting. showViews and showHintImage reveal the views later, and onDestroy unregisters the
 * receiver.
 */
package com.obmelin.ui;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import android.view.Menu;
import com.obmelin.DiguaApp;
import com.obmelin.R;
import com.obmelin.adapter.StorageBoxAdapter;
import com.obmelin.api.CommentApi;
import com.obmelin.data.model.ResourcePaginatedList;
import com.obmelin.ui.widget.ListViewWithFootView;
import com.obmelin.ui.widget.StatusView;
import com.obmelin.util.SettingsStore;

public class NgStorageBoxActivity extends SimpleActivity {

    ListViewWithFootView listView;

    StatusView statusView;

    /**
     * One of two parameter sets that share a base. createContent gives both top alignment and a
     * top margin: 160dp for large screens and 75dp otherwise.
     */
    RelativeLayout.LayoutParams layoutParamsLarge = new RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

    RelativeLayout.LayoutParams layoutParamsSmall = new RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

    private ImageView hintImage;

    ResourcePaginatedList dataLoad;

    /**
     * Registered in onResume through DiguaApp and unregistered in onDestroy.
     */
    BroadcastReceiver resetReceiver = new StorageResetReceiver(this);

    /**
     * The null checks let this run before createContent has built the views.
     */
    private void hideViews() {
        if (null != listView) {
            listView.setVisibility(View.GONE);
        }
        if (null != statusView) {
            statusView.hide();
        }
        if (null != hintImage) {
            hintImage.setVisibility(View.GONE);
        }
    }

    StorageBoxAdapter adapter;

    @Override
    public final View createContent() {
        // Create the whole frame.
        RelativeLayout frame = new RelativeLayout(this);

        frame.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT));
        frame.setBackgroundColor(this.getResources().getColor(R.color.BGRT));

        // Children are added as list, status view, then hint image; in a RelativeLayout, later
        // children draw above earlier ones.
        listView = new ListViewWithFootView(this);
        listView.setSelector(R.drawable.bg_nothing);
        listView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT));
        frame.addView(listView);

        RelativeLayout.LayoutParams pram = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        pram.addRule(RelativeLayout.CENTER_IN_PARENT);

        statusView = new StatusView(this);
        statusView.setLayoutParams(pram);

        statusView.setOnClickListener(new StorageHeaderClickListener(this));

        frame.addView(statusView);

        layoutParamsLarge.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        // Margins are dp scaled by density and truncated. At density 1.5, 160 gives 240px and 75
        // gives 112px (112.5 truncated).
        layoutParamsLarge.setMargins(0, (int) (160 * DiguaApp.density), 0, 0);
        layoutParamsSmall.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        layoutParamsSmall.setMargins(0, (int) (75 * DiguaApp.density), 0, 0);

        hintImage = new ImageView(this);
        if (DiguaApp.getApp().isLargeScreen()) {
            hintImage.setLayoutParams(layoutParamsLarge);
        } else {
            hintImage.setLayoutParams(layoutParamsSmall);
        }
        hintImage.setImageResource(R.drawable.storage_hint);
        hintImage.setScaleType(ImageView.ScaleType.CENTER);
        frame.addView(hintImage);

        listView.setOnTouchListener(new StorageTouchListener(this));

        // All three stay hidden until showViews or showHintImage is called.
        hideViews();

        return frame;
    }

    @Override
    protected void onResume() {
        super.onResume();

        IntentFilter refreshResourceFilter = new IntentFilter(
                "ACTION_RESET_STOREGE_DB");

        DiguaApp.getApp().registerReceiver(refreshResourceFilter, resetReceiver);

        // Hidden again on every resume, before the reload below.
        hideViews();

        // The adapter survives across resumes but is set on the list again each time.
        if (null == adapter) {
            adapter = new StorageBoxAdapter(this);
        }

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new StorageItemClickListener(this));

        loadStorage();
    }

    /**
     * If KEY_STORAGEBOX_SERVER is unset or false, a new network list for the storage URL replaces
     * any previous one. It is built without auto-load so both listeners are attached before
     * startLoadItems. Otherwise the adapter loads itself, which needs adapter to be set, as
     * onResume ensures.
     */
    final void loadStorage() {

        if (!SettingsStore.get(DiguaApp.getApp().getContext()).getBoolean(
                "KEY_STORAGEBOX_SERVER", false)) {

            dataLoad = new ResourcePaginatedList(DiguaApp.getApp().getDataSource(), CommentApi
                    .getStorageUrl(), false);

            dataLoad.addDataChangedListener(new StorageDataChangedListener(this));

            dataLoad.addErrorListener(new StorageErrorListener(this));

            dataLoad.startLoadItems();

        } else {
            adapter.load();
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The large-screen answer can change with the configuration, so the hint image margin is
        // re-picked before super handles the change.
        if (null != hintImage) {
            if (DiguaApp.getApp().isLargeScreen()) {
                hintImage.setLayoutParams(layoutParamsLarge);
            } else {
                hintImage.setLayoutParams(layoutParamsSmall);
            }
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        DiguaApp.getApp().unregisterReceiver(resetReceiver);
        super.onDestroy();
    }

    public final void showViews() {
        if (null != listView) {
            listView.setVisibility(View.VISIBLE);
        }
        if (null != statusView) {
            statusView.show();
        }
    }

    /**
     * No null check here, so createContent must have run.
     */
    public final void showHintImage() {
        hintImage.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The menu key is consumed and does nothing.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The title and up navigation are set each time the menu is created.
        getSupportActionBar().setTitle(R.string.LB6);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        return super.onCreateOptionsMenu(menu);
    }

}
