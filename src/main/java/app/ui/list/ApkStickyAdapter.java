/*
 * Lists downloaded APK records in a sticky-header list, grouped into sections. onDataLoaded stores
 * the records and reads three section values from a Bundle: the start positions, the labels and a
 * count for each label. getSectionForPosition maps a row to its section by binary search over the
 * start positions. getHeaderId and getHeaderView use that lookup to draw "label(count)" headers.
 * getView binds each record into an ApkItem row; its operate action runs a silent-install check,
 * then redraws the list and refreshes the notification for that title. filterAndReport removes
 * stored records whose files no longer exist.
 */
package app.ui.list;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.geetest.UiHelper;
import app.util.StringUtils;
import app.data.ApkRecordDao;
import app.download.model2.DownloadRecord;
import app.download.model2.Keyed;
import app.ui.fragment.BaseListFragment;
import app.ui.ResultCallback;
import app.ui.UiUtils;

import com.obmelin.ui.widget.item.ApkItem;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;
import com.obmelin.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ApkStickyAdapter extends ManageListAdapter {
   public List<DownloadRecord> items;
   /**
    * The first row of each section, paired index for index with sectionTexts; Arrays.binarySearch
    * in getSectionForPosition needs these in ascending order.
    */
   public int[] sectionPositions;
   public String[] sectionTexts;
   /**
    * Maps a section label to its item count, read with a default of 0.
    */
   public Bundle sectionCounts;
   /**
    * Shared by every ApkItem row; the title is read before the asynchronous install check so the
    * callback can refresh that record's notification.
    */
   public ManageListAdapter.OnItemActionListener operateListener = new ManageListAdapter.OnItemActionListener() {
      @Override
      public void onItemAction(View view, Keyed keyed) {
         final String title = ((DownloadRecord)keyed).title;
         UiHelper.checkSilentInstall(new ResultCallback() {
            @Override
            public void onDone() {
               ApkStickyAdapter.this.notifyDataSetChanged();
               ApkRecordDao.refreshNotification(ApkStickyAdapter.this.context, title);
            }
         });
      }
   };

   public ApkStickyAdapter(StickyListHeadersListView listView, BaseListFragment fragment, Context context) {
      super(listView, fragment, context);
   }

   @Override
   public long getHeaderId(int position) {
      // The header id is the section index, so rows in the same section share one header, and rows
      // outside any section get -1.
      return this.getSectionForPosition(position);
   }

   @Override
   public View getHeaderView(int position, View convertView, ViewGroup parent) {
      if(convertView == null) {
         // "layout_inflater" is the value of Context.LAYOUT_INFLATER_SERVICE; inflating with a
         // null parent drops any layout params from the root.
         convertView = ((LayoutInflater)this.context.getSystemService("layout_inflater")).inflate(R.layout.apk_sticky_adapter, null);
      }

      TextView headerText = (TextView)convertView.findViewById(R.id.text);
      int section = this.getSectionForPosition(position);
      // A section of -1 leaves the text as it was, so a recycled header keeps its old label.
      if(section >= 0) {
         String sectionText = String.valueOf(this.sectionTexts[section]);
         // The count is looked up by label, for example "Games" with 3 stored becomes "Games(3)",
         // and a label with no entry shows "(0)".
         int sectionCount = this.sectionCounts.getInt(sectionText, 0);
         StringBuffer header = new StringBuffer(sectionText);
         header.append("(").append(sectionCount).append(")");
         headerText.setText(header.toString());
      }

      return convertView;
   }

   @Override
   public int getCount() {
      int count;
      if(this.items == null) {
         count = 0;
      } else {
         count = this.items.size();
      }

      return count;
   }

   @Override
   public Object getItem(int position) {
      Object item;
      if(this.items == null) {
         item = null;
      } else {
         item = this.items.get(position);
      }

      return item;
   }

   @Override
   public long getItemId(int position) {
      return position;
   }

   @Override
   public int getPositionForSection(int section) {
      int position;
      // The bound is checked on sectionTexts but the value is read from sectionPositions, so the
      // two arrays are treated as parallel.
      if(section >= 0 && section < this.sectionTexts.length) {
         position = this.sectionPositions[section];
      } else {
         position = -1;
      }

      return position;
   }

   @Override
   public int getSectionForPosition(int position) {
      int section;
      // Example with starts {0,4,9}: position 6 misses with insertion point 2, binarySearch
      // returns -3, and -(-3)-2 gives section 1; position 4 hits index 1 directly; with no starts,
      // or a position before the first start, the result is -1.
      if(position >= 0 && position <= this.getCount()) {
         int index = Arrays.binarySearch(this.sectionPositions, position);
         // A miss yields the section that starts before the position
         section = index < 0 ? -index - 2 : index;
      } else {
         section = -1;
      }

      return section;
   }

   @Override
   public Object[] getSections() {
      return this.sectionTexts;
   }

   @Override
   public View getView(int position, View convertView, ViewGroup parent) {
      DownloadRecord record = this.items.get(position);
      String title = record.title;
      ApkItem item;
      // Listeners are attached only when a row is created; recycled rows keep the ones they
      // already have.
      if(convertView == null) {
         item = new ApkItem(this.context);
         item.setOperateClickListener(this.operateListener);
         item.setOnCheckChangedListener(this.selectionListener);
      } else {
         item = (ApkItem)convertView;
      }

      item.setItemData(record);
      String label = record.label;
      String path = record.path;
      Long size = record.size;
      item.refreshInstallState();
      item.setVersionName(path);
      item.setOnExpandListener(this.expandListener);
      UiHelper.loadAppIcon(this.context, item.getIconView(), title);
      item.setFileSize(UiUtils.formatSizeTwoDecimals(size));
      item.setGameName(label);
      // The checked state comes from selectedKeys and the expanded state from the keys of
      // selectedItems, both matched on the record's key.
      item.setChecked(this.selectedKeys.contains(record.getKey()));
      item.setExand(this.selectedItems.containsKey(record.getKey()));
      return item;
   }

   @Override
   @SuppressWarnings("unchecked")
   public void onDataLoaded(List<? extends Keyed> list, Bundle bundle) {
      // The list is assumed to hold only DownloadRecord items; any other element fails later, when
      // it is read as one.
      this.items = (List<DownloadRecord>)list;
      // With a null bundle the previous section arrays stay in place next to the new items.
      if(bundle != null) {
         this.sectionPositions = bundle.getIntArray("SECTION_POSITION");
         this.sectionTexts = bundle.getStringArray("SECTION_TEXT");
         this.sectionCounts = bundle.getBundle("SECTION_COUNT");
      }

      // Missing arrays become empty ones, so section lookups return -1 instead of throwing.
      if(this.sectionPositions == null) {
         this.sectionPositions = new int[0];
      }

      if(this.sectionTexts == null) {
         this.sectionTexts = new String[0];
      }

      if(this.sectionCounts == null) {
         this.sectionCounts = new Bundle();
      }

      // Called only after every field is set, so the redraw sees consistent items and sections.
      this.notifyDataSetChanged();
   }

   /**
    * Every input path is returned, missing ones included; missing files only cause their stored
    * records to be deleted. Example: ["a","b"] with b absent returns ["a","b"] and deletes ["b"].
    */
   public final List<String> filterAndReport(List<String> paths) {
      ArrayList<String> result = new ArrayList<>();
      ArrayList<String> missing = new ArrayList<>();

      for(String path : paths) {
         if(!StringUtils.fileExists(path)) {
            missing.add(path);
         }

         result.add(path);
      }

      // The delete is skipped when every file exists.
      if(!missing.isEmpty()) {
         ApkRecordDao.deleteByPaths(this.context, missing);
      }

      return result;
   }
}
