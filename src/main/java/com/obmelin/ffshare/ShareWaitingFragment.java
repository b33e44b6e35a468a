/*
 * Shows the sender's waiting screen. It displays the user's own avatar and name, a summary of the
 * selection, and a spinning search animation until a receiver appears; then it shows a grid of
 * receivers with their progress. initHandler hands a handler to the app-wide ShareSession. Message
 * 10001 refreshes the receivers and the button from ShareState, while 10002 and 10003 only switch
 * the operate button between "continue share" (red) and "cancel" (blue). The button's current text
 * decides what a click does.
 */
package com.obmelin.ffshare;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.obmelin.DiguaApp;
import com.obmelin.R;
import com.obmelin.ffshare.model.ShareState;
import com.obmelin.ffshare.model.UserEntry;
import com.obmelin.ffshare.session.ShareSession;
import com.obmelin.util.FileSizeFormatter;
import app.ui.PreferenceUtil;

public final class ShareWaitingFragment extends Fragment implements View.OnClickListener {
    GridView userGrid;
    View connectingView;
    private Handler handler;
    private Button operateButton;
    private View rootView;
    private UserAdapter userAdapter;
    private ImageView searchingRound;
    private TextView shareInfo;
    private ImageView headIcon;
    private TextView userName;
    private View waveView;
    private FreeFlowServerActivity activity;
    /**
     * Taken from the application singleton when the fragment is constructed. It keeps whichever
     * handler initHandler last gave it.
     */
    private ShareSession session = DiguaApp.getInstance().getShareSession();

    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.activity = (FreeFlowServerActivity) getActivity();
        if (this.rootView == null) {
            this.rootView = inflater.inflate(R.layout.free_flow_share_server, null);
            View root = this.rootView;
            this.userGrid = (GridView) root.findViewById(R.id.grid);
            this.operateButton = (Button) root.findViewById(R.id.operate);
            this.operateButton.setText(this.activity.getString(R.string.cancel));
            this.operateButton.setBackgroundResource(R.drawable.ff_blue_selector);
            this.waveView = root.findViewById(R.id.wave);
            this.waveView.setVisibility(View.GONE);
            this.operateButton.setOnClickListener(this);
            this.searchingRound = (ImageView) root.findViewById(R.id.searching_round);
            this.searchingRound.startAnimation(AnimationUtils.loadAnimation(this.activity, R.anim.ff_searching_round_rotate));
            this.connectingView = root.findViewById(R.id.connecting);
            this.shareInfo = (TextView) root.findViewById(R.id.share_info);
            this.shareInfo.setText(String.format(this.activity.getString(R.string.ff_share_files_info), Integer.valueOf(ShareFragment.selectedFiles.size()), FileSizeFormatter.formatSize(Long.valueOf(ShareFragment.totalSize))));
            this.headIcon = (ImageView) root.findViewById(R.id.head_icon);
            this.userName = (TextView) root.findViewById(R.id.name);
            // Head icon drawables are consecutive resources starting at this id
            this.headIcon.setImageResource(R.drawable.ff_head_icon_00 + PreferenceUtil.getInstance(this.activity).getInt("FF_USER_HEAD_ICON", 0));
            // The name defaults to the device model when none is stored.
            this.userName.setText(PreferenceUtil.getInstance(this.activity).getString("FF_USER_NAME", Build.MODEL));
            // When receivers are already known at first inflate, the grid replaces the connecting
            // view immediately.
            if (ShareState.getUserCount() > 0) {
                this.activity.runOnUiThread(new Runnable() {
                    public final void run() {
                        ShareWaitingFragment.this.userGrid.setVisibility(View.VISIBLE);
                        ShareWaitingFragment.this.connectingView.setVisibility(View.GONE);
                    }
                });
            }
        }
        ViewGroup parent = (ViewGroup) this.rootView.getParent();
        if (parent != null) {
            parent.removeView(this.rootView);
        }
        // Each new view gets a fresh adapter with a new copy of the users from ShareState.
        this.userAdapter = new UserAdapter(this.activity);
        this.userGrid.setAdapter(this.userAdapter);
        return this.rootView;
    }

    /** Called as the waiting stage starts: the share runs (again) and waits for receivers. */
    public final void startWaiting() {
        ShareState.setPaused(false);
    }

    public final void onActivityCreated(Bundle savedInstanceState) {
        // The handler is created and registered before super so that the session can send to it
        // from the moment the activity exists.
        initHandler();
        super.onActivityCreated(savedInstanceState);
    }

    public final void initHandler() {
        // Built without a Looper, so it uses the looper of the calling thread. runOnUiThread runs
        // a block at once when already on the UI thread and posts it otherwise.
        this.handler = new Handler(new Handler.Callback() {
            public final boolean handleMessage(Message message) {
                boolean handled = false;
                if (message.what == 10001) {
                    // Before the view exists, 10001 is left unhandled and returns false.
                    if (ShareWaitingFragment.this.userAdapter != null) {
                        ShareWaitingFragment.this.activity.runOnUiThread(new Runnable() {
                            public final void run() {
                                ShareWaitingFragment.this.userAdapter.users = ShareState.getUsers();
                                ShareWaitingFragment.this.userAdapter.notifyDataSetChanged();
                            }
                        });
                        if (ShareState.getUserCount() > 0) {
                            ShareWaitingFragment.this.activity.runOnUiThread(new Runnable() {
                                public final void run() {
                                    ShareWaitingFragment.this.userGrid.setVisibility(View.VISIBLE);
                                    ShareWaitingFragment.this.connectingView.setVisibility(View.GONE);
                                    // The wave animation view becomes visible once at least one
                                    // receiver is known.
                                    ShareWaitingFragment.this.waveView.setVisibility(View.VISIBLE);
                                }
                            });
                        }
                        // On every refresh, the button follows the paused flag in ShareState.
                        // Paused means red "continue share"; running means blue "cancel".
                        if (ShareState.isPaused()) {
                            ShareWaitingFragment.this.activity.runOnUiThread(new Runnable() {
                                public final void run() {
                                    ShareWaitingFragment.this.operateButton.setText(ShareWaitingFragment.this.activity.getString(R.string.ff_continue_share));
                                    ShareWaitingFragment.this.operateButton.setBackgroundResource(R.drawable.ff_red_selector);
                                }
                            });
                        } else {
                            ShareWaitingFragment.this.activity.runOnUiThread(new Runnable() {
                                public final void run() {
                                    ShareWaitingFragment.this.operateButton.setText(ShareWaitingFragment.this.activity.getString(R.string.cancel));
                                    ShareWaitingFragment.this.operateButton.setBackgroundResource(R.drawable.ff_blue_selector);
                                }
                            });
                        }
                        handled = true;
                    }
                } else if (message.what == 10002) {
                    ShareWaitingFragment.this.activity.runOnUiThread(new Runnable() {
                        public final void run() {
                            ShareWaitingFragment.this.operateButton.setText(ShareWaitingFragment.this.activity.getString(R.string.ff_continue_share));
                            ShareWaitingFragment.this.operateButton.setBackgroundResource(R.drawable.ff_red_selector);
                        }
                    });
                } else if (message.what == 10003) {
                    ShareWaitingFragment.this.activity.runOnUiThread(new Runnable() {
                        public final void run() {
                            ShareWaitingFragment.this.operateButton.setText(ShareWaitingFragment.this.activity.getString(R.string.cancel));
                            ShareWaitingFragment.this.operateButton.setBackgroundResource(R.drawable.ff_blue_selector);
                        }
                    });
                }
                return handled;
            }
        });
        this.session.setHandler(this.handler);
    }

    /**
     * The button's state is read back from its text. A click on "continue share" returns to stage
     * 0, a click on "cancel" goes back, and any other text does nothing.
     */
    public final void onClick(View v) {
        if (v.getId() == R.id.operate) {
            if (this.activity.getString(R.string.ff_continue_share).equals(this.operateButton.getText().toString())) {
                this.activity.switchStage(0);
            } else if (this.activity.getString(R.string.cancel).equals(this.operateButton.getText().toString())) {
                this.activity.onBackPressed();
            }
        }
    }

    private final class UserAdapter extends BaseAdapter {
        /** A copy of the users: the handler hands in a fresh one before notifyDataSetChanged. */
        private UserEntry[] users = ShareState.getUsers();
        private LayoutInflater inflater;

        public UserAdapter(Context context) {
            this.inflater = (LayoutInflater) context.getSystemService("layout_inflater");
        }

        public final int getCount() {
            // Fixed at the length of the copy held, until the handler assigns a new array.
            return this.users.length;
        }

        public final Object getItem(int position) {
            return this.users[position];
        }

        public final long getItemId(int id) {
            return (long) id;
        }

        public final View getView(int position, View convertView, ViewGroup parent) {
            UserViewHolder holder;
            UserEntry user = this.users[position];
            if (convertView == null) {
                convertView = this.inflater.inflate(R.layout.free_flow_server_user_item, null);
                holder = new UserViewHolder((byte) 0);
                holder.layer = convertView.findViewById(R.id.item_layer);
                holder.icon = (ImageView) convertView.findViewById(R.id.icon);
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.percent = (TextView) convertView.findViewById(R.id.percent);
                convertView.setTag(holder);
            } else {
                holder = (UserViewHolder) convertView.getTag();
            }
            // Avatar resources are consecutive, so the user's icon index offsets from
            // ff_head_icon_00.
            holder.icon.setImageResource(R.drawable.ff_head_icon_00 + user.getIconIndex());
            holder.name.setText(user.getName());
            holder.percent.setText(user.getPercent() + "%");
            // The overlay is shown only when the user has a non-null layer value.
            if (user.getLayer() == null) {
                holder.layer.setVisibility(View.GONE);
            } else {
                holder.layer.setVisibility(View.VISIBLE);
            }
            return convertView;
        }

        private final class UserViewHolder {
            View layer;
            ImageView icon;
            TextView name;
            TextView percent;

            private UserViewHolder() {
            }

            UserViewHolder(byte b) {
                this();
            }
        }
    }
}
