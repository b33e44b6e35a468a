/*
 * Hosts a GameVideoFragment for the VideoTag passed under VIDEO_TAG_ID, inside a FrameLayout
 * created in code and titled with the tag name. A negative tag id is flagged as a category in the
 * fragment's arguments. Players are paused when the activity pauses and released when it is
 * destroyed.
 */
package com.obmelin.ui;

import androidx.fragment.app.FragmentTransaction;

import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.ui.fragment.GameVideoFragment;

import com.shuyu.gsyvideoplayer.GSYVideoManager;

import com.obmelin.data.api.to.VideoTag;
import com.obmelin.ui.widget.IJKPlayer;
import com.obmelin.R;

public class VideoListActivity extends BaseActivity {

    @Override
    public void onBackPressed() {
        // GSYVideoManager.backFromWindowFull can take the back press itself, in which case the activity stays open.
        if (GSYVideoManager.backFromWindowFull(this)) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(R.id.container);
        setContentView(container);
        VideoTag tag = getIntent().getParcelableExtra("VIDEO_TAG_ID");
        // Without a tag the screen stays empty and no fragment is added.
        if (tag == null) {
            return;
        }
        setTitle(tag.getName());
        Fragment fragment = new GameVideoFragment();
        int id = tag.getId();

        // For example, id -3 gives VIDEO_CATEGORY true and id 12 gives false; the id itself is
        // passed unchanged.
        boolean isTagCategory = id < 0;
        Bundle arguments = new Bundle();
        arguments.putBoolean("VIDEO_CATEGORY", isTagCategory);
        arguments.putInt("VIDEO_TAG_ID", id);
        fragment.setArguments(arguments);

        // On recreation the fragment manager restores the earlier fragment into R.id.container, so
        // the newly built one is added only on first creation.
        if (savedInstanceState == null) {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(R.id.container, fragment);
            ft.commit();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        IJKPlayer.releaseAll();
    }

    @Override
    public void onPause() {
        super.onPause();
        IJKPlayer.pauseAll();
    }
}
