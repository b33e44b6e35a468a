/*
 * Shows one emulator game's details from the EmulatorTO passed in the launching intent, and keeps
 * its download/start button and progress bar current. refreshStatus turns the game's state into
 * UI: it checks the emulator's downloaded flag, or else looks up the download record by URL and
 * copies its progress onto the emulator before calling updateActionState. Three triggers call it:
 * onCreate once the views are filled, the content observer on changes under the download table
 * while the screen is resumed, and the local broadcast receiver after it reloads the game row from
 * the database. The receiver is registered from onCreate to onDestroy, the observer from onResume
 * to onPause.
 */
package com.obmelin.emulator;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import app.data.DownloadDao;
import app.database.ContentHelper;
import app.db.table.DownloadInfoTable;
import app.download.model.DownloadState;
import app.download.model2.DownloadInfo;
import app.emulator.BaseEmulator;
import app.emulator.EmulatorManager;
import app.geetest.UiHelper;
import app.ui.ShareHelper;
import app.ui.ToastHelper;
import app.ui.UiUtils;

import com.obmelin.DiguaApp;
import com.obmelin.data.to.EmulatorTO;
import com.obmelin.ui.AboutActivity;
import com.obmelin.ui.BaseActivity;
import com.dorrevik.sharesdk.PlatformParams;
import com.obmelin.R;

public class EmulatorDetailActivity extends BaseActivity implements View.OnClickListener {
    public static final int DEFAULT_STATE = 0;
    public ImageView icon;
    public TextView nameView;
    public TextView sizeView;
    public ImageView starsView;
    public TextView dateView;
    public TextView languageView;
    public TextView categoryView;
    public TextView descriptionView;
    public ProgressBar progressBar;
    public ViewGroup progressContainer;
    public TextView statusText;
    public ViewGroup actionButton;
    /**
     * Current game shown. Set from the intent in onCreate, replaced by a freshly read row when the
     * receiver sees a matching change, and refreshStatus also writes download progress into it.
     */
    public EmulatorTO emulator;
    /**
     * Emulator type from KEY_EMULATOR_TYPE_ID, 0 when the extra is absent; it selects the content
     * URI the receiver queries, and broadcasts for other types are ignored.
     */
    public long typeId;
    public BaseEmulator typeInfo;
    public String emulatorName;
    /**
     * Non-null only between onResume and onPause; onPause nulls it after unregistering, so the
     * same observer is not unregistered twice.
     */
    public EmulatorChangeObserver changeObserver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.emulator_detail);
        icon = findViewById(R.id.iv_icon);
        nameView = findViewById(R.id.name);
        sizeView = findViewById(R.id.size);
        starsView = findViewById(R.id.stars);
        dateView = findViewById(R.id.date);
        languageView = findViewById(R.id.language);
        categoryView = findViewById(R.id.category);
        descriptionView = findViewById(R.id.description);
        progressBar = findViewById(R.id.progress_bar);
        progressContainer = findViewById(R.id.progress_container);
        statusText = findViewById(R.id.status);
        actionButton = findViewById(R.id.action_button);
        actionButton.setOnClickListener(this);
        progressContainer.setVisibility(View.GONE);
        // Without the game extra the activity finishes and the rest of onCreate is skipped.
        EmulatorTO emulator = getIntent().getParcelableExtra("KEY_EMULATOR_INFO");
        if (emulator == null) {
            finish();
            return;
        } else {
            this.emulator = emulator;

            UiHelper.loadImageDefault(this, icon, emulator.getIcon());
            nameView.setText(emulator.getName());
            // The file size is formatted with two decimals and inserted into the emulator_size
            // string.
            sizeView.setText(getString(R.string.emulator_size, UiUtils.formatSizeTwoDecimals(emulator.getFileSize())));
            // The star rating picks the badge: 5 red, 4 gold, 3 blue, 2 green, 1 gray; any other
            // value, e.g. 0 or 6, falls to default and shows the same blue badge as 3.
            switch (emulator.getStars()) {
                case 5:
                    starsView.setImageResource(R.drawable.ic_red);
                    break;
                case 4:
                    starsView.setImageResource(R.drawable.ic_gold);
                    break;
                case 3:
                    starsView.setImageResource(R.drawable.ic_blue);
                    break;
                case 2:
                    starsView.setImageResource(R.drawable.ic_green);
                    break;
                case 1:
                    starsView.setImageResource(R.drawable.ic_gray);
                    break;
                default:
                    starsView.setImageResource(R.drawable.ic_blue);
                    break;
            }
            dateView.setText(UiHelper.formatDate(emulator.getCreatedDate(), "yyyy-MM-dd"));
            languageView.setText(emulator.getLanguage());
            categoryView.setText(emulator.getCategoryName());
            descriptionView.setText(emulator.getDescription());

            setTitle(emulator.getName());
        }
        typeId = getIntent().getLongExtra("KEY_EMULATOR_TYPE_ID", 0);
        typeInfo = EmulatorManager.createEmulator(typeId);
        emulatorName = getIntent().getStringExtra("KEY_EMULATOR_NAME");
        // Runs only after emulator is set, since refreshStatus dereferences it; the early return
        // above keeps a null emulator from reaching this point.
        refreshStatus();
        IntentFilter filter = new IntentFilter();
        filter.addAction("EMULATORGAME_CHANGED");
        // Uses the app-wide local receiver rather than the activity lifecycle, so broadcasts still
        // arrive while the activity is paused; onDestroy removes it.
        DiguaApp.instance.registerLocalReceiver(filter, downloadReceiver);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.share_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (downloadReceiver != null) {
            DiguaApp.instance.unregisterLocalReceiver(downloadReceiver);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.share) {
            ShareHelper shareHelper = ShareHelper.getInstance();
            PlatformParams params = new PlatformParams();
            // The share text combines the game name with the emulator name taken from the
            // KEY_EMULATOR_NAME extra.
            params.setShareContent(getString(R.string.emulator_share_content, emulator.getName(), emulatorName));
            params.setShareimageUrl(emulator.getIcon());
            params.setShareWxLinkUrl("https://share.example");
            params.setShareResourceName(getString(R.string.app_name));
            params.setShareTitle(getString(R.string.emulator_share_title));
            // The same key string is used to store these params in paramsMap and to start the
            // share below.
            String key = AboutActivity.class.toString();
            shareHelper.paramsMap.put(key, params);
            shareHelper.saveDrawableForShare(params, icon.getDrawable());
            ShareHelper.getInstance().shareWithDefaultListener(AboutActivity.class.toString());
        }
        // Returns true for every item, not only share, so each selection is reported as handled.
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (changeObserver != null) {
            getContentResolver().unregisterContentObserver(changeObserver);
            changeObserver = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // onChange is delivered through the handler given here, and it updates views via
        // refreshStatus.
        changeObserver = new EmulatorChangeObserver(DiguaApp.instance.getMainHandler());
        // Passing true also reports changes to URIs below CONTENT_URI, not just the table URI
        // itself.
        getContentResolver().registerContentObserver(
                DownloadInfoTable.CONTENT_URI, true, changeObserver);
    }

    public BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            long typeId = intent.getLongExtra("EMULATORGAME_RES_TYPE", 0);
            long emulatorId = intent.getLongExtra("EMULATORGAME_CHANGED_ID", 0);
            // Both the resource type and the game id must match this screen's; broadcasts about
            // other games are ignored, and missing extras read as 0.
            if (typeId == EmulatorDetailActivity.this.typeId && emulatorId == emulator.getId()) {
                // 从数据库重新读取变更后的模拟器游戏信息
                Context activityContext = EmulatorDetailActivity.this;
                Uri uri = EmulatorManager.getContentUri(typeId);
                String[] selectionArgs = {String.valueOf(emulatorId)};
                // Selects the row whose GAME_ID equals the broadcast id within the table for this
                // emulator type.
                Cursor cursor = ContentHelper.query(activityContext, activityContext.getContentResolver(), uri, null,
                        "GAME_ID =?", selectionArgs, null);
                EmulatorTO emulatorTO;
                try {
                    // Only the first matching row is read; with no row, emulatorTO stays null and
                    // the current emulator is kept.
                    if (cursor.moveToFirst()) {
                        emulatorTO = new EmulatorTO();
                        emulatorTO.setId(cursor.getLong(cursor.getColumnIndex("GAME_ID")));
                        emulatorTO.setUrl(cursor.getString(cursor.getColumnIndex("URL")));
                        emulatorTO.setName(cursor.getString(cursor.getColumnIndex("NAME")));
                        emulatorTO.setIcon(cursor.getString(cursor.getColumnIndex("ICON")));
                        emulatorTO.setLanguage(cursor.getString(cursor.getColumnIndex("LANGUAGE")));
                        emulatorTO.setCategoryName(cursor.getString(cursor.getColumnIndex("CATEGORY_NAME")));
                        emulatorTO.setFileSize(cursor.getLong(cursor.getColumnIndex("FILE_SIZE")));
                        emulatorTO.setStars(cursor.getInt(cursor.getColumnIndex("STARS")));
                        emulatorTO.setDescription(cursor.getString(cursor.getColumnIndex("DESCRIPTION")));
                        emulatorTO.setPath(cursor.getString(cursor.getColumnIndex("PATH")));
                        emulatorTO.setRoomName(cursor.getString(cursor.getColumnIndex("ROOM_NAME")));
                        emulatorTO.setCreatedDate(cursor.getString(cursor.getColumnIndex("CREATED_DATE")));
                        // IS_DOWNLOADED is stored as an int, and only the value 1 counts as
                        // downloaded.
                        emulatorTO.setDownloaded(cursor.getInt(cursor.getColumnIndex("IS_DOWNLOADED")) == 1);
                    } else {
                        emulatorTO = null;
                    }
                } finally {
                    // Closing in finally releases the cursor even when a column read throws.
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                if (emulatorTO != null) {
                    emulator = emulatorTO;
                    refreshStatus();
                }
            }
        }
    };


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.action_button) {
            // Launches with the current emulator object, which the receiver and refreshStatus may
            // have changed since onCreate.
            EmulatorManager.launchEmulator(this, emulator, typeId, typeInfo, false, null);
        }
    }

    /**
     * Reacts to any change under the download table by rerunning refreshStatus, without checking
     * which row changed.
     */
    public class EmulatorChangeObserver extends ContentObserver {

        public EmulatorChangeObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            refreshStatus();
        }

    }

    /**
     * Downloaded: start background, white text, no icon, start label. Otherwise: download
     * background and dark green text; a null or empty text shows the download icon with the
     * default label, while any other text is shown alone without an icon.
     */
    public final void updateActionState(boolean isDownloaded, String text) {
        if (isDownloaded) {
            actionButton.setBackgroundResource(R.drawable.emulator_start_selector);
            statusText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            statusText.setTextColor(0xFFFFFFFF);
            statusText.setText(R.string.emulator_start);
        } else {
            actionButton.setBackgroundResource(R.drawable.bg_emulator_download);
            statusText.setTextColor(getResources().getColor(R.color.green_dark));
            if (TextUtils.isEmpty(text)) {
                statusText.setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.emulator_download, 0, 0, 0);
                statusText.setText(R.string.emulator_download);
            } else {
                statusText.setText(text);
                statusText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
        }
    }

    /**
     * Three outcomes: a game marked downloaded hides progress and shows start; a download record
     * for its URL shows progress and a state label; no record hides progress and shows the plain
     * download button.
     */
    public final void refreshStatus() {
        if (emulator.isDownloaded()) {
            progressContainer.setVisibility(View.GONE);
            updateActionState(true, null);
        } else {
            // The download record is looked up by the game's URL.
            DownloadInfo downloadInfo = DownloadDao.findByUrl(this, emulator.getUrl());
            if (downloadInfo != null) {
                progressContainer.setVisibility(View.VISIBLE);
                // For any status other than 80, the record's status, task id, resource id,
                // progress and error text are copied onto emulator; at 80 the values already on
                // emulator are used unchanged.
                if (downloadInfo.status != 80) {
                    emulator.setDownloadingStatus(downloadInfo.status);
                    emulator.setTaskId(downloadInfo.taskId);
                    emulator.setId(downloadInfo.resourceId.getId());
                    long downloadedBytes = downloadInfo.getDownloadedBytes();
                    long totalBytes = downloadInfo.getTotalBytes();
                    // Percent is downloaded*100/total in long arithmetic, then cast; e.g. 512 of
                    // 2048 bytes gives 51200/2048 = 25. A total of 0 or less yields 0 instead of
                    // dividing by zero.
                    emulator.setDownloadPercentage(totalBytes > 0 ? (int) (downloadedBytes * 100 / totalBytes) : 0);
                    emulator.setErrorMsg(downloadInfo.errorMsg);
                }
                DownloadState status = DownloadState
                        .fromCode(emulator.getDownloadingStatus());
                // The state's label becomes the button text; an empty label falls back to the
                // download icon and default text in updateActionState.
                updateActionState(emulator.isDownloaded(), status.label);
                progressBar.setProgress(emulator.getDownloadPercentage());
                // An error toast appears on each refresh that finds the error state, using the
                // record's message or a default string when that message is empty.
                if (status == DownloadState.DOWNLOADERROR) {
                    String toastMsg = emulator.getErrorMsg();
                    if (TextUtils.isEmpty(toastMsg)) {
                        toastMsg = DiguaApp.instance.getString(R.string.emulator_download_error) ;
                    }
                    ToastHelper.getInstance(this).showToastText(toastMsg, Toast.LENGTH_LONG);
                } else if (status == DownloadState.UNKNOWN ||
                        status == DownloadState.DELETED ||
                        status == DownloadState.COMPLETED) {
                    // Unknown, deleted and completed states hide the bar again after the label has
                    // been set above.
                    progressContainer.setVisibility(View.GONE);
                }
            } else {
                progressContainer.setVisibility(View.GONE);
                updateActionState(emulator.isDownloaded(), null);
            }
        }
    }
}
