/*
 * Base for management list screens. It inflates its layout once, reuses it, and loads rows off the
 * main thread through an inner AsyncTaskLoader that calls the subclass's loadInBackgroundData and
 * delivers straight into the adapter. Data reloads on every onStart, and also whenever the
 * subclass's status URI reports a change through a ContentObserver that is registered from onStart
 * to onStop. A footer container slides in or out as the scroll direction changes. The loader is
 * created in onActivityCreated, which must run before onStart because reloadData uses it.
 */
package com.obmelin.fragment;

import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.FragmentActivity;
import androidx.loader.content.AsyncTaskLoader;
import androidx.loader.content.Loader;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obmelin.R;
import com.obmelin.adapter.SectionSelectAdapter;
import com.obmelin.data.enums.SortOrder;
import app.download.model2.Keyed;
import com.obmelin.ui.BaseManageActivity;
import com.obmelin.ui.ManageActivity;
import com.obmelin.ui.widget.BaseManageLayout;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;
import com.obmelin.ui.widget.CustomStickyHeadersListView;

import java.util.List;

public abstract class ManageFragment2 extends BaseFragment implements
		OnScrollListener, OnItemClickListener {

	protected CustomStickyHeadersListView listView;

	protected View emptyView;

	protected View emptyLayout;

	protected ProgressBar loadingView;

	protected TextView tipView;

	protected Button emptyButton;

	private ViewGroup footContainer;

	private ManageChangeObserver changeObserver;

	/**
	 * Created when the fragment is constructed; the content observer posts its onChange calls
	 * through it.
	 */
	protected Handler handler = new Handler();

	protected ManageLoader loader;

	protected SortOrder dataSource;

	protected BaseManageLayout manageLayout;

	protected abstract SortOrder createDataSource(Context context);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The data source is rebuilt on every view creation, even when the cached layout is
		// reused.
		super.onCreateView(inflater, container, savedInstanceState);
		dataSource = createDataSource(mContext);
		if (manageLayout == null) {
			manageLayout = (BaseManageLayout) inflater.inflate(
					R.layout.base_manage_fragment, null);
			View monkeyView = manageLayout;

			listView = (CustomStickyHeadersListView) monkeyView
					.findViewById(android.R.id.list);
			listView.setAdapter(getAdapter());
			listView.setOnItemClickListener((OnItemClickListener) this);
			listView.setOnScrollListener((OnScrollListener) this);

			emptyView = monkeyView.findViewById(android.R.id.empty);
			emptyLayout = monkeyView.findViewById(R.id.empty_layout);
			// The list shows emptyView whenever its adapter has no rows.
			listView.setEmptyView(emptyView);
			footContainer = (ViewGroup) monkeyView
					.findViewById(R.id.foot_content);

			loadingView = (ProgressBar) monkeyView.findViewById(R.id.loading);
			tipView = (TextView) monkeyView.findViewById(R.id.tip);
			// The empty icon goes in the top drawable slot, so it sits above the tip text.
			tipView.setCompoundDrawablesWithIntrinsicBounds(0,
					getEmptyIconRes(), 0, 0);
			// A resource id of 0 means no text, which leaves the layout's own text in place.
			if (getEmptyTextRes() != 0) {
				tipView.setText(getEmptyTextRes());
			}
			emptyButton = (Button) monkeyView.findViewById(R.id.empty_btn);

			setHasOptionsMenu(true);

			// Scrolling down hides the footer, and scrolling up shows it again.
			manageLayout
					.setListener(new BaseManageLayout.ScrollDirectionListener() {
						@Override
						public void onDirectionChanged(boolean down) {
							if (down) {
								hideFootView();
							} else {
								showFootView();
							}
						}
					});
		}

		ViewGroup parent = (ViewGroup) manageLayout.getParent();
		if (parent != null) {
			parent.removeView(manageLayout);
		}
		return manageLayout;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		loader = new ManageLoader(mContext);
		// Leaves at least 1000 ms between the end of one background load and the start of the
		// next, so a burst of content changes does not cause back-to-back reloads.
		loader.setUpdateThrottle(1000);
		changeObserver = new ManageChangeObserver(handler);
	}

	/**
	 * Returns null by default; a subclass can build per-result extras here, for example counters
	 * made with increaseCount, and they reach onLoadFinished together with the rows.
	 */
	protected Bundle buildLoaderArgs(List<? extends Keyed> result) {
		return null;
	}

	protected abstract Uri getStatusUri2();

	@Override
	public void onStart() {
		super.onStart();
		// Reloads on every start. The observer is registered afterwards with notifyForDescendants
		// false, so only changes to that exact URI trigger onContentChanged.
		reloadData();
		Uri uri = getStatusUri2();
		if (uri != null) {
			mContext.getContentResolver().registerContentObserver(uri, false,
					changeObserver);
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		loader.stopLoading();
		Uri uri = getStatusUri2();
		// Unregisters only when the URI is non-null, as onStart does; getStatusUri2 must give the
		// same answer in both places.
		if (uri != null) {
			mContext.getContentResolver().unregisterContentObserver(
					changeObserver);
		}
	}

	public abstract void refreshAdapter();

	protected abstract int getEmptyTextRes();

	protected abstract int getEmptyIconRes();

	/**
	 * The footer container is made visible on the first add, so it appears as soon as it holds a
	 * view.
	 */
	public final void addFootView(View footView) {
		footContainer.addView(footView);
		footContainer.setVisibility(View.VISIBLE);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		getAdapter();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		getAdapter();
	}

	public abstract SectionSelectAdapter getAdapter();

	public abstract boolean prepareMenu(Menu menu);

	public abstract boolean handleMenuItem(MenuItem item);

	/**
	 * A running loader is reset first, so the forced load from onStartLoading always starts a
	 * fresh background pass.
	 */
	public final void reloadData() {
		if (loader.isStarted()) {
			loader.reset();
		}
		loader.startLoading();
	}

	/**
	 * Requires dataSource to have been set in onCreateView, because equals is called on the
	 * current value. Setting an equal source does nothing.
	 */
	public void setDataSource(SortOrder dataSource) {
		if (this.dataSource.equals(dataSource)) {
			return;
		}
		this.dataSource = dataSource;
		this.reloadData();
	}

	public abstract List<? extends Keyed> loadInBackgroundData();

	/**
	 * Hides the progress bar and shows the empty layout on every delivery; when there is no
	 * adapter, the result is simply dropped.
	 */
	public void onLoadFinished(Loader<List<? extends Keyed>> loader,
			List<? extends Keyed> result, Bundle args) {
		SectionSelectAdapter adapter = getAdapter();
		if (adapter != null) {
			adapter.updateData(result, args);
		}
		loadingView.setVisibility(View.GONE);
		emptyLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Requires an attached activity, because the tag is taken from the host activity's simple
	 * class name.
	 */
	@Override
	public String getTagName() {
		return getActivity().getClass().getSimpleName();
	}

	/**
	 * Assumes that any host activity is a BaseManageActivity.
	 */
	protected void notifyActivityCounts(int totalCount, int selectedCount) {
		FragmentActivity activity = this.getActivity();
		if (activity != null) {
			((BaseManageActivity) activity).updateCounts(totalCount,
					selectedCount);
		}
	}

	/**
	 * Overrides deliverResult without calling the base method, so results go directly to
	 * onLoadFinished together with args from buildLoaderArgs rather than through LoaderManager.
	 */
	final class ManageLoader extends AsyncTaskLoader {

		public ManageLoader(Context context) {
			super(context);
		}

		@Override
		public Object loadInBackground() {
			return loadInBackgroundData();
		}

		@Override
		public void deliverResult(Object data) {
			onLoadFinished(this, (List<? extends Keyed>) data,
					buildLoaderArgs((List<? extends Keyed>) data));
		}

		@Override
		protected void onStartLoading() {
			// Every start forces a new background load; no earlier result is cached or
			// re-delivered.
			forceLoad();
		}

	}

	final class ManageChangeObserver extends ContentObserver {

		public ManageChangeObserver(Handler handler) {
			super(handler);
		}

		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			// Any change to the watched URI triggers a full reload, subject to the loader's
			// throttle.
			onContentChanged();
		}

	}

	/**
	 * Keeps an int counter in the bundle: a missing key becomes 1, and an existing 1 becomes 2.
	 */
	protected static void increaseCount(String key, Bundle bundle) {
		if (bundle.containsKey(key)) {
			bundle.putInt(key, bundle.getInt(key) + 1);
		} else {
			bundle.putInt(key, 1);
		}
	}

	public void onContentChanged() {
		reloadData();
	}

	/**
	 * Does something only when the host is a ManageActivity, and then requires getAdapter to be
	 * non-null.
	 */
	public final void updateManageTitle() {
		FragmentActivity activty = getActivity();
		if (activty != null && activty instanceof ManageActivity) {
			SectionSelectAdapter adapter = getAdapter();
			((ManageActivity) activty).onSelectionChanged(
					adapter.getSelectedKeys().size(),
					adapter.isAllSelected());
		}
	}

	public final void refreshManageMenu() {
		FragmentActivity activity = getActivity();
		if (activity != null && activity instanceof ManageActivity) {
			((ManageActivity) activity).finishActionMode();
		}
	}

	/**
	 * The getAnimation check prevents overlapping animations. The container is set to GONE at once
	 * while the slide-out plays with fill-after, and clearing the animation when it ends lets the
	 * next call through.
	 */
	protected final void hideFootView() {
		if (footContainer.getAnimation() == null
				&& footContainer.getVisibility() == View.VISIBLE) {
			Animation animOut = AnimationUtils.loadAnimation(mContext,
					R.anim.push_bottom_out);
			animOut.setFillAfter(true);

			footContainer.setVisibility(View.GONE);
			animOut.setAnimationListener(new AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					footContainer.clearAnimation();
				}

			});
			footContainer.startAnimation(animOut);
		}
	}

	/**
	 * Mirrors hideFootView: it acts only when the container is GONE and not animating, makes it
	 * VISIBLE, plays the slide-in, and clears the animation at the end.
	 */
	protected final void showFootView() {
		if (footContainer.getAnimation() == null
				&& footContainer.getVisibility() == View.GONE) {
			Animation animIn = AnimationUtils.loadAnimation(mContext,
					R.anim.push_bottom_in);

			footContainer.setVisibility(View.VISIBLE);
			animIn.setAnimationListener(new AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					footContainer.clearAnimation();
				}

			});
			animIn.setFillAfter(true);
			footContainer.startAnimation(animIn);
		}
	}

}
