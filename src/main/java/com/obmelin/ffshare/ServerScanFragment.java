/*
 * Shows this device's own name and head icon beside a grid of discovered share servers, and lets
 * the user pick one or scan again. The list comes from FreeFlowWifiManager.getServers, and the
 * shared ShareSession starts scans. The hosting FreeFlowClientActivity registers the scan
 * receiver, switches pages and records the last scan time. onCreateView must run before
 * refreshGrid or showNoServer, since it assigns the widgets those methods use. onClick and
 * showNoServer move the screen between the scanning state and the no-server state.
 */
package com.obmelin.ffshare;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.obmelin.DiguaApp;
import com.obmelin.R;
import com.obmelin.ffshare.data.FreeFlowWifiManager;
import com.obmelin.ffshare.model.ServerInfo;
import com.obmelin.ffshare.session.ShareSession;
import app.ui.PreferenceUtil;

public final class ServerScanFragment extends Fragment implements View.OnClickListener, android.widget.AdapterView.OnItemClickListener {
    
    private ServerListAdapter adapter;
    private GridView          serverGrid;
    private TextView          hintText;
    private ImageView         searchingIcon;
    private Button            retryButton;
    private View              infoLayout;
    private TextView          nameText;
    private ImageView         headIcon;
    private ShareSession      serverService;
    private View              rootView;
    /**
     * When true, onCreateView opens the page straight in the no-server state instead of the
     * scanning state.
     */
    boolean                   isRetry;
    private FreeFlowClientActivity clientActivity;
    
    public ServerScanFragment() {
        super();
        // Taken from the application object when the fragment is built, before it is attached to
        // an activity.
        this.serverService = DiguaApp.getInstance().getShareSession();
        this.isRetry = false;
    }
    
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The flag is only overwritten when arguments exist; otherwise it keeps its earlier value.
        if (getArguments() != null) {
            this.isRetry = getArguments().getBoolean("IS_RETRY");
        }
        this.clientActivity = (FreeFlowClientActivity) getActivity();
        // The root view is kept across view recreations, so widget lookup, the name and icon, and
        // the rotate animation are set up only on the first inflate.
        if (this.rootView == null) {
            this.rootView = inflater.inflate(R.layout.free_flow_client_scan_server_page, null);
            View root = this.rootView;
            this.serverGrid = (GridView) root.findViewById(R.id.grid);
            this.hintText = (TextView) root.findViewById(R.id.hint);
            this.searchingIcon = (ImageView) root.findViewById(R.id.searching_round);
            this.searchingIcon.startAnimation(AnimationUtils.loadAnimation(this.clientActivity, R.anim.ff_searching_round_rotate));
            this.retryButton = (Button) root.findViewById(R.id.retry);
            this.retryButton.setOnClickListener(this);
            this.infoLayout = root.findViewById(R.id.info_layout);
            this.nameText = (TextView) root.findViewById(R.id.name);
            // Falls back to the device model when no user name has been saved.
            this.nameText.setText(PreferenceUtil.getInstance(this.clientActivity).getString("FF_USER_NAME", Build.MODEL));
            this.headIcon = (ImageView) root.findViewById(R.id.head_icon);
            // head icon drawables follow one another from this resource id
            this.headIcon.setImageResource(R.drawable.ff_head_icon_00 + (PreferenceUtil.getInstance(this.clientActivity).getInt("FF_USER_HEAD_ICON", 0)));
        }
        // A cached root may still be attached to an earlier container, and adding a view that
        // already has a parent throws IllegalStateException.
        ViewGroup parent = (ViewGroup) this.rootView.getParent();
        if (parent != null) {
            parent.removeView(this.rootView);
        }
        // A new adapter is built on every view creation, so it starts from the server list as it
        // is at that moment.
        this.adapter = new ServerListAdapter(this.clientActivity);
        this.serverGrid.setAdapter(this.adapter);
        this.serverGrid.setOnItemClickListener(this);
        if (this.isRetry) {
            this.showNoServer();
        }
        return this.rootView;
    }
    
    /**
     * Hides the searching hint and shows the grid, then reloads the server array and redraws.
     */
    public final void refreshGrid() {
        this.hintText.setVisibility(View.GONE);
        this.searchingIcon.setVisibility(View.GONE);
        this.serverGrid.setVisibility(View.VISIBLE);
        this.adapter.servers = FreeFlowWifiManager.getServers();
        this.adapter.notifyDataSetChanged();
    }
    
    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes straight into the adapter's array, and the SSID is handed to page 1
        // of the activity.
        ServerInfo info = this.adapter.getServerAt(position);
        this.clientActivity.switchPage(1, info.getSsid());
    }
    
    @Override
    public final void onClick(View v) {
        if (v.getId() == R.id.retry) {
            this.retryButton.setVisibility(View.GONE);
            this.infoLayout.setVisibility(View.VISIBLE);
            this.searchingIcon.setImageResource(R.drawable.ff_searching_round);
            this.hintText.setText(this.clientActivity.getString(R.string.ff_receive_scan));
            this.hintText.setBackgroundResource(R.drawable.ff_searching_center);
            // Restarting a scan pairs with showNoServer: this registers the scan receiver and
            // stamps lastScanTime, while showNoServer unregisters it.
            this.serverService.startScan();
            this.clientActivity.registerScanReceiver();
            FreeFlowClientActivity.lastScanTime = System.currentTimeMillis();
        }
    }
    
    /**
     * Reverses the retry UI: shows the retry button and not-found graphics, hides the info area
     * and the grid, and stops listening for scan results.
     */
    public final void showNoServer() {
        this.retryButton.setVisibility(View.VISIBLE);
        this.infoLayout.setVisibility(View.GONE);
        this.searchingIcon.setImageResource(R.drawable.ff_search_not_found_round);
        this.hintText.setText(this.clientActivity.getString(R.string.ff_receive_scan_no_server));
        this.hintText.setBackgroundResource(R.drawable.ff_search_not_found_center);
        this.serverGrid.setVisibility(View.GONE);
        this.clientActivity.unregisterScanReceiver();
    }
    
    private final class ServerListAdapter extends BaseAdapter {
        private ServerInfo[]    servers;
        private LayoutInflater  layoutInflater;
        
        @Override
		public final Object getItem(int position) {
			return servers[position];
		}
        
        public ServerListAdapter(final Context context) {
            super();
            // A copy of the servers: refreshGrid hands in a fresh one before notifyDataSetChanged.
            this.servers = FreeFlowWifiManager.getServers();
            // "layout_inflater" is the value of Context.LAYOUT_INFLATER_SERVICE.
            this.layoutInflater = (LayoutInflater) context.getSystemService("layout_inflater");
        }
        
        @Override
        public final int getCount() {
            return this.servers.length;
        }
        
        public final ServerInfo getServerAt(int index) {
            return this.servers[index];
        }
        
        @Override
        public final long getItemId(int index) {
            // Item ids are the positions, so they stay stable only while the array does.
            return index;
        }
        
        @Override
        public final View getView(int position, View view, ViewGroup parent) {
        	ServerInfo server = this.servers[position];
            ViewHolder holder;
            // Recycled views already carry a ViewHolder in their tag, which saves repeated
            // findViewById calls.
            if (view == null) {
                view = this.layoutInflater.inflate(R.layout.free_flow_client_server_item, null);
                holder = new ViewHolder();
                holder.title = (TextView) view.findViewById(R.id.name);
                holder.icon = (ImageView) view.findViewById(R.id.icon);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            // Entries with a null SSID still count in getCount but their cell is set to GONE.
            if (server.getSsid() != null) {
                view.setVisibility(View.VISIBLE);
                holder.title.setText(ShareSession.getDisplayName(server.getSsid()));
                // The icon index comes from the SSID and is added to the first head icon id, the
                // same way the user's own icon is chosen.
                holder.icon.setImageResource(R.drawable.ff_head_icon_00 + ShareSession.getIconIndex(server.getSsid()));
            } else {
                view.setVisibility(View.GONE);
            }
            return view;
        }
        
        private final class ViewHolder {
            ImageView icon;
            TextView  title;
        }
    }
}
