/*
 * Launches a full-screen video player screen that hosts one VideoFragment, passing it the video
 * URL, resource id, title and resource type as arguments. start builds the launching Intent. Both
 * onCreate and onNewIntent send their Intent through showVideo. showVideo either creates the
 * fragment or merges the new arguments into the existing one, then adds or shows it in the
 * window's content view and runs the transaction at once.
 */
package com.obmelin.ui;

import androidx.fragment.app.FragmentTransaction;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import app.ui.fragment.VideoFragment;
import app.ui.DebugFlags;

@TargetApi(8)
public class VideoPlayerActivity extends FragmentActivity {

    public static final String TAG = VideoPlayerActivity.class.getSimpleName();
    /**
     * Kept across showVideo calls, so a later Intent reuses this fragment instead of building
     * another.
     */
    public Fragment playerFragment;

    /** Plays a video URL full screen; the id and title name the video for the player. */
    public static void start(Context context, String videoUrl, long id, String title) {
        Intent intent = new Intent(context, VideoPlayerActivity.class);
        intent.putExtra("KEY_VIDEO_URL", videoUrl);
        intent.putExtra("resourceId", id);
        intent.putExtra("resourceName", title);
        // Starting an activity from a non-Activity context, such as an application or service,
        // needs FLAG_ACTIVITY_NEW_TASK or startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (DebugFlags.DEBUG) {
            Log.d(TAG, " onCreate ");
        }
        // The no-title feature must be requested before any content is added, so it comes before
        // showVideo attaches the fragment.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        showVideo(getIntent());
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (DebugFlags.DEBUG) {
            Log.d(TAG, " onNewIntent videoView.isPlaying() ");
        }
        showVideo(intent);
    }

    public final void showVideo(Intent intent) {
        Bundle args = new Bundle();
        args.putString("KEY_VIDEO_URL",
                intent.getStringExtra("KEY_VIDEO_URL"));
        // start never puts "resourceType", so for Intents built by start this argument is the
        // default 0.
        args.putLong("resourceType",
                intent.getLongExtra("resourceType", 0));
        args.putLong("resourceId",
                intent.getLongExtra("resourceId", 0));
        args.putString("resourceName",
                intent.getStringExtra("resourceName"));

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        if (playerFragment == null) {
            playerFragment = new VideoFragment();
            playerFragment.setArguments(args);
        } else if (playerFragment.getArguments() != null) {
            playerFragment.getArguments().putAll(args);
        }

        if (playerFragment.isAdded()) {
            transaction.show(playerFragment);
        } else {
            // Any fragment already registered under this tag, such as one the FragmentManager
            // restored, is removed first, so only one player occupies android.R.id.content.
            String tag = VideoFragment.class.getSimpleName();
            Fragment fragment = fm.findFragmentByTag(tag);
            if (fragment != null) {
                transaction.remove(fragment);
            }
            // 1 is the add operation
            transaction.add(android.R.id.content, playerFragment, tag);
        }
        transaction.commit();
        // Runs the add or show synchronously, so the fragment is attached by the time showVideo
        // returns.
        fm.executePendingTransactions();

    }

    @Override
    public void onBackPressed() {
        // Reports RESULT_CANCELED to a caller that started this screen for a result, then finishes
        // as usual.
        this.setResult(Activity.RESULT_CANCELED);
        super.onBackPressed();
    }

}
