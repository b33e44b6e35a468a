/*
 * Base fragment that keeps a ContentObserver on the URI a subclass returns from getStatusUri, from
 * onCreate to onDestroy, and forwards each change to onStatusChanged. For top-level fragments it
 * also adjusts the host BaseActivity's gray mode when the view is created and each time the
 * fragment is shown again, using a lookup by the class's simple name that is cached per instance.
 * When the fragment becomes visible to the user it logs a page view with getStatisticPageName.
 */
package app.ui.fragment;

import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import emulator.paths.ImportConstants;
import app.ui.DebugFlags;
import app.ui.DownloadHelper;
import app.ui.EventTracker;

import com.obmelin.DiguaApp;
import com.obmelin.ui.BaseActivity;

public abstract class BaseStatusFragment extends Fragment implements ImportConstants {

    public Context mContext;
    public StatusObserver statusObserver;
    /**
     * These values are cached in grayChecked, where 0 means not yet computed.
     */
    public static final int GRAY_TRUE = 1;
    public static final int GRAY_FALSE = 2;
    public static final int GRAY_NESTED = 3;
    private int grayChecked;

    public BaseStatusFragment() {
        // The observer is built with the app's main handler, so onChange, and therefore
        // onStatusChanged, runs on the main thread.
        statusObserver = new StatusObserver(DiguaApp.instance.getMainHandler());
    }

    /**
     * Acts only while the activity reports gray: a gray page keeps it gray and any other top-level
     * page turns it off, so this never switches gray on. Nested fragments leave the mode to their
     * parent.
     */
    private void applyGray() {
        FragmentActivity activity = getActivity();
        if (activity instanceof BaseActivity) {
            int config = getGrayConfig();
            if (config == GRAY_NESTED) {
                return;
            }
            BaseActivity ba = (BaseActivity) activity;
            if (!ba.isGray()) return;

            boolean b = config == GRAY_TRUE;
            Log.d("applyGray", "applyGray " + b + "," + this, new Throwable());
            ba.setGray(b);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getParentFragment() == null) {
            applyGray();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            applyGray();
        }
    }

    public int getGrayConfig() {
        // Computed once per instance: nesting is checked only on the first call, and the result
        // never changes afterwards.
        if (grayChecked == 0){
            if (getParentFragment() != null) {
                grayChecked = GRAY_NESTED;
            } else {
                getContext();
                if (!DownloadHelper.isGrayPage(getClass().getSimpleName())) {
                    grayChecked = GRAY_FALSE;
                } else {
                    grayChecked = GRAY_TRUE;
                }
            }
        }
        return grayChecked;
    }

    public void onStatusChanged() {
    }

    public Uri getStatusUri() {
        return null;
    }

    private void registerStatusObserver() {
        Uri uri = getStatusUri();
        if (uri != null) {
            // Uses the application context set in onCreate, so this must run after mContext is
            // assigned.
            mContext.getContentResolver().registerContentObserver(uri, false, statusObserver);
        }
    }

    private void unregisterStatusObserver() {
        // getStatusUri is called again here, so it must return non-null at destroy exactly when it
        // did at create for the registration to be undone.
        if (getStatusUri() != null) {
            mContext.getContentResolver().unregisterContentObserver(statusObserver);
        }
    }

    public String getStatisticPageName() {
        return "";
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            EventTracker.logPageView(getClass().getName(), getStatisticPageName());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DebugFlags.log("record_fragment", getClass().getSimpleName() + " onCreate");
        mContext = getActivity().getApplicationContext();
        registerStatusObserver();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        DebugFlags.log("record_fragment", getClass().getSimpleName() + " onDestroy");
        unregisterStatusObserver();
        super.onDestroy();
    }

    public void setScrollViewSelectToTop() {
    }

    public String getTagName() {
        return getArguments().getString("KEY_URL");
    }

    public class StatusObserver extends ContentObserver {

        public StatusObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            onStatusChanged();
        }
    }
}
