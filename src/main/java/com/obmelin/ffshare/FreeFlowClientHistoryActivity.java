/*
 * Lists Wi-Fi share transfer history under timestamped sticky headers, with a total-size line, and
 * lets the user install an entry or delete selected ones. onCreate loads items through
 * HistoryLoader into HistoryAdapter, whose buildSections computes the group boundaries and the
 * total size. Checking rows changes the adapter's selection, and updateActionMode then starts or
 * ends an ActionMode with a delete action and a select-all menu. Delete runs DeleteTask, which
 * removes database rows and files in the background. It then drops the items, rebuilds the
 * sections and ends the action mode. A static handler lets other code ask for a list refresh while
 * the activity exists.
 */
package com.obmelin.ffshare;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.core.view.MenuItemCompat;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.view.ActionMode;
import android.text.Html;
import android.text.format.DateFormat;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.obmelin.R;
import com.obmelin.adapter.ManageAdapter;
import com.obmelin.adapter.image.ImageLoadUtils;
import com.obmelin.ffshare.model.FileTransferItem;
import app.install.InstallManager;
import com.obmelin.util.TaskRunner;
import com.obmelin.helper.HistoryLoader;
import com.obmelin.mgmt.domain.ManageItem;
import app.database.ContentHelper;
import com.obmelin.provider.DatabaseProvider;
import com.obmelin.ui.BaseActivity;
import com.obmelin.ui.widget.ProgressDialogView;
import com.obmelin.ui.widget.SelectionCallbacks;
import com.obmelin.ui.widget.SelectionMenu;
import com.obmelin.ui.widget.item.FFshareHistoryItem;
import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;
import com.obmelin.util.FileSizeFormatter;
import com.obmelin.util.FileUtils;
import com.dorrevik.libcore.BackgroundTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FreeFlowClientHistoryActivity
  extends BaseActivity
  implements SelectionCallbacks.OnSelectionListener
{
  /**
   * Static so other components can post refresh messages. It is set to null in onDestroy, so
   * senders must check it before use.
   */
  public static Handler handler;
  private StickyListHeadersListView listView;
  private TextView countView;
  private TextView saveDirView;
  private ActionBar actionBar;
  /**
   * True while an action mode started here is showing; it stops a second one from starting and
   * gates finishActionMode.
   */
  private boolean selectionActive = false;
  private ActionMode actionMode;
  private SelectionMenu selectionMenu;
  HistoryAdapter adapter;

  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.free_flow_client_history_page);
    this.actionBar = getSupportActionBar();
    setTitle(getString(R.string.ff_history_title));
    this.listView = ((StickyListHeadersListView)findViewById(R.id.list));
    this.countView = ((TextView)findViewById(R.id.history_count));
    // countView must be assigned before the adapter is built, since buildSections writes the real
    // total into it. This zero remains only when the history is empty.
    updateHistoryCount(0L);
    this.saveDirView = ((TextView)findViewById(R.id.save_dir));
    this.saveDirView.setText(getString(R.string.ffshare_file_save_dir, new Object[] { FileUtils.getFfshareDir(getApplicationContext()).getAbsoluteFile() }));
    List<FileTransferItem> historyItems = HistoryLoader.loadHistory(this);
    this.adapter = new FreeFlowClientHistoryActivity.HistoryAdapter(this, historyItems);
    this.listView.setAdapter(this.adapter);
    handler = new Handler(new Handler.Callback()
    {
      public final boolean handleMessage(Message message)
      {
        // 10001 asks for a refresh of the list
        if (message.what == 10001)
          FreeFlowClientHistoryActivity.this.adapter.notifyDataSetChanged();
        // Returning false passes the message on to Handler.handleMessage, which does nothing by
        // default.
        return false;
      }
    });
  }

  protected void onResume()
  {
    super.onResume();
    // Redraws the rows on each resume; the item list itself is not reloaded.
    this.adapter.notifyDataSetChanged();
  }

  protected void onDestroy()
  {
    handler = null;
    super.onDestroy();
  }

  private void updateHistoryCount(long totalSize)
  {
    // The formatted size is inserted into a string resource that is then parsed as HTML, so the
    // resource may carry markup.
    String text = getString(R.string.ffshare_history_count, new Object[] { Formatter.formatFileSize(getApplicationContext(), totalSize) });
    this.countView.setText(Html.fromHtml(text));
  }

  public final void updateActionMode()
  {
    // Starts the action mode on the first selection, updates its title on later ones, and ends it
    // when the count falls to zero.
    if (this.adapter.getSelectedCount() > 0)
    {
      if (!this.selectionActive)
      {
        this.actionMode = startSupportActionMode(new FreeFlowClientHistoryActivity.ActionModeCallback());
        // startSupportActionMode may return null; then selectionActive stays false and the next
        // selection change tries again.
        if (this.actionMode == null)
          return;
        this.selectionActive = true;
        View customView = ((LayoutInflater)getSystemService("layout_inflater")).inflate(R.layout.actionmode_customview_select, null);
        this.actionMode.setCustomView(customView);
        this.selectionMenu = new SelectionMenu(this, (Button)customView.findViewById(R.id.selection_menu), this);
      }
      updateSelectionTitle();
      return;
    }
    finishActionMode();
  }

  @Override
  public final boolean onSelectionItemClick(int itemId)
  {
    boolean handled;
    switch (itemId)
    {
    case R.id.action_select_all:
      // Select-all works as a toggle: when everything is already selected it ends the action mode.
      // The destroy callback then clears the selection.
      if (this.adapter.isAllSelected())
      {
        finishActionMode();
      }
      else
      {
        this.adapter.selectAll();
        updateSelectionTitle();
      }
      handled = true;
      break;
    default:
      handled = false;
      break;
    }
    return handled;
  }

  public final void finishActionMode()
  {
    // finish() triggers onDestroyActionMode, which resets selectionActive and schedules the
    // selection clear.
    if ((this.actionMode != null) && (this.selectionActive))
      this.actionMode.finish();
  }

  private void updateSelectionTitle()
  {
    int count = this.adapter.getSelectedCount();
    this.selectionMenu.setTitle(getString(R.string.manage_select_count, new Object[] { Integer.valueOf(count) }));
    this.selectionMenu.setAllSelected(this.adapter.isAllSelected());
  }

  /**
   * Backs the sticky list. sectionStarts and sectionPositions hold the first position of each
   * group, sectionIds the time of each group's first item, and selectedItems the checked entries.
   * Header ids are section indexes, so rows share a header exactly when they fall in the same
   * section.
   */
  final class HistoryAdapter extends BaseAdapter
    implements SectionIndexer, StickyListHeadersAdapter
  {
    private List<FileTransferItem> items;
    private LayoutInflater inflater;
    private ArrayList<Long> sectionIds = new ArrayList<Long>();
    private Integer[] sectionPositions;
    private ArrayList<Integer> sectionStarts = new ArrayList<Integer>();
    private List<ManageItem> selectedItems = new ArrayList<ManageItem>();

    ManageAdapter.CheckedChangeListener selectionListener = new ManageAdapter.CheckedChangeListener()
    {
      public final void onCheckedChanged(ManageItem item, boolean checked)
      {
        if (checked)
          FreeFlowClientHistoryActivity.this.adapter.selectItem(item);
        else
          FreeFlowClientHistoryActivity.this.adapter.deselectItem(item);
        FreeFlowClientHistoryActivity.this.updateActionMode();
      }
    };

    /**
     * Tapping a row hands the file's path to InstallManager through TaskRunner, so the install is
     * queued outside this click callback.
     */
    ManageAdapter.ItemClickListener itemClickListener = new ManageAdapter.ItemClickListener()
    {
      public final void onItemClick(View view, ManageItem item)
      {
        final String path = ((FileTransferItem)item).getPath();
        TaskRunner.execute(new Runnable()
        {
          public final void run()
          {
            InstallManager.addInstallTask(FreeFlowClientHistoryActivity.this, path);
          }
        });
      }
    };

    public HistoryAdapter(Context context, List<FileTransferItem> items)
    {
      this.items = items;
      this.inflater = LayoutInflater.from(context);
      buildSections();
    }

    // groups consecutive items with the same group id into one section and sums up their sizes
    final void buildSections()
    {
      this.sectionIds.clear();
      this.sectionStarts.clear();
      if (this.items.size() == 0)
        return;
      FileTransferItem sectionFirst = this.items.get(0);
      long totalSize = sectionFirst.getSize();
      this.sectionStarts.add(Integer.valueOf(0));
      for (int i = 1; i < this.items.size(); i++)
      {
        FileTransferItem current = this.items.get(i);
        // Example: group ids [7, 7, 9] with times t0, t1, t2 give sectionStarts [0, 2] and
        // sectionIds [t0, t2], and all three sizes are summed. Only a change from the current
        // section's group starts a new section, so a group id that reappears later forms a
        // separate section.
        if (current.getGroupId() != sectionFirst.getGroupId())
        {
          this.sectionIds.add(Long.valueOf(sectionFirst.getTime()));
          this.sectionStarts.add(Integer.valueOf(i));
          sectionFirst = current;
        }
        totalSize += current.getSize();
      }
      FreeFlowClientHistoryActivity.this.updateHistoryCount(totalSize);
      // The last open section is closed after the loop, so sectionIds and sectionStarts end up the
      // same length.
      this.sectionIds.add(Long.valueOf(sectionFirst.getTime()));
      this.sectionStarts.trimToSize();
      // The array copy is what getPositionForSection and getSectionForPosition read.
      this.sectionPositions = new Integer[this.sectionStarts.size()];
      this.sectionStarts.toArray(this.sectionPositions);
    }

    public final int getCount()
    {
      return this.items != null ? this.items.size() : 0;
    }

    public final Object getItem(int position)
    {
      return (this.items == null || position < 0 || position >= getCount()) ? null : this.items.get(position);
    }

    public final long getItemId(int position)
    {
      // The position doubles as the id, so ids shift when items are removed.
      return this.items == null ? 0L : position;
    }

    public final View getView(int position, View convertView, ViewGroup parent)
    {
      FileTransferItem transferItem = this.items.get(position);
      String path = transferItem.getPath();
      FFshareHistoryItem historyItem;
      // convertView is cast to FFshareHistoryItem; this holds because getView only ever returns
      // those.
      if (convertView == null)
        historyItem = new FFshareHistoryItem(FreeFlowClientHistoryActivity.this);
      else
        historyItem = (FFshareHistoryItem)convertView;
      // The checked state comes from selectedItems on every bind, so a recycled row does not keep
      // the previous item's checkbox.
      historyItem.setItemChecked(this.selectedItems.contains(transferItem));
      historyItem.setGameName(transferItem.getName());
      historyItem.setSize(FileSizeFormatter.format(Long.valueOf(transferItem.getSize())));
      historyItem.setSelectionListener(this.selectionListener);
      historyItem.setItem(this.itemClickListener);
      historyItem.setFileItem(transferItem);
      ImageLoadUtils.loadApkIcon(FreeFlowClientHistoryActivity.this.getApplicationContext(), historyItem.getIcon(), path);
      historyItem.setItemData(transferItem);
      return historyItem;
    }

    public final int getSelectedCount()
    {
      return this.selectedItems.size();
    }

    public final boolean isAllSelected()
    {
      // Uses >= rather than ==, so with an empty list zero selected counts as all selected.
      return getSelectedCount() >= getCount();
    }

    public final void selectItem(ManageItem item)
    {
      // Duplicates are skipped, so getSelectedCount equals the number of distinct checked items.
      if (!this.selectedItems.contains(item))
        this.selectedItems.add(item);
    }

    public final void deselectItem(ManageItem item)
    {
      this.selectedItems.remove(item);
    }

    /**
     * Sections are not rebuilt here; DeleteTask calls buildSections right after this.
     */
    public final void removeItems(List<ManageItem> removed)
    {
      this.items.removeAll(removed);
      notifyDataSetChanged();
    }

    public final void selectAll()
    {
      this.selectedItems.clear();
      if (this.items != null)
        this.selectedItems.addAll(this.items);
      notifyDataSetChanged();
    }

    public final void clearSelection()
    {
      this.selectedItems.clear();
      notifyDataSetChanged();
    }

    public final List<ManageItem> getSelectedItems()
    {
      // Returns the live list, not a copy. DeleteTask copies it, so a later clearSelection does
      // not empty its work.
      return this.selectedItems;
    }

    public final View getHeaderView(int position, View convertView, ViewGroup parent)
    {
      if (convertView == null)
        convertView = this.inflater.inflate(R.layout.manage_list_category_header, null);
      TextView titleView = (TextView)convertView.findViewById(R.id.text);
      // The title is the time of the section's first item, and it is set only when the position
      // maps to a section.
      int section = getSectionForPosition(position);
      if (section >= 0)
      {
        long time = ((Long)getSections()[section]).longValue();
        titleView.setText(FreeFlowClientHistoryActivity.this.getString(R.string.ffshare_history_group_title, new Object[] { DateFormat.format("yyyy-MM-dd k:mm:ss", time) }));
      }
      return convertView;
    }

    public final long getHeaderId(int position)
    {
      return getSectionForPosition(position);
    }

    public final Object[] getSections()
    {
      this.sectionIds.trimToSize();
      return this.sectionIds.toArray();
    }

    public final int getPositionForSection(int section)
    {
      int index = section;
      // Out-of-range sections are clamped: with starts [0, 2], section 5 returns 2 and section -1
      // returns 0.
      if (section >= this.sectionPositions.length)
        index = this.sectionPositions.length - 1;
      else if (section < 0)
        index = 0;
      return this.sectionPositions[index];
    }

    public final int getSectionForPosition(int position)
    {
      for (int i = 0; i < this.sectionPositions.length; i++)
      {
        // Linear search for the first start beyond position. With starts [0, 2], position 1 stops
        // at index 1 and gives section 0, and position 3 falls through to section 1.
        if (position < this.sectionPositions[i].intValue())
          return i - 1;
      }
      return this.sectionPositions.length - 1;
    }
  }

  final class ActionModeCallback
    implements ActionMode.Callback
  {
    public ActionModeCallback()
    {
    }

    public final boolean onCreateActionMode(ActionMode mode, Menu menu)
    {
      MenuItemCompat.setShowAsAction(menu.add(0, R.id.menu_delete, 0, R.string.delete).setIcon(R.drawable.actionbar_delete), 2);
      return true;
    }

    public final boolean onPrepareActionMode(ActionMode mode, Menu menu)
    {
      return false;
    }

    public final boolean onActionItemClicked(ActionMode mode, MenuItem item)
    {
      switch (item.getItemId())
      {
      case R.id.menu_delete:
        List<ManageItem> selected = FreeFlowClientHistoryActivity.this.adapter.getSelectedItems();
        // The adapter's live selection is passed in; DeleteTask copies it before the action mode
        // ends.
        new FreeFlowClientHistoryActivity.DeleteTask(FreeFlowClientHistoryActivity.this.getApplicationContext(), selected).execute(new Void[0]);
        break;
      default:
        break;
      }
      return true;
    }

    public final void onDestroyActionMode(ActionMode mode)
    {
      FreeFlowClientHistoryActivity.this.selectionActive = false;
      // The selection is cleared after a delay rather than at once.
      FreeFlowClientHistoryActivity.this.listView.postDelayed(new Runnable()
      {
        public final void run()
        {
          FreeFlowClientHistoryActivity.this.adapter.clearSelection();
        }
      }
      , 500L);
    }
  }

  final class DeleteTask extends BackgroundTask<Void, Void, Void>
  {
    private ProgressDialogView progressDialog = null;
    private Context context;
    /**
     * The task keeps its own copy, so the items survive the delayed clearSelection that follows
     * the end of the action mode.
     */
    private List<ManageItem> itemsToDelete = new ArrayList<ManageItem>();

    public DeleteTask(Context context, List<ManageItem> items)
    {
      this.context = context;
      this.itemsToDelete.addAll(items);
    }

    protected final void onPreExecute()
    {
      super.onPreExecute();
      // The dialog is built from the activity rather than the stored application context, because
      // a dialog window needs an activity.
      this.progressDialog = new ProgressDialogView(FreeFlowClientHistoryActivity.this);
      this.progressDialog.setCancelable(false);
      this.progressDialog.setMessageText(this.progressDialog.getContext().getString(R.string.deleting));
      this.progressDialog.show();
    }

    protected final Void doInBackground(Void... params)
    {
      for (ManageItem item : this.itemsToDelete)
      {
        String key = item.getKey();
        Context ctx = this.context;
        // Each item's key is its file path. The history row whose PATH equals it is deleted, then
        // the file itself.
        ContentHelper.delete(ctx, ctx.getContentResolver(), DatabaseProvider.getFfshareHistoryUri(), "PATH=?", new String[] { key });
        FileUtils.deleteFile(new File(key));
      }
      return null;
    }

    protected final void onPostExecute(Void result)
    {
      super.onPostExecute(result);
      if ((this.progressDialog != null) && (this.progressDialog.isShowing()))
        this.progressDialog.dismiss();
      // Runs after the background loop: drops the deleted items, recomputes sections and the
      // total, then ends the action mode.
      FreeFlowClientHistoryActivity.this.adapter.removeItems(this.itemsToDelete);
      FreeFlowClientHistoryActivity.this.adapter.buildSections();
      FreeFlowClientHistoryActivity.this.finishActionMode();
    }
  }
}
