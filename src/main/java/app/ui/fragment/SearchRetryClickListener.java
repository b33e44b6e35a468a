/*
 * Retry handler for the search footer: when the network is connected and a search request exists,
 * it loads that request again; otherwise it shows the network-disconnected toast.
 */
package app.ui.fragment;

import android.view.View;
import android.widget.Toast;

import app.ui.ToastHelper;
import app.geetest.UiHelper;

import com.obmelin.DiguaApp;
import com.obmelin.R;

public final class SearchRetryClickListener implements View.OnClickListener {

    public final SearchFragment fragment;

    public SearchRetryClickListener(SearchFragment searchFragment) {
        this.fragment = searchFragment;
    }

    @Override
    public final void onClick(View view) {
        SearchFragment searchFragment = this.fragment;
        if (UiHelper.isNetworkConnected(searchFragment.getActivity()) && searchFragment.currentRequest != null) {
            // Calls load(), whereas search() starts the request with reload().
            searchFragment.currentRequest.load();
        } else {
            ToastHelper.getInstance(DiguaApp.instance.getApplicationContext()).showToast(R.string.network_disconnect_message, Toast.LENGTH_SHORT);
        }
    }
}
