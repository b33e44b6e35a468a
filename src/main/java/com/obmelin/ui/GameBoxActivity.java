/*
 * Shows the apps from InstalledAppDao.getTypeOneApps in a grid. A tap runs BackgroundCleaner on
 * the app's package and toasts the outcome. A long press turns on delete mode, in which getView
 * shakes each icon and shows a delete badge, and Back turns it off. Tapping a badge writes
 * APP_TYPE 0 for that package through ContentHelper and removes the record from the adapter. The
 * grid loads via startLoad in onCreate and again whenever the package-change URI is notified,
 * through an observer registered in onCreate and unregistered in onDestroy.
 */
package com.obmelin.ui;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.ContentObserver;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obmelin.R;
import com.obmelin.adapter.BaseItemAdapter;
import com.obmelin.dao.InstalledAppDao;
import app.database.ContentHelper;
import com.obmelin.mgmt.apps.BackgroundCleaner;
import app.geetest.UiHelper;
import com.obmelin.mgmt.domain.PackageRecord;
import com.obmelin.provider.DatabaseProvider;

import java.util.ArrayList;
import java.util.List;

public class GameBoxActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener {
    private GridView gridView;
    private GameBoxAdapter adapter;
    /**
     * Shared with GameBoxAdapter.getView, where true means shaking icons and visible badges on
     * every cell. A long press sets it and Back clears it.
     */
    private boolean deleteMode = false;

    /**
     * Created during activity construction on the main thread, so the observer's onChange, and its
     * adapter reload, run on the main thread.
     */
    private Handler handler = new Handler();
    private PackageChangeObserver observer = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.game_box);

        this.gridView = (GridView) findViewById(R.id.game_grid);
        this.gridView.setOnItemClickListener(this);
        this.gridView.setOnItemLongClickListener(this);
        adapter = new GameBoxAdapter(getApplicationContext());
        gridView.setAdapter(adapter);
        adapter.startLoad();

        this.observer = new PackageChangeObserver(this.handler);
        // notifyForDescendants is false, so only notifications on exactly this URI trigger a
        // reload.
        getContentResolver().registerContentObserver(DatabaseProvider.getPackageChangeUri(), false, this.observer);
    }

    @Override
    protected void onDestroy() {
        // Stops the observer registered in onCreate, so it no longer reloads this activity's
        // adapter after destruction.
        getContentResolver().unregisterContentObserver(observer);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The first Back only leaves delete mode and redraws the grid without badges. A second
        // Back closes the activity.
        if (deleteMode) {
            deleteMode = false;
            adapter.notifyDataSetChanged();
        } else {
            super.onBackPressed();
        }
    }
    
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // In delete mode a tap on a cell does nothing; only the badge acts then.
        if (!this.deleteMode) {
            PackageRecord appItem = adapter.getItemAt(position);
            if (appItem != null) {
                try {
					// An IllegalAccessException from creating or running the cleaner is only
					// logged, so no toast appears in that case.
					new BackgroundCleaner(getApplicationContext()).clean(appItem.getPackageName(), new BackgroundCleaner.CleanListener() {
	                    @Override
	                    public void onCleanFinished(int successCount, long size) {
	                        // Clamps the reported values for the message. A count of 0 shows as 1
	                        // and a negative size shows as 0, so (0, -5) gives "1" and the
	                        // formatted size of 0 bytes.
	                        successCount = successCount <= 0 ? 1 : successCount;
	                        size = size < 0 ? 0 : size;
	                        String msg = GameBoxActivity.this.getString(R.string.accelerate_startup_tip, successCount, Formatter.formatFileSize(GameBoxActivity.this.getApplicationContext(), size));
	                        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
	                    }
	                });
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
            }
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Only the first long press acts. Later ones while already in delete mode neither vibrate
        // nor redraw.
        if (!deleteMode) {
            deleteMode = true;
            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            vibrator.vibrate(50);

            adapter.notifyDataSetChanged();
        }
        return false;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        // Within this class, only the delete badges get this activity as their click listener, set
        // in getView. Each badge carries its PackageRecord as its tag.
        case R.id.delete:
            PackageRecord item = (PackageRecord) view.getTag();
            if (item != null) {
                Context context = getApplicationContext();
                String packageName = item.getPackageName();
                // Mark the app as no longer belonging to the game box
                ContentValues values = new ContentValues();
                values.put("APP_TYPE", Integer.valueOf(0));
                // Updates only the app-table rows whose PACKAGE_NAME equals this package, then
                // notifies observers of the app URI.
                ContentHelper.update(context, context.getContentResolver(),
                        DatabaseProvider.getAppUri(), values, "PACKAGE_NAME= ?", new String[]{packageName});
                context.getContentResolver().notifyChange(DatabaseProvider.getAppUri(), null);
                // This activity's observer watches the package-change URI, not the app URI. The
                // grid is therefore updated by removing the item directly, not by a reload.
                adapter.removeItem(item);
            }
            break;
        }
    }

    /**
     * Grid adapter over a list of PackageRecord. loadData reads the records, and onDataLoaded
     * swaps them into items and redraws.
     */
    private final class GameBoxAdapter extends BaseItemAdapter {
        private List<PackageRecord> items = null;

        public GameBoxAdapter(Context c) {
            super(c);
            items = new ArrayList<PackageRecord>();
        }

        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int position) {
            // Unlike getItemAt, this has no range check, so an out-of-range position throws
            // IndexOutOfBoundsException.
            return items == null ? null : items.get(position);
        }

        /**
         * Removal uses PackageRecord's equals. If the record is absent, nothing is removed, but
         * the grid still redraws.
         */
        public void removeItem(PackageRecord item) {
            items.remove(item);
            this.notifyDataSetChanged();
        }

        @Override
        public long getItemId(int position) {
            // Ids are just positions, so they shift when an item is removed.
            return position;
        }

        public PackageRecord getItemAt(int position) {
            // Returns null for any position outside 0 to getCount() - 1, such as -1 or the count
            // itself. onItemClick checks for that null.
            if (position >= 0 && position < getCount()) {
                return items.get(position);
            } else {
                return null;
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            View view = convertView;

            // Only a new cell is inflated and sized. A recycled cell reuses the ViewHolder stored
            // in its tag.
            if (view == null) {
                LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE);
                view = layoutInflater.inflate(R.layout.game_box_item, null);

                holder = new ViewHolder();
                holder.iconContainer = (ViewGroup) view.findViewById(R.id.icon_layout);
                holder.iconView = (ImageView) view.findViewById(R.id.icon);
                holder.deleteView = (ImageView) view.findViewById(R.id.delete);
                holder.deleteView.setOnClickListener(GameBoxActivity.this);
                holder.nameView = (TextView) view.findViewById(R.id.game_name);
                view.setTag(holder);

                Drawable deleteIcon = context.getResources().getDrawable(R.drawable.gamebox_item_delete_normal);
                int deleteIconSize = deleteIcon.getIntrinsicWidth();

                int iconSize = context.getResources().getDimensionPixelSize(android.R.dimen.app_icon_size);
                LinearLayout.LayoutParams containerParams = (LinearLayout.LayoutParams) holder.iconContainer.getLayoutParams();
                // Sizes the icon container to the icon size plus the badge width in both
                // directions. For example, a 48 px icon with a 20 px badge gives a 68 by 68 px
                // container.
                containerParams.width = iconSize + deleteIconSize;
                containerParams.height = iconSize + deleteIconSize;

            } else {
                holder = (ViewHolder) view.getTag();
            }

            PackageRecord item = items.get(position);

            holder.nameView.setText(item.getAppName());

            // Animation and badge visibility are set on every bind, because a recycled cell may
            // still carry the other mode's state.
            if (deleteMode) {
                Animation shakeAnimation = AnimationUtils.loadAnimation(context, R.anim.icon_shake);
                holder.iconView.startAnimation(shakeAnimation);
                holder.deleteView.setVisibility(View.VISIBLE);
            } else {
                holder.iconView.clearAnimation();
                holder.deleteView.setVisibility(View.GONE);
            }
            // The tag is reset on each bind, so a recycled badge always refers to the record the
            // cell now shows.
            holder.deleteView.setTag(item);

            UiHelper.loadAppIcon(context, holder.iconView, item.getPackageName());
            return view;
        }

        @Override
        public final int onDataLoaded(Object result) {
            // A result that is not a List throws ClassCastException here.
            List<PackageRecord> results = (List<PackageRecord>) result;
            // A null result keeps the current items, so the grid is not emptied by a
            // failed reload.
            if (results != null) {
                items.clear();
                items.addAll(results);
                this.notifyDataSetChanged();
            }
            // Returns how many records were loaded, or 0 when the result is null.
            return results == null? 0 : results.size();
        }

        @Override
        public final Object loadData() {
            return InstalledAppDao.getTypeOneApps(context);
        }
    }

    /**
     * Holds per-cell view references, stored as the cell's tag so that getView skips findViewById
     * on recycled cells.
     */
    static final class ViewHolder {
        public ViewGroup iconContainer;
        public ImageView iconView;
        public ImageView deleteView;
        public TextView nameView;
    }

    /**
     * Reloads the whole grid on each notification of the package-change URI. onChange runs on the
     * handler passed in, the activity's main-thread handler.
     */
    final class PackageChangeObserver extends ContentObserver {
        public PackageChangeObserver(Handler handler) {
            super(handler);
        }

        @Override
        public final void onChange(boolean selfChange) {
            super.onChange(selfChange);
            // The reload replaces items through onDataLoaded but leaves deleteMode as it is.
            GameBoxActivity.this.adapter.startLoad();
        }
    }
}
