/*
 * A list fragment whose rows depend on the "mode" argument: the result of
 * AppUtils.queryAllInstalled (mode 2 and unknown modes), AppTable rows on phone storage that pass
 * a PackageManager install-location check (mode 8), or upgradable apps together with their upgrade
 * download tasks (mode 4). loadData builds the list, and buildLoadExtras sorts it in place by the
 * current sort order and computes section titles, start positions and counts. onLoadFinished then
 * updates the host's tab count and, in mode 4, an ignored-updates header. A sort choice from the
 * menu is saved under a per-mode key and re-applied to the adapter's current items, and in mode 4
 * a content observer, registered only between onStart and onStop, refreshes the adapter's upgrade
 * tasks when their count changes.
 */
package app.ui.fragment;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.appcompat.view.ActionMode;
import androidx.fragment.app.FragmentActivity;
import androidx.loader.content.Loader;

import com.obmelin.R;
import com.obmelin.ui.ManageActivity;
import com.obmelin.ui.widget.CustomTabPageIndicator;

import app.backup.task.DownloadStateTracker;
import app.backup.task.ResourceUtil;
import app.util.StringUtils;
import app.data.DownloadDao;
import app.database.ContentHelper;
import app.db.table.AppTable;
import app.db.table.DownloadInfoTable;
import app.download.model.SortOrder;
import app.download.model.StorageLocation;
import app.download.model2.DownloadInfo;
import app.download.model2.DownloadTask;
import app.download.model2.Keyed;
import app.geetest.UiHelper;
import app.ui.NotificationHelper;
import app.ui.PreferenceUtil;
import app.ui.ResultCallback;
import app.ui.list.ManageListAdapter;
import app.ui.list.PackageCleanupTask;
import app.ui.list.TabPagerAdapter;
import app.ui.list.UpgradeListAdapter;
import app.ui.AppUtils;

import java.io.File;
import java.text.Collator;
import java.text.RuleBasedCollator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ManageFragment extends BaseListFragment  {


	// list mode from the "mode" argument: 2, 4 (upgradable apps) or 8
	public int mode;
	/**
	 * Created lazily by getAdapter; loadData in mode 4 and the observer call it directly, so
	 * getAdapter must have run before either.
	 */
	public UpgradeListAdapter adapter;
	/**
	 * Only created in mode 4; in every other mode it stays null and onStart and onStop skip
	 * registration.
	 */
	public MediaObserver observer;
	
	/**
	 * Upgrade task count seen at the observer's last refresh; starting at -1 makes the first
	 * notification with any non-negative count reload.
	 */
	public int lastCount = -1;
	/**
	 * Set after the first empty upgradable result has called ResourceUtil.syncResourcesFromNet, so
	 * later empty loads do not call it again for this instance.
	 */
	public boolean emptyChecked = false;
	
	/**
	 * Compares only the task count, so a change that leaves the count the same does not refresh
	 * the adapter.
	 */
	public class MediaObserver extends ContentObserver {

		public MediaObserver(Handler handler) {
			super(handler);
		}
		
		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			int count = DownloadDao.countUpgradeTasks(mContext);
			if (lastCount!= count){
				List<DownloadInfo> downloads = DownloadDao.findUpgradeTasks(mContext);
				adapter.setApkInfos(downloads);
				adapter.notifyDataSetChanged();
				lastCount = count;
			}
		}
		
	}
	
	/**
	 * Re-sorts without reloading: buildLoadExtras sorts the adapter's own list in place and
	 * recomputes sections, then onLoadFinished republishes it. Passing an order equal to the
	 * current one does nothing.
	 */
	public void setSortOrder(SortOrder sortOrder) {
		if (!this.sortOrder.equals(sortOrder)){
			this.sortOrder = sortOrder;
			List<DownloadTask> data = adapter.items;
			onLoadFinished(listLoader, data, buildLoadExtras(data));
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing argument falls back to mode 2.
		mode = getArguments().getInt("mode", 2);
		if(mode == 4) {
			observer = new MediaObserver(handler);
		}
		NotificationHelper.getInstance().cancelInstallNotification();
		
	}
	
	
	/**
	 * Sends the count to the hosting ManageActivity's tab adapter under a flag (mode 2 gives 2,
	 * mode 4 gives 1, any other mode gives 4), then repopulates the indicator tabs. Returns early
	 * when the host is not a ManageActivity or createAdapter returns null.
	 */
	public void updateTabCount(int count){
		
		TabPagerAdapter adapter = null;
		CustomTabPageIndicator indicator = null;
		FragmentActivity activity = getActivity();
		if (activity != null && activity instanceof ManageActivity){
			ManageActivity manageActivity = (ManageActivity) activity;
			adapter = manageActivity.createAdapter();
			indicator = manageActivity.getTabIndicator();
		}
		if (adapter == null){
			return;
		}
		int flag = 4;
		switch(mode){
		case 2:
			flag = 2;break;
		case 4:
			flag = 1;break;
		}
		adapter.setTabFlag(flag, count);
		indicator.populateTabs();
	}
	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The base class gets the first chance to handle the item.
		if (super.onOptionsItemSelected(item)) return true;
		SortOrder sortOrder = null;
		// sortType is the code persisted for loadSortOrder: 0 name, 1 location, 2 date, 3 size.
		int sortType = 0;
		switch (item.getItemId()) {
		case R.id.m_menu_type_time:
			sortType = 2;
			sortOrder = SortOrder.DATE_DESC;
			break;
		case R.id.m_menu_type_name:
			sortType = 0;
			sortOrder = SortOrder.NAME_ASC;
			break;
		case R.id.m_menu_type_size:
			sortType = 3;
			sortOrder = SortOrder.SIZE_DESC;
			break;
		case R.id.m_menu_type_place:
			sortType = 1;
			sortOrder = SortOrder.LOCATION;
			break;
		}
		if (sortOrder != null){
			// Stored under getTagName(), which includes the mode, so each mode keeps its own sort
			// choice.
			PreferenceUtil.getInstance(mContext).putInt(getTagName(),sortType);
			setSortOrder(sortOrder);
			return true;
		}else{
			return false;
		}
	}

	@Override
	public SortOrder loadSortOrder(Context context) {
		SortOrder order = SortOrder.NAME_ASC;
		int sortType = PreferenceUtil.getInstance(context).getInt(getTagName(), 0);
		switch (sortType) {
		case 1:
			order = SortOrder.LOCATION;
			break;
		case 2:
			order = SortOrder.DATE_DESC;
			break;
		case 3:
			order = SortOrder.SIZE_DESC;
			break;
		}
		return order;
	}

	
	@Override
	public void onStart() {
		super.onStart();
		if (observer != null){
			// Passing true also delivers changes for URIs below the table URI.
			mContext.getContentResolver().registerContentObserver(DownloadInfoTable.CONTENT_URI, true, observer);
		}
	}
	
	@Override
	public void onStop() {
		super.onStop();
		if (observer != null){
			mContext.getContentResolver().unregisterContentObserver(observer);
		}
	}
	
	@Override
	public int getEmptyTextRes() {
		// Returns 0 for mode 2 and for any mode other than 4 and 8.
		int res = 0;
		switch (mode){
		case 2:
			break;
		case 8:
			res = R.string.sd_apps_empty;
			break;
		case 4:
			res = R.string.profile_no_upgrade_text;
			break;
		}
		return res;
	}
	
	
	@Override
	public int getEmptyIconRes() {
		int res = 0;
		switch (mode){
		case 2:
			break;
		case 8:
			res = R.drawable.ic_empty_sd_apps;
			break;
		case 4:
			res = R.drawable.icon_upgrade;
			break;
		}
		return res;
	}
	
	@Override
	public Bundle buildLoadExtras(List<? extends Keyed> list) {
		SortOrder sortOrder = this.sortOrder;
		Bundle ret = new Bundle();
		Bundle sectionCount = new Bundle();
		List<String> sections = new ArrayList<String>();
		List<Integer> sectionPositions = new ArrayList<Integer>();
		if (list != null && !list.isEmpty()){
			switch (sortOrder){
			// The SIZE_DESC order sorts by size and puts every row in one size section. For
			// example, 5 rows give a section at position 0 with a count of 5.
			case SIZE_DESC:
				// Each comparator is created once and kept in a static field shared by all
				// instances.
				if (SizeComparator.sizeOrder == null){
					SizeComparator.sizeOrder = new SizeComparator();
				}
				Collections.sort((List<DownloadTask>)list, SizeComparator.sizeOrder);
				String size = mContext.getString(R.string.list_sort_size_section);
				sections.add(size);
				sectionPositions.add(0);
				sectionCount.putInt(size, list.size());
				break;
			case DATE_DESC:
				if (ModifiedComparator.modifiedOrder == null){
					ModifiedComparator.modifiedOrder = new ModifiedComparator();
				}
				Collections.sort((List<DownloadTask>)list, ModifiedComparator.modifiedOrder);
				// A row's section comes from UiHelper.diffDate(3, now, date): 0 or less is today,
				// below 7 is this week, otherwise earlier; a lastModified of 0 or less is compared
				// as the current time. For example, a result of 3 goes to this week.
				Date now = new Date();
				String today = mContext.getString(R.string.list_sort_today_section);
				String thisWeek = mContext.getString(R.string.list_sort_week_section);
				String earlier = mContext.getString(R.string.list_sort_earlier_section);
				int i = 0;
				for (DownloadTask entry: (List<DownloadTask>) list){
					String section;
					long d = entry.lastModified;
					long diff = UiHelper.diffDate(3, now, d > 0? new Date(d) :new Date());
					if (diff <= 0){
						section = today;
					}else if (diff < 7){
						section = thisWeek;
					}else{
						section = earlier;
					}
					// A title is added only at the index i of its first row; later rows with that
					// title only raise its count. For example, rows today, today, this week give
					// the counts 2 and 1, with the first rows at indexes 0 and 2.
					if (!sections.contains(section)){
						StringUtils.addSection(sections, section, i, sectionPositions);
					}
					i++;
					incrementCounter(section, sectionCount);
				}
				break;
			case NAME_ASC:
				if (NameComparator.nameOrder == null){
					NameComparator.nameOrder = new NameComparator();
					// Titles are compared with a collator for Locale.CHINA, so the order follows
					// that locale's collation rules rather than raw char values.
					NameComparator.collator = (RuleBasedCollator) Collator.getInstance(Locale.CHINA);
				}
				Collections.sort((List<DownloadTask>)list, NameComparator.nameOrder);
				i = 0;
				for (DownloadTask entry: (List<DownloadTask>) list){
					String section;
					// Every distinct title becomes its own section, so duplicate titles share one
					// section and its count.
					section = entry.title;
					if (!sections.contains(section)){
						StringUtils.addSection(sections, section, i, sectionPositions);
					}
					i++;
					incrementCounter(section, sectionCount);
				}
				break;
			// LOCATION (and any other order) groups rows by storage location and then by name.
			case LOCATION:
			default:
				if (TypeNameComparator.typeNameOrder == null){
					TypeNameComparator.typeNameOrder = new TypeNameComparator();
					TypeNameComparator.collator = (RuleBasedCollator) Collator.getInstance(Locale.CHINA);
				}
				Collections.sort((List<DownloadTask>)list, TypeNameComparator.typeNameOrder);
				String appSection = mContext.getString(R.string.list_sort_sdcard_section);
				String diskSection = mContext.getString(R.string.list_sort_phone_section);
				i = 0;
				for (DownloadTask entry: (List<DownloadTask>) list){
					String section;
					// entries of the fourth storage location go to the first section
					if (entry.type.ordinal() == 3){
						section = appSection;
					}else{
						section = diskSection;
					}
					if (!sections.contains(section)){
						StringUtils.addSection(sections, section, i, sectionPositions);
					}
					i++;
					incrementCounter(section, sectionCount);
				}
				break;
			}
		}
		// A Bundle needs a primitive int array, so the Integer list is copied into one.
		int [] positions = new int[sectionPositions.size()];
		for (int j =0;j<positions.length;j++){
			positions[j] = sectionPositions.get(j);
		}
		ret.putStringArray("SECTION_TEXT", sections.toArray(new String[sections.size()]));
		ret.putIntArray("SECTION_POSITION", positions);
		ret.putBundle("SECTION_COUNT", sectionCount);
		return ret;
	}

	
	/**
	 * Larger sizes come first; equal sizes compare as 0, and because Collections.sort is stable,
	 * those rows keep their earlier relative order.
	 */
	public static final class SizeComparator implements Comparator{

		public static Comparator<DownloadTask>  sizeOrder;
		@Override
		public int compare(Object lhs, Object rhs) {
			DownloadTask e1 = (DownloadTask)lhs;
			DownloadTask e2 = (DownloadTask)rhs;
			long s1 = e1.size;
			long s2 = e2.size;
			return (s1 == s2)? 0: (s1 > s2? -1 : 1);
		}
		
	}

	
	/**
	 * Orders by StorageLocation declaration order, then by title with the static collator, which
	 * buildLoadExtras sets before the first sort.
	 */
	public static final class TypeNameComparator implements Comparator{

		public static Comparator<DownloadTask>  typeNameOrder;
		public static RuleBasedCollator collator;

		@Override
		public int compare(Object lhs, Object rhs) {
			DownloadTask e1 = (DownloadTask)lhs;
			DownloadTask e2 = (DownloadTask)rhs;
			StorageLocation s1 = e1.type;
			StorageLocation s2 = e2.type;
			return (s1 == s2)? collator.compare(e1.title, e2.title) : s1.compareTo(s2);
		}
		
	}

	
	/**
	 * Newest lastModified first; equal times compare as 0.
	 */
	public static final class ModifiedComparator implements Comparator{

		public static Comparator<DownloadTask>  modifiedOrder;
		@Override
		public int compare(Object lhs, Object rhs) {
			DownloadTask e1 = (DownloadTask)lhs;
			DownloadTask e2 = (DownloadTask)rhs;
			long s1 = e1.lastModified;
			long s2 = e2.lastModified;
			return (s1 == s2)? 0: (s1 > s2? -1 : 1);
		}
		
	}

	
	/**
	 * Orders by title only, using the collator that buildLoadExtras sets when it first creates
	 * this comparator.
	 */
	public static final class NameComparator implements Comparator{

		public static Comparator<DownloadTask>  nameOrder;
		public static RuleBasedCollator collator;

		@Override
		public int compare(Object lhs, Object rhs) {
			DownloadTask e1 = (DownloadTask)lhs;
			DownloadTask e2 = (DownloadTask)rhs;
			return collator.compare(e1.title, e2.title);
		}
		
	}


	@Override
	public String getTagName() {
		return super.getTagName() + mode;
	}
	
	@Override
	public List<? extends Keyed> loadData()  {
		System.currentTimeMillis();

		List<DownloadTask> results = null;
		switch (mode){
		case 2:
		{
			results = AppUtils.queryAllInstalled(mContext);
		}
		break;
		case 8:
		{
			// When this test fails, results stays null, which onLoadFinished counts as 0 rows.
			if (!app.ui.AppUtils.isMiui() && !Environment.isExternalStorageEmulated()){
				ContentResolver resolver = mContext.getContentResolver();
				Uri uri = AppTable.CONTENT_URI;
				 String selection = "INSTALL_LOCATION=?";
				 String [] selectionArgs = new String[]{StorageLocation.PHONE.toString()};
				// Only AppTable rows whose INSTALL_LOCATION equals StorageLocation.PHONE's string
				// are read.
				Cursor cursor = ContentHelper.query(mContext, resolver, uri, null, selection, selectionArgs, null);
				results = new ArrayList<DownloadTask>();
				if (cursor != null){
					while(cursor.moveToNext()){
						DownloadTask entry = AppUtils.readPackageEntry(mContext, cursor);
						if (entry != null){
							// An entry is added only if the checks below set external; any
							// exception leaves it false and the entry is dropped.
							boolean external = false;
							try {
								int sdkInt = android.os.Build.VERSION.SDK_INT;
								PackageManager pm = mContext.getPackageManager();
								ApplicationInfo ainfo = null;
								ApplicationInfo appInfo = null;
								String packageName = entry.packageName;
								PackageInfo pInfo = null;
								try {
									if (sdkInt >= 30){
										appInfo = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
									}else{
										appInfo = pm.getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);//检查是否已删除
									}
									
									// If any of these lookups throws NameNotFoundException, the
									// later ones are skipped and their variables stay null. For
									// example, if appInfo is found but this flagless lookup
									// throws, ainfo stays null and the entry is treated as
									// external.
									ainfo = pm.getApplicationInfo(packageName,0);
								    if (sdkInt >= 30){
										pInfo = pm.getPackageInfo(packageName, PackageManager.GET_META_DATA);
									}else{
										pInfo = pm.getPackageInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
									}
								} catch (PackageManager.NameNotFoundException e) {
									pInfo = null;
								}
								if (ainfo == null && appInfo != null){//已删除
									external = true;
								}else {
						            int flags = appInfo.flags;
						            boolean onExternalStorage = (flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE) != 0;
						            boolean isSystemApp = (flags & ApplicationInfo.FLAG_SYSTEM) != 0;
						            if(!onExternalStorage && !isSystemApp && pInfo != null){ 
						            	// The install-location constants are read by reflection; a
						            	// reflection failure goes to the outer catch, so the entry
						            	// is dropped.
						            	int INSTALL_LOCATION_AUTO = PackageInfo.class.getField("INSTALL_LOCATION_AUTO").getInt(null);
						            	int INSTALL_LOCATION_PREFER_EXTERNAL = PackageInfo.class.getField("INSTALL_LOCATION_PREFER_EXTERNAL").getInt(null);
						            	PackageInfo.class.getField("INSTALL_LOCATION_UNSPECIFIED").getInt(null);
						               int installLocation = pInfo.installLocation;  
						               // An app that is not on external storage and not a system
						               // app is kept when its package's installLocation is
						               // prefer-external or auto.
						               if(installLocation == INSTALL_LOCATION_PREFER_EXTERNAL || installLocation == INSTALL_LOCATION_AUTO){  
						            	   external = true;  
						               }  
						            }
								}
							}catch(Exception e){
								e.printStackTrace();
							}
							if (external){
								results.add(entry);
							}
						}
					}
					cursor.close();
				}
			}
		}
		break;
		case 4:
		{
			boolean ignored = false;
			results = AppUtils.queryUpgradableApps(mContext, ignored);
			if (!emptyChecked && results.isEmpty()){
				emptyChecked = true;
				ResourceUtil.syncResourcesFromNet(mContext, true);
			}
			

			List<DownloadInfo> tasks = DownloadDao.findUpgradeTasks(mContext);
			if (tasks != null && !tasks.isEmpty()){
				// Walks the tasks from last to first; a purged row is deleted only in the database
				// and its paths cleared, and the tasks list passed to the adapter below is the one
				// read before this loop.
				for (int i= tasks.size() -1 ; i >= 0; i--){
					DownloadInfo d = tasks.get(i);
					if (d.isCancelled() && !TextUtils.isEmpty(d.filePath) && !new File(d.filePath).exists() 
							 &&
								!d.resumable){			   //如果文件不存在且不能resume
						DownloadDao.deleteById(mContext, d.downloadId);   //把相应记录删除
						DownloadStateTracker.clearPaths(mContext, d.filePath);
					}
				}
			}
			adapter.setApkInfos(tasks);
		}
			break;
		default:
			results = AppUtils.queryAllInstalled(mContext);
			break;
		}
        if(results != null && !results.isEmpty()){
			//判断是否都安装
    		for (int i = results.size() -1 ;i >= 0;i--){
    			DownloadTask entry = results.get(i);
				String packageName = entry.packageName;	
				// A package reported as not installed is passed to AppUtils.onPackageRemoved here;
				// removing it from results is left to that call or to a later reload.
				if (!AppUtils.isPackageInstalled(mContext, packageName)){
					AppUtils.onPackageRemoved(mContext, packageName);
				}
    		}
        }
		System.currentTimeMillis();
		return results;
	}

	@Override
	public void onLoadFinished(Loader<List<? extends Keyed>> loader, List<? extends Keyed> data, Bundle extras) {
		super.onLoadFinished(loader, data, extras);
		int count;
		if (data == null){
			count = 0;
		}else{
			count = data.size();
		}
		updateTabCount(count);
		switch (mode){
		case 2:
		case 8:
			clearHeaderViews();
			break;
		case 4:
		{
			String [] projection = {"PACKAGE_NAME"};
			ContentResolver resolver = mContext.getContentResolver();
			Cursor cursor = ContentHelper.query(mContext, resolver, AppTable.CONTENT_URI, projection,
					"UPGRADABLE_CNT>0 and IGNORE_UPDATE=1", null, null);
			int ignoredCount;
			if (cursor != null){
				ignoredCount = cursor.getCount();
				cursor.close();
			}else{
				ignoredCount = 0;
			}
			if (ignoredCount > 0){
				// With no rows but some ignored updates, the empty view is hidden so that only the
				// header shows; for example, a count of 0 with 3 ignored shows just the header
				// reporting 3.
				if (count == 0){
					emptyView.setVisibility(View.GONE);
				}
				clearHeaderViews();
				// header showing how many updates are ignored
				View view = LayoutInflater.from(mContext).inflate(R.layout.item_ignored_updates, null);
				((TextView) view.findViewById(R.id.ignored_updates_text)).setText(mContext.getString(R.string.upgrade_ignored_count, ignoredCount));
				// The listener receives this fragment and the ignored count taken when the header
				// was built.
				view.setOnClickListener(new CommentCountClickListener(this, ignoredCount));
				headerContainer.addView(view);
				headerContainer.setVisibility(View.VISIBLE);
			}else{
				clearHeaderViews();
			}
		}
			break;
		}
	}

	
	@Override
	public ManageListAdapter getAdapter(){
		if ( adapter == null) {
			adapter = new UpgradeListAdapter(listView, this, mContext,mode);
		}
		return adapter;
	}

	@Override
	public Uri getContentUri() {
		return AppTable.CONTENT_URI;
	}


	
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
	}
	
	@Override
	public void prepareActionMode(ActionMode handle){
		if (adapter != null){
			adapter.clearSelection();
		}
	}

	@Override
	public boolean onCreateActionMode(ActionMode handle, Menu menu) {
		switch(mode){
		case 2:
		{
			 MenuItem out = menu.add(0, R.id.m_menu_uninstall_list, 0, R.string.menu_uninstall_list);
			 out.setIcon(R.drawable.icon_upgrade_out);
			 out.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
			 return true;
		}
		case 8:
		{
			 MenuItem out = menu.add(0, R.id.m_menu_uninstall_list, 0, R.string.menu_uninstall_list);
			 out.setIcon(R.drawable.icon_upgrade_out);
			 out.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
			 return true;
		}
		case 4:
		{
			 MenuItem refresh = menu.add(0, R.id.m_menu_refresh, 0, R.string.menu_refresh);
			 refresh.setIcon(R.drawable.icon_refresh);
			 refresh.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
			 return true;
		}
		default:return false;
		}
	}
	
	@Override
	public boolean onActionItemClicked(ActionMode handle,MenuItem item) {
		// Declared final so the anonymous callback below can use the selection that was current at
		// click time.
		final List<String> keys = adapter.getSelectedKeys();
		if (keys.isEmpty()) {
			return true;
		}
		switch (item.getItemId()) {
		case R.id.m_menu_refresh: {
			UiHelper.checkSilentInstall(new ResultCallback() {
				@Override
				public void onDone() {
					adapter.checkUpdates(keys);
					exitManageMode();
				}
			});
			return true;
		}
		case R.id.m_menu_uninstall_list: {
			PackageCleanupTask task = new PackageCleanupTask(adapter, keys);
			UiHelper.checkSilentInstall(task);
			return true;
		}		
		
		}
		return false;
	}

}
