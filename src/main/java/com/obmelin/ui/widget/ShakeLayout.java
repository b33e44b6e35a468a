/*
 * Shows a shake-to-discover panel driven by five states: hidden, waiting with a two-frame image
 * animation, loading, loaded with a list of results, and failed. notifyShakeLayout is the only
 * place the state changes, and it swaps the images, the list's visibility and the animation
 * thread. show, onshake and pause drive it, and the adapter's data observer moves it from loading
 * to a result. Results come from a DataDirAdapter created on the first request and dropped on
 * pause, unless the user left to open an item, so returning from that item keeps the list. Timed
 * work runs on plain threads, but view changes are posted to SystemUtil's handler.
 */
package com.obmelin.ui.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.obmelin.R;
import com.obmelin.data.adapter.DataDirAdapter;
import com.obmelin.data.net.UriHelper;
import com.obmelin.system.SystemUtil;
import com.obmelin.ui.manager.ConfigManager;
import com.obmelin.ui.manager.ListViewManager;
import com.obmelin.ui.manager.PageLayoutManager;
import com.obmelin.ui.manager.SettingManager;
import com.obmelin.util.UiUtil;

public class ShakeLayout extends ScrollView {
	public final static int STATE_INVISIBLE = 0;
	public final static int STATE_WAITING = 1;
	public final static int STATE_DATA_LOADING = 2;
	public final static int STATE_DATA_LOAD_SUCCEED = 3;
	public final static int STATE_DATA_LOAD_DEFEAT = 4;

	protected final static int ID_TEXT_IMAGEVIEW = 1001;
	protected final static int ID_IMAGE_IMAGEVIEW = 1002;
	protected final static int ID_LIST = 1003;

	/**
	 * Holds one of the STATE_* values; after construction it is changed only by notifyShakeLayout.
	 */
	protected int state = STATE_INVISIBLE;
	protected boolean isWaitingAnimationRunning = false;
	/**
	 * Set when a list item is clicked. It tells pause to keep the state and adapter, and tells
	 * show(true) to restore them.
	 */
	protected boolean isToGameDatail = false;
	protected RelativeLayout relativeLayout;
	protected ImageView textImageView;
	protected ImageView diguaImageView;
	protected ListView listView;
	protected Context context;
	protected DataDirAdapter adapter;
	protected WaitingAnimationThread waitingAnimationThread;
	protected float scalX;
	protected float scalY;
	/**
	 * The time of the last query, which Observer uses to keep the loading state visible for at
	 * least one second.
	 */
	protected long requestTime;
	protected int screenWidth;
	protected int screenhHeight;
	protected Animation animation;
	/**
	 * The page id this panel belongs to; animation frames are drawn only while it matches the
	 * current page.
	 */
	protected long pid;
	protected Observer observer;

	public ShakeLayout(Context context, long pid) {
		super(context);
		this.context = context;
		this.pid = pid;
		scalX = UiUtil.getScalX(context, UiUtil.isPad(context));
		scalY = UiUtil.getScalY(context);
		screenWidth = UiUtil.getScreenWidth(context);
		screenhHeight = UiUtil.getScreenHeight(context);
		observer = new Observer();
		state = STATE_INVISIBLE;
		// The panel starts hidden; show makes it visible.
		this.setVisibility(GONE);
		init();
	}

	protected void init() {
		this.setVerticalScrollBarEnabled(false);

		relativeLayout = new RelativeLayout(context);
		relativeLayout.setLayoutParams(new FrameLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		addView(relativeLayout);

		textImageView = new ImageView(context);
		textImageView.setId(ID_TEXT_IMAGEVIEW);
		relativeLayout.addView(textImageView);

		diguaImageView = new ImageView(context);
		diguaImageView.setId(ID_IMAGE_IMAGEVIEW);
		relativeLayout.addView(diguaImageView);

		// The image is 174 by 190 units, scaled, centred horizontally, and placed 36 units below
		// the text image.
		RelativeLayout.LayoutParams diguaImageViewLP = new RelativeLayout.LayoutParams(
				(int) (174 * scalX), (int) (190 * scalX));
		diguaImageViewLP.setMargins(0, (int) (36 * scalY), 0, 0);
		diguaImageViewLP.addRule(RelativeLayout.CENTER_HORIZONTAL,
				RelativeLayout.TRUE);
		diguaImageViewLP.addRule(RelativeLayout.BELOW, ID_TEXT_IMAGEVIEW);
		diguaImageView.setLayoutParams(diguaImageViewLP);

		listView = new ListView(context);
		listView.setVisibility(GONE);
		listView.setId(ID_LIST);
		listView.setVerticalScrollBarEnabled(false);

		relativeLayout.addView(listView);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				isToGameDatail = true;
				ListViewManager.getInstance().OnItemClick(view);
			}
		});
	}

	/**
	 * The orientation layout is applied before the panel becomes visible. On return from an item,
	 * passing the current state is a no-op in notifyShakeLayout, so the earlier result stays on
	 * screen; otherwise the panel restarts in waiting.
	 */
	public void show(boolean back) {
		notifyForConfig();
		if (back && isToGameDatail) {
			notifyShakeLayout(state);
		} else {
			notifyShakeLayout(STATE_WAITING);
		}
		this.setVisibility(VISIBLE);
		// Cleared so that the next pause treats leaving as a normal exit.
		isToGameDatail = false;
	}

	public void onshake() {
		// Shakes are ignored while hidden or while loading, so repeated shakes during a request do
		// not start another query.
		if (state == STATE_WAITING || state == STATE_DATA_LOAD_SUCCEED
				|| state == STATE_DATA_LOAD_DEFEAT) {
			if (SettingManager.isSound()) {
				MediaPlayer musicPlayer = MediaPlayer.create(context,
						R.raw.shake1);
				// A new player is created for each shake, so each one is released when its sound
				// ends.
				musicPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					public void onCompletion(MediaPlayer mp) {
						mp.release();
					}
				});
				musicPlayer.start();
			}
			notifyShakeLayout(STATE_DATA_LOADING);
		}
	}

	/**
	 * The animation thread is always stopped. The state and adapter are dropped only when the user
	 * is not going to an item.
	 */
	public void pause() {
		stopWaitingAnimationThread();
		if (!isToGameDatail) {
			notifyShakeLayout(STATE_INVISIBLE);
			if(adapter != null){
				adapter.onPause();
			}
			// Clearing the field makes the next request build a fresh adapter.
			this.adapter = null;
		}
	}

	protected void stopWaitingAnimationThread() {
		if (this.waitingAnimationThread != null) {
			this.waitingAnimationThread.finish();
			this.waitingAnimationThread = null;
		}
	}

	public void notifyShakeLayout(int state) {
		// A call with the current state returns at once, with no image or thread changes.
		if (this.state != state) {
			int lastState = this.state;
			this.state = state;
			// Leaving waiting stops the frame thread before the new state's images are set.
			if (lastState == STATE_WAITING) {
				stopWaitingAnimationThread();
			}
			if (this.state != STATE_INVISIBLE) {
				this.setVisibility(VISIBLE);
			}
			// The list is shown only in the loaded state and hidden in every other state.
			if (this.state != STATE_DATA_LOAD_SUCCEED) {
				this.listView.setVisibility(GONE);
			}
			switch (this.state) {
			case STATE_INVISIBLE:
				this.setVisibility(GONE);
				break;
			case STATE_WAITING:
				textImageView.setImageResource(R.drawable.shake_waiting_text);
				statWaitingAnimation();
				break;
			case STATE_DATA_LOADING:
				textImageView.setImageResource(R.drawable.shaking_text);
				diguaImageView.setImageResource(R.drawable.shaking);
				requseData();
				break;
			case STATE_DATA_LOAD_SUCCEED:
				textImageView.setImageResource(R.drawable.shake_succeed);
				diguaImageView.setImageResource(R.drawable.shake_waiting_1);
				// The animation is loaded once and reused for later results.
				if (this.animation == null)
					animation = AnimationUtils.loadAnimation(context,
							R.anim.shake_animation);
				this.listView.startAnimation(animation);
				this.listView.setVisibility(VISIBLE);
				break;
			case STATE_DATA_LOAD_DEFEAT:
				textImageView.setImageResource(R.drawable.shake_defeat_text);
				diguaImageView.setImageResource(R.drawable.shake_defeat);
				break;
			default:
				// Any value outside the five states ends with an exception.
				throw new RuntimeException("unkonw state:"
						+ Integer.toString(this.state));

			}
		}
	}

	/**
	 * The first call in a session creates the adapter, binds it to the list, registers the
	 * observer and calls onShow. Later shakes reuse the adapter and only change its query.
	 */
	protected void requseData() {
		if (this.adapter == null) {
			this.adapter = new DataDirAdapter(context);
			listView.setAdapter(adapter);
			adapter.registerDataSetObserver(this.observer);
			adapter.onShow();
		}
		adapter.changeQuery(UriHelper
				.getRandomResourceUri(3));
		// Recorded after the query starts, as the base for the one-second minimum in Observer.
		requestTime = System.currentTimeMillis();
	}

	protected void statWaitingAnimation() {
		// The flag stops a second thread from starting; the thread's finish clears it.
		if (!isWaitingAnimationRunning) {
			isWaitingAnimationRunning = true;
			waitingAnimationThread = new WaitingAnimationThread();
			waitingAnimationThread.start();
		}
	}

	public boolean isShowing() {
		return this.state != STATE_INVISIBLE;
	}

	/**
	 * In portrait, the list is pushed down so its bottom sits 30 units above the page bottom. With
	 * both scales at 1 and a page 800 high, fixHeight is 277 and the margin is 800-277-30=493.
	 * That is at least the 307 needed (36·2+45+190), so the list keeps the 493 margin. At 600 high
	 * the margin is 293, so the list goes 20 units below the image instead.
	 */
	public void notifyForConfig() {
		if (ConfigManager.isConfigPort()) {
			RelativeLayout.LayoutParams textImageViewLP = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, (int) (45 * scalY));
			textImageViewLP.setMargins(0, (int) (36 * scalY), 0, 0);
			textImageViewLP.addRule(RelativeLayout.CENTER_HORIZONTAL,
					RelativeLayout.TRUE);
			textImageViewLP.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			textImageView.setLayoutParams(textImageViewLP);

			int fixHeight = (int) (276 * scalX + 1);
			RelativeLayout.LayoutParams listViewLP = new RelativeLayout.LayoutParams(
					LayoutParams.FILL_PARENT, fixHeight);
			// getHeight returns 0 before the page view is laid out; the margin then goes negative
			// and the below-image branch is taken.
			int layoutHeight = (PageLayoutManager
					.getInstance(this.context)
					.getPageLayoutById(this.pid).getShowView().getHeight());
			int listViewMargin = layoutHeight - fixHeight - (int) (30 * scalX);
			int needHeight = (int) (36 * scalY) * 2 + (int) (45 * scalY)
					+ (int) (190 * scalX);
			if (needHeight > listViewMargin) {
				listViewLP.addRule(RelativeLayout.BELOW, ID_IMAGE_IMAGEVIEW);
				listViewLP.setMargins((int) (20 * scalX),
						(int) ((20 * scalX)), (int) (20 * scalX), 0);
			} else {
				listViewLP.setMargins((int) (20 * scalX), listViewMargin,
						(int) (20 * scalX), 0);
			}
			listView.setLayoutParams(listViewLP);
		} else {
			// In landscape, the list is pinned to the top and the text image sits below it; the
			// image stays below the text, as set in init.
			int fixHeight = (int) (276 * scalX + 1);
			RelativeLayout.LayoutParams listViewLP = new RelativeLayout.LayoutParams(
					LayoutParams.FILL_PARENT, fixHeight);
			listViewLP.setMargins((int) (20 * scalX), (int) (15 * scalY),
					(int) (20 * scalX), 0);
			listViewLP.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			listView.setLayoutParams(listViewLP);

			RelativeLayout.LayoutParams textImageViewLP = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, (int) (45 * scalY));
			textImageViewLP.setMargins(0, (int) (15 * scalY), 0, 0);
			textImageViewLP.addRule(RelativeLayout.CENTER_HORIZONTAL,
					RelativeLayout.TRUE);
			textImageViewLP.addRule(RelativeLayout.BELOW, ID_LIST);
			textImageView.setLayoutParams(textImageViewLP);
		}
	}

	protected boolean isPidAccord() {
		return pid == PageLayoutManager
				.getInstance(this.context).getPageIdNow();
	}

	private class Observer extends DataSetObserver {

		@Override
		public void onChanged() {
			// Notifications that arrive outside the loading state are ignored.
			if (ShakeLayout.this.state == STATE_DATA_LOADING) {
				final long currentTimeMillis = System.currentTimeMillis();
				// keep the loading state on screen for at least one second
				if (currentTimeMillis - ShakeLayout.this.requestTime < 1000) {
					new Thread() {
						public void run() {
							try {
								// If data came back 400 ms after the request, this sleeps the
								// remaining 600 ms.
								sleep(1000
										- (currentTimeMillis - ShakeLayout.this.requestTime));
							} catch (InterruptedException e) {
							}
							// Posted to the handler so that the view changes happen there rather
							// than on this sleeping thread.
							SystemUtil.getHandler().post(new Runnable() {
								public void run() {
									notifyLayout();
								}
							});
						}

					}.start();
				} else {
					notifyLayout();
				}
			}
		}

		public void notifyLayout() {
			// After pause the adapter is null, so a late notification changes nothing.
			if (ShakeLayout.this.adapter != null) {
				// Any items give the loaded state; an empty result gives failed.
				if (ShakeLayout.this.adapter.getItemCnt() != 0) {
					ShakeLayout.this
							.notifyShakeLayout(STATE_DATA_LOAD_SUCCEED);
				} else {
					ShakeLayout.this.notifyShakeLayout(STATE_DATA_LOAD_DEFEAT);
				}
			}
		}

		@Override
		public void onInvalidated() {
		}
	}

	class WaitingAnimationThread extends Thread {
		boolean isRunning = false;
		int count = 0;

		public void run() {
			// The thread does nothing unless the panel is still waiting when it starts.
			if (!isRunning && ShakeLayout.this.state == STATE_WAITING) {
				isRunning = true;
				final Handler handler = SystemUtil.getHandler();
				while (isRunning) {
					handler.post(new Runnable() {
						public void run() {
							if (isRunning
									&& ShakeLayout.this.state == STATE_WAITING
									&& isPidAccord()) {
								count++;
								int res;
								// The count starts at 0, so the first frame (count 1) shows
								// shake_waiting_2 and the frames then alternate.
								if (count % 2 == 0) {
									res = R.drawable.shake_waiting_1;
								} else {
									res = R.drawable.shake_waiting_2;
								}
								diguaImageView.setImageResource(res);
							} else {
								// The thread stops itself once the state changes or another page
								// is current; the loop ends at its next check after the sleep.
								finish();
							}
						}
					});
					try {
						// One frame is posted every 300 ms.
						sleep(300);
					} catch (InterruptedException e) {
					}
				}
			}
		}

		public void finish() {
			this.isRunning = false;
			ShakeLayout.this.isWaitingAnimationRunning = false;
		}
	}
}
