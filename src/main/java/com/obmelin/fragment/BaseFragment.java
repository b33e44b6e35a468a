/*
 * Base for the app's fragments. It takes the application context in onCreate and watches a
 * subclass-chosen content URI, routing each change to onStatusChanged. While the fragment is
 * resumed, it listens for a local network-connected broadcast and forwards it to onConnectChange.
 * Subclasses choose what to watch by overriding getStatusUri and define what a reconnect does by
 * implementing onConnectChange.
 */
package com.obmelin.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.Fragment;

import com.obmelin.DiguaApp;
import com.obmelin.constant.SyncStateKeys;
import com.obmelin.ui.BasePagerActivity;

public abstract class BaseFragment extends Fragment implements SyncStateKeys {

    public Context mContext;

    /**
     * A single observer instance is used for both registering and unregistering, so removal
     * matches the earlier registration.
     */
    StatusObserver statusObserver = new StatusObserver(DiguaApp.getHandler());

    protected BasePagerActivity pagerActivity;

    private final class StatusObserver extends ContentObserver {

        public StatusObserver(Handler handler) {
            super(handler);
        }

        @Override
        public final void onChange(boolean selfChange) {
            super.onChange(selfChange);
            BaseFragment.this.onStatusChanged();
        }
    }

    /**
     * 需要监听任何数据源状态，子类ovrride 此方法,返回需要监听的 uri
     */
    protected Uri getStatusUri() {
        // Returning null means no observer is registered at all. The result is read again at
        // destroy time, so it must not switch between null and non-null during the fragment's
        // life.
        return null;
    }

    private void registerStatusObserver() {
        Uri uri = getStatusUri();
        if (uri != null) {
            mContext.getContentResolver().registerContentObserver(uri, false, statusObserver);
        }
    }

    private void unregisterStatusObserver() {
        Uri uri = getStatusUri();
        // Because the URI is looked up again here, a subclass whose getStatusUri starts returning
        // null after onCreate would leave the observer registered.
        if (uri != null) {
            mContext.getContentResolver().unregisterContentObserver(statusObserver);
        }
    }

    public String getTagName() {
        // Throws a NullPointerException if the fragment was created without an arguments bundle.
        return getArguments().getString("KEY_URL");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This must be set before registerStatusObserver, which uses mContext. It holds the
        // application context, not the activity.
        mContext = getActivity().getApplicationContext();
        registerStatusObserver();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The receiver is registered in onResume and removed in onPause, so a reconnect is only
        // handled while the fragment is in the foreground.
        IntentFilter filter = new IntentFilter("BRAOADCAST_ACTION_NET_CONNECTED");
        DiguaApp.getInstance().registerLocalReceiver(filter, onConnectedReceiver);
    }

    @Override
    public void onPause() {
        super.onPause();
        DiguaApp.getInstance().unregisterLocalReceiver(onConnectedReceiver);
    }

    @Override
    public void onDestroy() {
        // The observer is removed before super.onDestroy runs, while mContext and the subclass's
        // getStatusUri are still usable.
        unregisterStatusObserver();
        super.onDestroy();
    }

    protected void onStatusChanged() {

    }

    private BroadcastReceiver onConnectedReceiver = new BroadcastReceiver() {

        @Override
        public final void onReceive(Context context, Intent intent) {
            onConnectChange();
        }

    };

    public abstract void onConnectChange();

    public void setScrollViewSelectToTop() {
    }

}
