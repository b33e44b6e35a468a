/*
 * Holds the first screen of sharing: a pager of AppListFragment tabs, a summary of the selection,
 * and a share button. When ScanApkService reports a game filter, the pager has a games tab and a
 * software tab; otherwise it has one "all" tab and the tab indicator is hidden. The static fields
 * hold share state for the whole process, which the list tabs and the later stages read and write
 * directly. The handler answers message 10001 by refreshing the summary, the select-all menu title
 * and whether the share button is enabled.
 */
package com.obmelin.ffshare;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obmelin.R;
import com.obmelin.adapter.FragmentTabPagerAdapter;
import com.obmelin.ffshare.model.ConnectedUser;
import com.obmelin.mgmt.domain.TaskInfo;
import com.obmelin.mgmt.service.ScanApkService;
import com.obmelin.util.FileSizeFormatter;
import app.ui.PreferenceUtil;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.Iterator;

public final class ShareFragment extends Fragment implements View.OnClickListener {
    public static ArrayList<ConnectedUser> connectedUsers = new ArrayList<>();
    /**
     * Shared by every AppListFragment tab. Items are added and removed through TaskInfo equality.
     */
    public static ArrayList<TaskInfo> selectedFiles = new ArrayList<>();
    public static int pageCount;
    /**
     * Sum of the sizes of selectedFiles. Every add and remove elsewhere adjusts it by hand.
     */
    public static long totalSize;
    /** Path of the one APK handed in from another screen, if any. */
    public static String selectedSingleApk;
    /**
     * Linear search that returns the first user whose id equals uId, or null when none matches.
     * uId must be non-null, because equals is called on it.
     */
    public static ConnectedUser findUser(String uId) {
        ConnectedUser user = null;
        Iterator<ConnectedUser> it = connectedUsers.iterator();
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            ConnectedUser candidate = it.next();
            if (uId.equals(candidate.getId())) {
                user = candidate;
                break;
            }
        }
        return user;
    }
    protected FreeFlowServerActivity activity;
    protected TabPageIndicator indicator;
    protected RelativeLayout parentLayout;
    protected ViewPager viewPager;
    private int currentPage;
    private TextView shareInfo;
    private View rootView;
    private Handler handler;
    private Button shareButton;
    FragmentTabPagerAdapter pagerAdapter;
    public final int getCurrentPage() {
        return this.viewPager.getCurrentItem();
    }
    /**
     * Clears the connected users as well as the selection. pageCount and selectedSingleApk are
     * left as they are.
     */
    public static void clearSelection() {
        connectedUsers.clear();
        selectedFiles.clear();
        totalSize = 0;
    }

    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.activity = (FreeFlowServerActivity) getActivity();
        if (this.rootView == null) {
            this.rootView = TabPageIndicator.inflate(this.activity, R.layout.free_flow_base_pager, null);
            this.shareButton = (Button) this.rootView.findViewById(R.id.share);
            this.shareButton.setOnClickListener(this);
            this.shareInfo = (TextView) this.rootView.findViewById(R.id.share_info);
            // Shows zero files until the first 10001 message replaces this text.
            this.shareInfo.setText(getString(R.string.ff_share_files_info, 0, "0.00K"));
            this.parentLayout = (RelativeLayout) this.rootView.findViewById(R.id.parent_layout);
            this.viewPager = (ViewPager) this.rootView.findViewById(R.id.viewpager);
            // A limit of 2 keeps both tabs alive, so neither loses its loader or grid when the
            // user swipes.
            this.viewPager.setOffscreenPageLimit(2);
            this.indicator = (TabPageIndicator) this.rootView.findViewById(R.id.indicator);
            this.indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                public final void onPageSelected(int position) {
                    ShareFragment.this.currentPage = position;
                    // Switching tabs refreshes the menu title, because isAllSelected is answered
                    // by the newly current tab.
                    ShareFragment.this.handler.sendEmptyMessage(10001);
                }

                public final void onPageScrollStateChanged(int state) {
                }
            });
            boolean hasGameFilter = ScanApkService.hasRequestedGameFilter(this.activity.getApplicationContext());
            this.pagerAdapter = new FragmentTabPagerAdapter(this.activity.getSupportFragmentManager(), this.activity);
            if (hasGameFilter) {
                Bundle gameArgs = new Bundle();
                gameArgs.putInt("TYPE", 1);
                this.pagerAdapter.addTab(this.activity.getString(R.string.game), AppListFragment.class.getName(), gameArgs);
                Bundle softwareArgs = new Bundle();
                softwareArgs.putInt("TYPE", 0);
                this.pagerAdapter.addTab(this.activity.getString(R.string.software), AppListFragment.class.getName(), softwareArgs);
            } else {
                Bundle allArgs = new Bundle();
                allArgs.putInt("TYPE", -1);
                this.pagerAdapter.addTab(this.activity.getString(R.string.all), AppListFragment.class.getName(), allArgs);
                this.indicator.setVisibility(View.GONE);
            }
            if (this.pagerAdapter != null) {
                this.viewPager.setAdapter(this.pagerAdapter);
                this.indicator.setViewPager(this.viewPager);
                this.indicator.setCurrentItem(0);
            }
        }
        // The handler is rebuilt on each view creation so that it works with the current views.
        createHandler();
        ViewGroup parent = (ViewGroup) this.rootView.getParent();
        if (parent != null) {
            parent.removeView(this.rootView);
        }
        return this.rootView;
    }
    private void createHandler() {
        this.handler = new Handler(new Handler.Callback() {
            public final boolean handleMessage(Message msg) {
                boolean handled = true;
                if (msg.what != 10001) {
                    handled = false;
                } else {
                    ShareFragment.this.shareInfo.setText(String.format(ShareFragment.this.activity.getString(R.string.ff_share_files_info), Integer.valueOf(ShareFragment.selectedFiles.size()), FileSizeFormatter.formatSize(Long.valueOf(ShareFragment.totalSize))));
                    if (ShareFragment.this.activity.selectMenuItem != null) {
                        // Every tab added above is an AppListFragment, so the current page's
                        // fragment can be asked whether its items are all selected.
                        if (((AppListFragment) ShareFragment.this.pagerAdapter.getFragment(ShareFragment.this.viewPager.getCurrentItem())).isAllSelected()) {
                            ShareFragment.this.activity.selectMenuItem.setTitle(ShareFragment.this.activity.getString(R.string.cancel));
                        } else {
                            ShareFragment.this.activity.selectMenuItem.setTitle(ShareFragment.this.activity.getString(R.string.select_all));
                        }
                    }
                    // Sharing is possible only with at least one selected file.
                    if (ShareFragment.selectedFiles.size() > 0) {
                        ShareFragment.this.shareButton.setEnabled(true);
                    } else {
                        ShareFragment.this.shareButton.setEnabled(false);
                    }
                }
                return handled;
            }
        });
    }

    /**
     * Creates the handler lazily when it is asked for before onCreateView has run.
     */
    public final Handler getHandler() {
        if (this.handler == null) {
            createHandler();
        }
        return this.handler;
    }

    public final void onClick(View v) {
        if (v.getId() == R.id.share) {
            // The prompt preference defaults to true. Until TutorialFragment clears it, sharing
            // goes to stage 2; after that it goes straight to stage 1.
            boolean showTutorial = PreferenceUtil.getInstance(this.activity).getBoolean("ffshare_prompt", true);
            if (showTutorial) {
                this.activity.switchStage(2);
            } else {
                this.activity.switchStage(1);
            }
        }
    }
}
