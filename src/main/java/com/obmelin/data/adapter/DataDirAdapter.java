/*
 * Binds game, software, netgame and directory rows from a shared cursor into DGListItem views,
 * with layout chosen by the configured orientation. For downloadable rows it shows the status from
 * DiguaService, and a button click starts a background thread that downloads or upgrades the app.
 * The click copies the row out of the cursor on the UI thread before the thread starts. A shared
 * counter limits how many such threads run at once. A broadcast receiver, registered in onShow and
 * removed in onPause, calls onConfigChanged whenever an APK broadcast arrives.
 */
package com.obmelin.data.adapter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import com.obmelin.R;
import com.obmelin.data.to.type.CommonListItemColumn;
import com.obmelin.data.to.type.DataType;
import com.obmelin.data.widget.StatusBarAdapter;
import com.obmelin.download.DiguaService;
import com.obmelin.download.ManagedItemStatus;
import com.obmelin.ui.manager.BitmapManager;
import com.obmelin.ui.manager.ConfigManager;
import com.obmelin.ui.manager.ListViewManager;
import com.obmelin.ui.manager.PageLayoutManager;
import com.obmelin.ui.manager.SettingManager;
import com.obmelin.ui.widget.listitem.DGListItem;
import com.obmelin.util.LOG;
import app.ui.ToastHelper;
import com.obmelin.util.UiUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataDirAdapter extends StatusBarAdapter {

    /** 当前下载任务数目 */
    private int taskCnt = 0;



    public DataDirAdapter(Context context, int queryId) {
        super(context, queryId);
    }

    public DataDirAdapter(Context context) {
        // This constructor uses query id 1.
        super(context, 1);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        if (!(view instanceof DGListItem)) {
            throw new RuntimeException("incompatible DGListItem," + view.getClass());
        }
        DGListItem listItem = (DGListItem) view;
        
        // Rows are recycled, so the orientation mode is set again on every bind.
        int configedLayout = ConfigManager.getConfig();
        if (configedLayout == Configuration.ORIENTATION_LANDSCAPE) {
            listItem.changeToLandMode();
        } else {
            listItem.changeToPortMode();
        }

        // valueOf throws IllegalArgumentException if the column holds a name that is not a
        // DataType constant.
        DataType dataType = DataType.valueOf(cursor.getString(CommonListItemColumn.DATA_TYPE
                .ordinal()));
        String id = cursor.getString(CommonListItemColumn.ID.ordinal());
        listItem.setItemType(id, dataType);
        String icon = null;
        // Game, Software and Netgame share one branch. Any type not listed leaves icon null and
        // binds only the name and tag.
        switch (dataType) {
        case Game:
        case Software:
        case Netgame:
            icon = cursor.getString(CommonListItemColumn.RES_ICON.ordinal());
            listItem.setChargeType(cursor.getString(CommonListItemColumn.CHARGE_TYPE_NAME
                    .ordinal()));
            listItem.setType(cursor.getString(CommonListItemColumn.CATEGORY_NAME.ordinal()));
            listItem.setSize(UiUtil.formatFileSize(cursor.getLong(CommonListItemColumn.FILE_SIZE
                    .ordinal())));
            listItem.setStars(cursor.getInt(CommonListItemColumn.STARS.ordinal()));
            listItem.setCommentNumber(cursor.getString(CommonListItemColumn.COMMENTS.ordinal()));
            listItem.setChargeType(cursor.getString(CommonListItemColumn.CHARGE_TYPE_NAME
                    .ordinal()));
            final long rid = cursor.getLong(CommonListItemColumn.RESOURCE_TYPE_ID.ordinal());
            final long gid = cursor.getLong(CommonListItemColumn.GAME_ID.ordinal());
            listItem.setEnName(cursor.getString(CommonListItemColumn.EN_NAME.ordinal()));

            final String pname = cursor.getString(CommonListItemColumn.PKG_NAME.ordinal());
            DiguaService dservice = DiguaService.getInstance();
            // The status is read once at bind time, and the click listener below acts on this
            // value rather than a fresh one.
            final ManagedItemStatus status = dservice
                    .getManagedItemStatus(pname, rid, gid);
            listItem.setState(status);
            // The position is captured now so the row can be copied from the shared cursor when
            // the button is clicked.
            final int position = cursor.getPosition();
            listItem.setBtnOnClick(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // At most 2 tasks may run at once; a third click only shows a toast.
                    if(taskCnt >= 2) {
                    	ToastHelper.getInstance(DataDirAdapter.this.getContext()).makeText(R.string.down_task_max);
                    	return;
                    }
                    // Only UNDOWNLOADED (flag 0, download) and UPGRADABLE (flag 1, upgrade) start
                    // a thread; a click in any other status does nothing.
                    if (ManagedItemStatus.UNDOWNLOADED.equals(status)) {
                        taskCnt++;
                        new DownGameThread(0, position).start();
                    } else if (ManagedItemStatus.UPGRADABLE.equals(status)) {
                        taskCnt++;
                        new DownGameThread(1, position).start();
                    }
                }
            });
            break;
        case Dir:
            icon = cursor.getString(CommonListItemColumn.DIR_ICON.ordinal());
            // A directory icon may list several URLs separated by ';', and only the first is used.
            // A ';' at index 0 does not trigger the split, because the test is > 0.
            if (icon.indexOf(';') > 0) {
                icon = TextUtils.split(icon, ";")[0];
            }
            listItem.setUpdateTime(cursor.getString(CommonListItemColumn.EN_NAME.ordinal()));
            listItem.setGameCounts(cursor.getString(CommonListItemColumn.GAME_ID.ordinal()));
            long pageId = PageLayoutManager.getInstance(context).getPageIdNow();
            // On this page the row whose id equals chartResId is marked as the default item and
            // every other row is unmarked.
            if (pageId == 1809050201L) {
                ListViewManager listViewManager = ListViewManager.getInstance();
                String resId = cursor.getString(CommonListItemColumn.ID.ordinal());
                if ((listViewManager.chartResId != null) && (resId.equals(listViewManager.chartResId))) {
                    listItem.setItemDefault(true);
                } else {
                    listItem.setItemDefault(false);
                }
            }
            if (pageId == 1909050201L) {
                // On this page rows alternate by cursor position: even positions are white and odd
                // ones grey.
                if (cursor.getPosition() % 2 == 0) {
                    listItem.changeToWhiteBcakGround();
                } else {
                    listItem.changeToGreyBackGround();
                }
            }
            break;
        }

        // icon may be null here for row types outside the switch, and the placeholder drawable is
        // passed along with it.
        BitmapManager bitmapManager = BitmapManager.getInstance();
        bitmapManager.bind(listItem.getImageView(), icon, R.drawable.icon_null,
                SettingManager.isAutoLoadIcon());

        listItem.setName(cursor.getString(CommonListItemColumn.NAME.ordinal()));
        // The tag holds the page layout identity that ListViewManager derives from the current
        // cursor row.
        listItem.setTag(ListViewManager.getInstance().getPageLayoutIdentity(cursor));
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return new DGListItem(context);
    }

    @Override
    public void onShow() {
        Context context = getContext();
        // This must stay paired with the unregister in onPause, because unregisterReceiver throws
        // IllegalArgumentException for a receiver that was never registered.
        context.registerReceiver(apkReceiver, new IntentFilter("com.obmelin.download.action.APK"));
        super.onShow();

    }

    @Override
    public void onPause() {
        Context context = getContext();
        context.unregisterReceiver(apkReceiver);
        super.onPause();

    }

    public void onDestory() {

    }

    /**
     * Runs one download (flag 0) or upgrade (flag 1) against a single-row copy of the adapter
     * cursor.
     */
    private class DownGameThread extends Thread {
        private int flag;

        private final Cursor row;

        public DownGameThread(int flag, int position) {
            this.flag = flag;
            // Copied on the UI thread so the worker never moves the shared cursor.
            this.row = copyRow(position);
        }

        @Override
        public void run() {
            try {
                if (flag == 0) {
                    downloadGame(row);
                } else if (flag == 1) {
                    upgradeGame(row);
                }
            } catch (Exception e) {
                // Any exception, including a null URL column reaching split, is only logged.
                LOG.dev("", "", e);
            } finally {
                taskCnt--;
            }
        }
    }

    /**
     * Returns null if there is no cursor or the position no longer exists; downloadGame and
     * upgradeGame then do nothing.
     */
    private Cursor copyRow(int position) {
        Cursor cursor = getCursor();
        if (cursor == null || !cursor.moveToPosition(position)) {
            return null;
        }
        // Every column is copied as a String. The later getLong and getInt calls on the copy parse
        // those strings, and MatrixCursor returns 0 for a null value.
        MatrixCursor row = new MatrixCursor(cursor.getColumnNames(), 1);
        String[] values = new String[cursor.getColumnCount()];
        for (int i = 0; i < values.length; i++) {
            values[i] = cursor.getString(i);
        }
        row.addRow(values);
        return row;
    }

    private void downloadGame(Cursor cursor) {
        // The row was copied from the shared adapter cursor on the UI thread; nothing is started
        // if the position was no longer valid.
        boolean moveTo = cursor != null && cursor.moveToFirst();
        if (moveTo) {
            // Both URL columns are ';'-separated lists; for example, "a;b" becomes [a, b].
            List<String> urls = Arrays.asList(cursor.getString(CommonListItemColumn.URLS.ordinal())
                    .split(";"));
            List<String> down_urls = Arrays.asList(cursor.getString(
                    CommonListItemColumn.DOWN_URLS.ordinal()).split(";"));
            Long rid = cursor.getLong(CommonListItemColumn.RESOURCE_TYPE_ID.ordinal());
            Long gid = cursor.getLong(CommonListItemColumn.GAME_ID.ordinal());
            String name = cursor.getString(CommonListItemColumn.NAME.ordinal());
            String icon = cursor.getString(CommonListItemColumn.RES_ICON.ordinal());
            Long pid = cursor.getLong(CommonListItemColumn.PKG_ID.ordinal());
            String pkg = cursor.getString(CommonListItemColumn.PKG_NAME.ordinal());
            long size = -1;
            String version_name = cursor.getString(CommonListItemColumn.VER_NAME.ordinal());
            int version_code = cursor.getInt(CommonListItemColumn.VER_CODE.ordinal());
            DiguaService.getInstance().addDownloading(rid, gid, name, icon, pid, pkg, urls,
                    down_urls, size, version_name, version_code);
        }
    }

    private void upgradeGame(Cursor cursor) {
        boolean moveTo = cursor != null && cursor.moveToFirst();
        if (moveTo) {
            List<String> urls = Arrays.asList(cursor.getString(CommonListItemColumn.URLS.ordinal())
                    .split(";"));
            List<String> down_urls = Arrays.asList(cursor.getString(
                    CommonListItemColumn.DOWN_URLS.ordinal()).split(";"));

            // Upgrade details are passed as a map keyed by fixed names, unlike the positional
            // arguments that addDownloading takes.
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("PACKAGE_NAME", cursor.getString(CommonListItemColumn.PKG_NAME
                    .ordinal()));
            params.put("RESOURCE_TYPE_ID", cursor
                    .getLong(CommonListItemColumn.RESOURCE_TYPE_ID.ordinal()));
            params.put("GAME_ID", cursor.getLong(CommonListItemColumn.GAME_ID.ordinal()));
            params.put("GAME_NAME", cursor.getString(CommonListItemColumn.NAME.ordinal()));
            params.put("GAME_ICON", cursor.getString(CommonListItemColumn.RES_ICON
                    .ordinal()));
            params.put("PACKAGE_ID", cursor.getLong(CommonListItemColumn.PKG_ID
                    .ordinal()));
            params.put("URLS", urls);
            params.put("DOWN_CNT_URLS", down_urls);
            params.put("FILE_SIZE", cursor
                    .getLong(CommonListItemColumn.FILE_SIZE.ordinal()));
            params.put("VERSION_NAME", cursor.getString(CommonListItemColumn.VER_NAME
                    .ordinal()));
            params.put("VERSION_CODE", cursor.getInt(CommonListItemColumn.VER_CODE
                    .ordinal()));
            DiguaService.getInstance().upgradeApk(null, params);
        }
    }

    private BroadcastReceiver apkReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context ctx, Intent intent) {
            // Every APK broadcast triggers the base adapter's configuration refresh, whatever the
            // intent carries.
            onConfigChanged();
        }
    };

}
