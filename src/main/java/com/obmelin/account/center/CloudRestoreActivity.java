/*
 * Lists the account's cloud backups and lets the user restore one backup or delete several. The
 * adapter starts loading in its constructor and moves the LoadingView through loading, empty,
 * error and hidden states. It keeps the request so RetryListener can send it again. Tapping a
 * row's checkbox adds or removes that row's id in the adapter's selection set. The first selection
 * starts an action mode whose delete item posts the comma-joined ids; on code 200 those rows are
 * removed from the list. Ending action mode clears the selection after a short delay. Restore asks
 * for confirmation, then opens ManageActivity with the chosen backup id.
 */
package com.obmelin.account.center;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import androidx.core.view.MenuItemCompat;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.VolleyError;
import com.obmelin.DiguaApp;
import com.obmelin.R;
import com.obmelin.account.AccountManager;
import com.obmelin.account.ProgressDialog;
import app.api.ApiUrls;
import com.obmelin.data.request.ApiCallback;
import com.obmelin.data.request.ApiRequest;
import com.obmelin.data.api.to.ApiResponse;
import com.obmelin.data.api.to.CloudBackupListTO;
import com.obmelin.data.api.to.CloudBackupTO;
import com.obmelin.data.api.to.ListResponse;
import com.obmelin.ui.BaseActivity;
import com.obmelin.ui.ManageActivity;
import com.obmelin.ui.widget.ConfirmDialog;
import com.obmelin.ui.widget.LoadingView;
import com.obmelin.ui.widget.SelectionCallbacks;
import com.obmelin.ui.widget.SelectionMenu;
import com.obmelin.util.FileSizeFormatter;
import app.ui.ToastHelper;
import com.obmelin.util.ViewFinder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 云恢复 Activity
 */
public class CloudRestoreActivity extends BaseActivity implements View.OnClickListener, SelectionCallbacks.OnSelectionListener {
    private ListView listView;
    /**
     * loadingView and adapter are package-private because RetryListener reads them directly.
     */
    LoadingView loadingView;
    CloudBackupAdapter adapter;

    /**
     * A single formatter shared by every row; it renders each backup's creation time as
     * year-month-day hour:minute:second.
     */
    public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    protected ActionBar actionBar;
    private ActionMode actionMode;
    /**
     * Created when action mode starts, and used by updateSelectionCount.
     */
    private SelectionMenu selectionMenu;
    /**
     * Set to true only after startSupportActionMode succeeds, and back to false in
     * onDestroyActionMode.
     */
    private boolean actionModeActive = false;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cloud_restore);
        this.setTitle(R.string.cloud_backup_restore_title);

        listView = (ListView) findViewById(R.id.list);
        loadingView = (LoadingView) findViewById(R.id.loading);
        loadingView.setOnRetryListener(new RetryListener(this));

        // An empty header and footer, each DiguaApp.getTopOffset() tall, pad the top and bottom of
        // the list. Both use the same LayoutParams instance.
        View header = new View(this);
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT, DiguaApp.getTopOffset());
        header.setLayoutParams(params);
        listView.addHeaderView(header);
        View footer = new View(this);
        footer.setLayoutParams(params);
        listView.addFooterView(footer);

        // The adapter constructor starts loading right away and calls loadingView, so loadingView
        // must already be found above.
        adapter = new CloudBackupAdapter();
        listView.setAdapter(adapter);
        listView.setOnTouchListener(new ListTouchListener(this));

        actionBar = getSupportActionBar();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 返回成功且列表为空时，重新加载
        if (resultCode == RESULT_OK && adapter.getCount() == 0) {
            adapter.loadBackups();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    /**
     * Sets the action-mode title to the selected count and updates the select-all state.
     * selectionMenu only exists once action mode has started, so this must run after that.
     */
    private void updateSelectionCount() {
        if (adapter != null) {
            int selection = adapter.getSelectedCount();

            selectionMenu.setTitleText(getString(R.string.manage_select_count,
                    selection));
            selectionMenu.setAllSelected(adapter.isAllSelected());
        }
    }

    /**
     * The flag keeps finish() from being called on an action mode that has already ended.
     */
    public final void finishActionMode() {
        if (actionMode != null && actionModeActive) {
            actionMode.finish();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Holds the loaded backups and the selection, and builds one row per backup. Row positions
     * index directly into backups, which stays null until a non-empty load succeeds.
     */
    final class CloudBackupAdapter extends BaseAdapter {
        private List<CloudBackupTO> backups;
        ApiRequest<ListResponse<CloudBackupListTO, CloudBackupTO>> request;
        /**
         * Selection is keyed by backup id, not position, so it stays correct after rows are
         * removed. Selecting the same id twice leaves one entry.
         */
        private Set<Long> selectedIds = new HashSet<Long>();

        /**
         * Private constructor that starts loadBackups, which uses the outer activity's loadingView
         * and AccountManager.
         */
        private CloudBackupAdapter() {
            loadBackups();
        }

        /**
         * Builds mid and token from a new map rather than ApiUrls.buildParams. The request is
         * stored in a field so RetryListener can retry it. The loading state is shown right after
         * execute().
         */
        public final void loadBackups() {
            Context ctx = getApplicationContext();
            Map<String, String> params = new HashMap<String, String>();
            params.put("mid", AccountManager.getMid() + "");
            params.put("token", AccountManager.getToken() + "");

            String url = ApiUrls.getCloudBackupListUrl();
            // The anonymous TypeToken subclass keeps the full generic type for Gson, which a plain
            // class literal cannot do.
            Type type = new TypeToken<ListResponse<CloudBackupListTO, CloudBackupTO>>() {
            }.getType();
            request = new ApiRequest<ListResponse<CloudBackupListTO, CloudBackupTO>>(ctx, url, params, type);
            request.setCallback(new ApiCallback<ListResponse<CloudBackupListTO, CloudBackupTO>>(ctx) {
                @Override
                public void onSuccess(ListResponse<CloudBackupListTO, CloudBackupTO> response) {
                    super.onSuccess(response);
                    if (!hasDestroyed()) {
                        // A null response skips the token check and falls through to the
                        // empty-list branch.
                        if (response != null && response.getCode() == 403) {
                            FileSizeFormatter.onTokenInvalid(CloudRestoreActivity.this); // Token验证失败
                            // A token failure calls the token handler and also puts the loading
                            // view in its error state.
                            loadingView.showError(new AuthFailureError());
                        } else {
                            List<CloudBackupTO> backups = response == null ? null : response.getList();
                            if (backups == null || backups.isEmpty()) {
                                loadingView.showEmpty(0);
                            } else {
                                // setBackups stores this list without copying it, so
                                // removeDeletedBackups later changes it in place.
                                adapter.setBackups(backups);
                                adapter.notifyDataSetChanged();
                                loadingView.setVisibility(View.GONE);
                            }
                        }
                    }
                }

                @Override
                public void onError(VolleyError volleyError) {
                    super.onError(volleyError);
                    if (!hasDestroyed()) {
                        loadingView.showError(volleyError);
                    }
                }
            });
            request.execute();

            loadingView.setVisibility(View.VISIBLE);
            loadingView.showLoading();
        }

        public final void setBackups(List<CloudBackupTO> backups) {
            this.backups = backups;
        }

        @Override
        public final int getCount() {
            return backups == null ? 0 : backups.size();
        }

        @Override
        public final Object getItem(int position) {
            return getBackup(position);
        }

        private CloudBackupTO getBackup(int position) {
            return backups.get(position);
        }

        /**
         * Returns the position, not the backup id; selection uses the ids instead.
         */
        @Override
        public final long getItemId(int position) {
            return position;
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            CloudBackupTO backup = getBackup(position);
            // Recycled rows are fully rebound: tags, listeners and the checkbox image are reset
            // from the current backup every time.
            View currentView = convertView;

            if (currentView == null) {
                currentView = LayoutInflater.from(CloudRestoreActivity.this).inflate(
                        R.layout.cloud_restore_list_item, null);
            }

            ((TextView) ViewFinder.find(currentView, R.id.date)).setText(DATE_FORMAT.format(new Date(backup.getCreateDate())));
            ((TextView) ViewFinder.find(currentView, R.id.size)).setText(getString(R.string.cloud_backup_restore_app_num, backup.getCount()));
            // The checkbox and the restore button both carry the backup as their tag, and onClick
            // reads it back to find which row was tapped.
            ImageView checkBox = (ImageView) ViewFinder.find(currentView, R.id.check);
            checkBox.setTag(backup);
            checkBox.setOnClickListener(CloudRestoreActivity.this);
            ViewFinder.find(currentView, R.id.restore).setTag(backup);
            ViewFinder.find(currentView, R.id.restore).setOnClickListener(CloudRestoreActivity.this);

            if (adapter.isSelected(backup)) {
                checkBox.setImageResource(R.drawable.checkbox_true);
            } else {
                checkBox.setImageResource(R.drawable.checkbox_false);
            }

            return currentView;
        }

        public final void select(CloudBackupTO backup) {
            selectedIds.add(backup.getId());
        }

        public final void deselect(CloudBackupTO backup) {
            selectedIds.remove(backup.getId());
        }

        public final boolean isSelected(CloudBackupTO backup) {
            return selectedIds.contains(backup.getId());
        }

        /**
         * Compares counts only. For example, 3 rows with 3 selected ids gives true, and 0 rows
         * with nothing selected also gives true.
         */
        public final boolean isAllSelected() {
            return selectedIds.size() == getCount();
        }

        public final int getSelectedCount() {
            return selectedIds.size();
        }

        /**
         * Returns the live set, not a copy; deleteSelected reads it to build the ids parameter.
         */
        public final Set<Long> getSelectedIds() {
            return selectedIds;
        }

        public final void selectAll() {
            for (CloudBackupTO resource : backups) {
                selectedIds.add(resource.getId());
            }
        }

        public final void clearSelection() {
            selectedIds.clear();
        }

        /**
         * For each selected id, scans the list and removes the first backup with that id.
         * selectedIds is not cleared here; that happens when action mode ends.
         */
        public final void removeDeletedBackups() {
            for (Long id : selectedIds) {
                for (Iterator<CloudBackupTO> iterator = backups.iterator(); iterator.hasNext(); ) {
                    CloudBackupTO r = iterator.next();
                    if (r.getId() == id.longValue()) {
                        iterator.remove();
                        break;
                    }
                }
            }
        }
    }

    /**
     * Adds delete as an always-visible action. Returning true lets the action mode be created.
     */
    protected static boolean addDeleteMenuItem(Menu menu) {
        MenuItemCompat.setShowAsAction(menu.add(0, R.id.menu_delete, 0, R.string.delete).setIcon(
                R.drawable.actionbar_delete), MenuItemCompat.SHOW_AS_ACTION_ALWAYS);

        return true;
    }

    /**
     * Handles the delete item in action mode. It joins the selected ids with commas in set
     * iteration order, e.g. {12, 15, 20} becomes "12,15,20". It posts them with token and mid and
     * shows a deleting dialog. Returns false in every case.
     */
    protected final boolean deleteSelected(MenuItem item) {
        int itemId = item.getItemId();

        if (itemId == R.id.menu_delete) {
            String url = ApiUrls.getCloudBackupDeleteUrl();
            StringBuilder ids = new StringBuilder();
            // toArray fills this pre-sized array, giving one Long for each selected id.
            Long[] selectedIds = new Long[adapter.getSelectedCount()];
            selectedIds = adapter.getSelectedIds().toArray(selectedIds);
            // The first id is written without a separator, and each later id is preceded by a
            // comma.
            ids.append(selectedIds[0]);
            if (selectedIds.length > 1) {
                for (int i = 1; i < selectedIds.length; i++) {
                    ids.append(",");
                    ids.append(selectedIds[i]);
                }
            }

            Map params;
            params = ApiUrls.buildParams(false);
            params.put("ids", ids.toString());
            params.put("token", AccountManager.getToken());
            params.put("mid", AccountManager.getMid());
            Context ctx = getApplicationContext();
            ApiRequest<ApiResponse> request = new ApiRequest<ApiResponse>(ctx, url, params, ApiResponse.class);
            request.setCallback(new ApiCallback<ApiResponse>(ctx) {
                @Override
                public void onSuccess(ApiResponse response) {
                    super.onSuccess(response);
                    if (!hasDestroyed()) {
                        // Only code 200 counts as success. A null response, or any code other than
                        // 403 and 200, shows the delete-failed toast.
                        if (response != null && response.getCode() == 403) {
                            FileSizeFormatter.onTokenInvalid(CloudRestoreActivity.this); // Token验证失败
                        } else if (response != null && response.getCode() == 200) {
                            // 从列表中删除
                            adapter.removeDeletedBackups();
                            adapter.notifyDataSetChanged();
                            // Deleting the last row switches the loading view to its empty state.
                            if (adapter.getCount() == 0) {
                                loadingView.showEmpty(0);
                            }
                            // Ending action mode triggers the delayed selection clear in
                            // onDestroyActionMode.
                            finishActionMode();
                        } else {
                            ToastHelper.getInstance(getApplicationContext()).show(getString(R.string.delete_failed));
                        }
                        // Called for every response handled while the activity is alive, whatever
                        // the code.
                        dismissProgress();
                    }
                }

                @Override
                public void onError(VolleyError volleyError) {
                    super.onError(volleyError);
                    if (!hasDestroyed()) {
                        dismissProgress();
                        com.dorrevik.accountshare.core.AppUtil.showToast(CloudRestoreActivity.this,
                                getString(R.string.delete_failed));
                    }
                }
            });
            request.execute();

            String loadingTips = getString(R.string.deleting);
            // Created on first use and reused; unlike on the backup screen, no top padding is set.
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(this);
            }
            progressDialog.setMessage(loadingTips);
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
            return false;
        }

        return false;
    }

    /**
     * Connects the action mode to the delete item, and clears the selection state when the mode
     * ends.
     */
    final class ActionModeCallback implements ActionMode.Callback {
        @Override
        public final boolean onCreateActionMode(ActionMode mode, Menu menu) {

            return addDeleteMenuItem(menu);
        }

        @Override
        public final boolean onPrepareActionMode(ActionMode mode, Menu menu) {

            // Returning false reports that the menu was not changed.
            return false;
        }

        @Override
        public final boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            return deleteSelected(item);
        }

        /**
         * The flag is cleared at once, but the selection clear and list redraw run 50 ms later
         * through handler.
         */
        @Override
        public final void onDestroyActionMode(ActionMode mode) {
            actionModeActive = false;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (adapter != null) {
                        adapter.clearSelection();
                        adapter.notifyDataSetChanged();
                    }
                }
            }, 50);
        }

    }

    /**
     * The no-argument Handler posts to the looper of the thread that constructs the activity.
     */
    protected Handler handler = new Handler();

    @Override
    public final boolean onOptionSelected(int id) {
        boolean consumed = true;

        switch (id) {
            case R.id.action_select_all:
                if (adapter != null) {
                    if (adapter.isAllSelected()) {
                        finishActionMode();
                    } else {
                        adapter.selectAll();
                        updateSelectionCount();
                    }
                    adapter.notifyDataSetChanged();
                }
                break;

            default:
                consumed = false;
        }
        return consumed;
    }

    @Override
    public void onClick(final View view) {
        if (view.getId() == R.id.check) {
            ImageView imageView = (ImageView) view;
            CloudBackupTO backup = (CloudBackupTO) view.getTag();
            // The checkbox image is updated directly here, without calling notifyDataSetChanged.
            if (adapter.isSelected(backup)) {
                adapter.deselect(backup);
                imageView.setImageResource(R.drawable.checkbox_false);
            } else {
                adapter.select(backup);
                imageView.setImageResource(R.drawable.checkbox_true);
            }
            // The first selection starts action mode. If startSupportActionMode returns null, the
            // method returns without updating the count. When the selection drops to zero, action
            // mode ends.
            if (adapter != null && adapter.getSelectedCount() > 0) {
                if (!actionModeActive) {
                    actionMode = startSupportActionMode(new ActionModeCallback());
                    if (actionMode == null) {
                        return;
                    }

                    actionModeActive = true;
                    View actionModeCustomView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                            R.layout.actionmode_customview_select, null);
                    actionMode.setCustomView(actionModeCustomView);
                    // SelectionMenu gets this activity as its listener, so its options arrive in
                    // onOptionSelected.
                    selectionMenu = new SelectionMenu(this,
                            (Button) actionModeCustomView.findViewById(R.id.selection_menu),
                            this);
                }
                updateSelectionCount();
            } else {
                finishActionMode();
            }
        } else if (view.getId() == R.id.restore) {
            // 弹出确认提示框
            final ConfirmDialog confirmDialog = new ConfirmDialog(this);
            confirmDialog.setTitle(R.string.cloud_backup_restore_dialog_title);
            confirmDialog.setMessage(R.string.cloud_backup_restore_dialog_content);
            confirmDialog.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The backup is read from the tag when the user confirms, not when the dialog
                    // opens.
                    CloudBackupTO backup = (CloudBackupTO) view.getTag();
                    Intent intent = new Intent(CloudRestoreActivity.this, ManageActivity.class);
                    // CLEAR_TOP clears any activities above an existing ManageActivity in the
                    // task. The extras pass pager position 0 and the chosen backup id.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("TURN_TO_PAGER_POSITION", 0);
                    intent.putExtra("CLOUD_BACKUP_ID", backup.getId());
                    startActivity(intent);
                }
            });
            confirmDialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    confirmDialog.cancel();
                }
            });
            confirmDialog.show();
        }
    }

    public final void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

}
