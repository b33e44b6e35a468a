/*
 * Shows the signed-in user's personal page: a header row of shortcut entries above a list of games
 * the user is playing. onCreateView inflates the page and its header and routes every header click
 * to onClick. onResume rebuilds the adapter over the shared playingGames list, starts
 * LoadGamesTask to fill that list off the main thread, and reads the sticky PullSystemMessageTO to
 * set the notification badge. The fragment is registered with EventBus from onCreate until
 * onDestroy, so message results posted while it lives reach onEventMainThread and refresh the
 * badge.
 */
package com.obmelin.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obmelin.DiguaApp;
import com.obmelin.R;
import com.obmelin.account.center.CloudBackupActivity;
import com.obmelin.adapter.PlayingGameAdapter;
import com.obmelin.dao.InstalledAppDao;
import com.obmelin.data.api.to.message.PullItemPage;
import com.obmelin.data.api.to.message.PullItemTO;
import com.obmelin.data.api.to.message.PullSystemMessageTO;
import com.obmelin.data.enums.MessageType;
import com.obmelin.fragment.ResDetailBaseSlidFragment;
import com.obmelin.mgmt.domain.LocalGame;
import com.obmelin.ui.MyBbsActivity;
import com.obmelin.ui.StorageBoxActivity;
import com.obmelin.ui.widget.DGListView;
import com.obmelin.util.Navigator;
import com.dorrevik.accountshare.UserTO;
import com.dorrevik.libcore.BackgroundTask;

import java.util.ArrayList;
import java.util.List;
import de.greenrobot.event.EventBus;

public class AccountMyselfFragment extends ResDetailBaseSlidFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    private View rootView;
    private View headerView;
    private UserTO user;
    private RelativeLayout notificationLayout;
    private LinearLayout myGameLayout;
    private LinearLayout myAppLayout;
    private LinearLayout myLikeLayout;
    private LinearLayout myCommentLayout;
    private TextView listTitle;
    private TextView notifyNumber;
    /**
     * Latest message-pull result, taken from the sticky event in onResume or from
     * onEventMainThread; updateNotifyNumber reads it and needs it non-null.
     */
    private PullSystemMessageTO systemMessage;
    private DGListView listView = null;
    /**
     * Single list instance shared by the adapter and LoadGamesTask; it is cleared on each resume
     * rather than replaced, and the task appends to it.
     */
    private List<LocalGame> playingGames = null;
    private PlayingGameAdapter adapter = null;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Paired with the unregister in onDestroy; while registered, PullSystemMessageTO events
        // are delivered to onEventMainThread.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle bundle) {
        rootView = inflater.inflate(R.layout.account_center_myself, null);
        headerView = inflater.inflate(R.layout.account_center_myself_header, null);
        getActivity();
        // Captured once per view creation; the my_comment entry reads its mid and user name when
        // clicked.
        user = AccountManager.getUser();
        headerView.findViewById(R.id.my_action).setOnClickListener(this);
        notificationLayout = (RelativeLayout) headerView.findViewById(R.id.my_notifycation);
        notificationLayout.setOnClickListener(this);
        myGameLayout = (LinearLayout) headerView.findViewById(R.id.my_game);
        myGameLayout.setOnClickListener(this);
        myAppLayout = (LinearLayout) headerView.findViewById(R.id.my_app);
        myAppLayout.setOnClickListener(this);
        myLikeLayout = (LinearLayout) headerView.findViewById(R.id.my_like);
        myLikeLayout.setOnClickListener(this);
        myCommentLayout = (LinearLayout) headerView.findViewById(R.id.my_comment);
        myCommentLayout.setOnClickListener(this);
        headerView.findViewById(R.id.cloud_backup).setOnClickListener(this);
        headerView.findViewById(R.id.storage_box).setOnClickListener(this);
        headerView.findViewById(R.id.my_bbs).setOnClickListener(this);
        listTitle = (TextView) headerView.findViewById(R.id.list_title);
        notifyNumber = (TextView) headerView.findViewById(R.id.my_notify_number);
        listView = (DGListView) rootView.findViewById(R.id.my_playing_game);
        // The header becomes row 0 of the list, so every game row's position is one higher than
        // its index in playingGames.
        listView.addHeaderView(headerView);
        return rootView;
    }

    /**
     * Counts the page items whose business category is REPLY, FANS or ATME. Example: a page with
     * one reply, one fan and one other item gives count 2 and the badge shows "2"; a non-empty
     * page with none of those shows an empty 10dp dot; a null page or a total of 0 hides the
     * badge.
     */
    private void updateNotifyNumber() {
        PullItemPage res = systemMessage.getRes();
        if (res != null && res.getTotalCount() > 0) {
            int count = 0;
            for (PullItemTO to : res.getDatas()) {
                int businessCategory = to.getSystemMessage().getBusinessCategory();
                // Adds one only when the category matches one of the three types; every other
                // category leaves count unchanged.
                count = MessageType.REPLY.getValue() != businessCategory
                        && MessageType.FANS.getValue() != businessCategory
                        && MessageType.ATME.getValue() != businessCategory ? count : count + 1;
            }
            notifyNumber.setVisibility(View.VISIBLE);
            if (count > 0) {
                notifyNumber.setText(String.valueOf(count));
            } else {
                // no countable messages: show a small dot instead of a number
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) notifyNumber.getLayoutParams();
                // The 10dp size is converted to pixels for the current screen density before it is
                // applied.
                layoutParams.width = DiguaApp.dip2px(mContext, 10.0F);
                layoutParams.height = DiguaApp.dip2px(mContext, 10.0F);
                notifyNumber.setText("");
                notifyNumber.setLayoutParams(layoutParams);
            }
        } else {
            notifyNumber.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clearing matters because LoadGamesTask appends on every resume; without it, games would
        // be listed once per resume.
        if (playingGames == null) {
            playingGames = new ArrayList<>();
        } else {
            playingGames.clear();
        }
        // A fresh adapter is built each resume over the same list, and it is set before the task
        // starts so onPostExecute notifies the adapter actually shown.
        adapter = new PlayingGameAdapter(mContext, playingGames);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        new LoadGamesTask().execute(new Void[0]);
        // A sticky event holds the last posted result, so the badge is right even if the pull
        // finished while the fragment was paused.
        systemMessage = EventBus.getDefault().getStickyEvent(PullSystemMessageTO.class);
        if (systemMessage != null && systemMessage.isTotoalCount()) {
            updateNotifyNumber();
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public boolean isScrollToTop() {
        // The list counts as at the top when its vertical scroll offset is zero or less.
        return listView.computeVerticalScrollOffset() <= 0;
    }

    @Override
    public boolean isScrollToBottom() {
        // Returns true only when row 0 is the first visible position and the first child is absent
        // or its top is not above the list's top edge; any other case returns false.
        boolean z = true;
        if (listView.getFirstVisiblePosition() == 0) {
            View childAt = listView.getChildAt(0);
            if (childAt == null || childAt.getTop() >= 0) {
                return z;
            }
        }
        return false;
    }

    @Override
    public void onConnectChange() {}

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position 0 is the list header
        if (position > 0 && playingGames != null && playingGames.size() > 0) {
            // Subtracts one to skip the header row; for example, position 1 opens the package of
            // playingGames[0].
            Navigator.openApp(mContext, new String[]{playingGames.get(position - 1).getPackageName()});
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.my_notifycation:
                startActivity(new Intent(this.mContext, NotificationCatalogActivity.class));
                break;
            case R.id.my_action:
                startActivity(new Intent(this.mContext, AccountMyActionActivity.class));
                break;
            case R.id.my_game:
                // The first boolean is true for the games entry and false for the apps entry; the
                // other arguments are the same in both calls.
                Navigator.openMyApps(this.mContext, true, 0L, true);
                break;
            case R.id.my_app:
                Navigator.openMyApps(this.mContext, false, 0L, true);
                break;
            case R.id.my_like:
                Navigator.openFavorites(this.mContext, 0L);
                break;
            case R.id.my_comment:
                {
                    String userName = user.getUserName();
                    long mid = user.getMid();
                    Navigator.openPersonalComments(this.mContext, mid, userName);
                    break;
                }
            case R.id.my_bbs:
                {
                    Context mContext = this.mContext;
                    Intent intent = new Intent(mContext, MyBbsActivity.class);
                    // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a
                    // context that is not an Activity.
                    if (!(mContext instanceof Activity)) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    mContext.startActivity(intent);
                    break;
                }
            case R.id.storage_box:
                {
                    Intent intent = new Intent();
                    intent.setClass(this.mContext, StorageBoxActivity.class);
                    startActivity(intent);
                    break;
                }
            case R.id.cloud_backup:
                {
                    Intent intent = new Intent();
                    intent.setClass(this.mContext, CloudBackupActivity.class);
                    startActivity(intent);
                    break;
                }
            default:
                break;
        }
    }

    /**
     * EventBus calls this on the main thread. The badge is updated only when the flag is set, a
     * user is logged in and the header views exist; notifyNumber is null before onCreateView.
     */
    public void onEventMainThread(PullSystemMessageTO message) {
        if (message.isTotoalCount() && AccountManager.isLoggedIn() && notifyNumber != null) {
            this.systemMessage = message;
            updateNotifyNumber();
        }
    }

    /**
     * Loads the playing games from InstalledAppDao on a background thread and hands the list to
     * onPostExecute. There it shows the list title and appends the games to playingGames for a
     * non-empty result, or hides the title when the result is null or empty.
     */
    private final class LoadGamesTask extends BackgroundTask {
        List<LocalGame> games = null;

        private LoadGamesTask() {}

        @Override
        protected final Object doInBackground(Object[] params) {
            games = InstalledAppDao.getPlayingGames(AccountMyselfFragment.this.mContext);
            return games;
        }

        @Override
        protected final void onPostExecute(Object result) {
            List list = (List) result;
            if (list != null && list.size() > 0) {
                AccountMyselfFragment.this.listTitle.setVisibility(View.VISIBLE);
                AccountMyselfFragment.this.playingGames.addAll(list);
                AccountMyselfFragment.this.adapter.notifyDataSetChanged();
            } else {
                AccountMyselfFragment.this.listTitle.setVisibility(View.GONE);
            }
        }
    }
}
