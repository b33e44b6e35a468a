/*
 * Builds one shared screen shell and installs it as the Activity's content view. The shell holds a
 * top bar with a navigation view and a game title, a middle container, a bottom navigation bar, a
 * slide-up menu overlay and a download area. Page layouts are then swapped inside the container in
 * response to UiEvents registered in the constructor: page change, back, refresh, menu toggle,
 * orientation change and exit. Pages are created lazily from numeric ids and cached in a map, and
 * a list of past identities drives back navigation. The manager is a lazily created singleton, and
 * the exit event drops its references and clears the singleton slot.
 */
package com.obmelin.ui.manager;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.obmelin.R;
import com.obmelin.constants.DataConstant;
import com.obmelin.constants.EventConstant;
import com.obmelin.constants.UIConstant;
import com.obmelin.download.DiguaService;
import com.obmelin.ui.identity.PageLayoutIdentity;
import com.obmelin.ui.pageLayout.AboutPageLayout;
import com.obmelin.ui.pageLayout.BasePageLayout;
import com.obmelin.ui.pageLayout.DataDirItemPageLayout;
import com.obmelin.ui.pageLayout.DataDirPageLayout;
import com.obmelin.ui.pageLayout.DownloadingPageLayout;
import com.obmelin.ui.pageLayout.FeedbackPageLayout;
import com.obmelin.ui.pageLayout.FirstPageLayout;
import com.obmelin.ui.pageLayout.GameCommentPageLayout;
import com.obmelin.ui.pageLayout.GameDetailPageLayout;
import com.obmelin.ui.pageLayout.GameDownloadBtn;
import com.obmelin.ui.pageLayout.GroupPageLayout;
import com.obmelin.ui.pageLayout.HomePageLayout;
import com.obmelin.ui.pageLayout.ManagerPageLayout;
import com.obmelin.ui.pageLayout.MessagePageLayout;
import com.obmelin.ui.pageLayout.PhotosPageLayout;
import com.obmelin.ui.pageLayout.SearchResultPageLayout;
import com.obmelin.ui.pageLayout.SettingPageLayout;
import com.obmelin.ui.uiEvent.UiEvent;
import com.obmelin.ui.uiEvent.UiEventListener;
import com.obmelin.ui.uiEvent.UiEventManager;
import com.obmelin.ui.widget.BottomNavigation;
import com.obmelin.ui.widget.DGMenu;
import com.obmelin.ui.widget.GameTitle;
import com.obmelin.ui.widget.TopNavigation;
import com.obmelin.util.NetHelpers;
import app.ui.ToastHelper;
import com.obmelin.util.UiUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 一个管理页面的类 将页面跳转的流程封装于此类
 * 
 */
public class PageLayoutManager implements DataConstant, EventConstant, UIConstant {
	/**
	 * 单例
	 */
	private static PageLayoutManager pageLayoutManager;

	/** 上下文 */
	private Context context;

	/** 页面显示的根布局 */
	private View showView;

	/** 顶部导航的父布局，顶部导航和游戏标题都添加到这个布局中 */
	private LinearLayout topNavigationLayout;

	/** 底部导航的类 */
	private BottomNavigation bottomNavigation;

	/** 顶部导航类 */
	private TopNavigation topNavigation;

	/** 下载按钮的类 */
	private GameDownloadBtn downloadBtn;

	/** 底部导拦的布局 */
	private LinearLayout bottomNavigationLayout;

	/** 底部按钮的布局 */
	private LinearLayout botomButtonLayout;

	/** 下载按钮的布局 */
	private LinearLayout downloadLayout;

	/** 中部的容器 */
	private LinearLayout containerLayout;

	/** 底部填充用到的View */
	private LinearLayout bottomFill;

	/** 菜单弹框用到的类 */
	private DGMenu menu;

	/** 菜单弹框用到的布局 */
	private RelativeLayout menuLayout;

	/** 刷新按钮的可见性 */
	private boolean isShowRefreshButton = true;

	/** 当前页面的id */
	private long pageIdNow = -1;

	/** 当前显示的页面 */
	private PageLayoutIdentity nowPageLayouIdentity;

	/** 所有缓存的页面集合 */
	private Map<Long, BasePageLayout> pageLayoutMap;

	/** 历史浏览过的页面集合 */
	private List<PageLayoutIdentity> lastPageList;

	/** 底部填充的参数 */
	private RelativeLayout.LayoutParams bottomFillLP;

	/** 一个gamelist页面的布局 */
	private DataDirPageLayout gameListPageLayout;

	/** 顶部的游戏标题栏 */
	private GameTitle gameTitle;

	/** 放logo的跟布局 */
	private LinearLayout iconLayout;

	/** 横向缩放系数 */
	private float scalX;

	/**
	 * 构造器
	 * 
	 * @param context
	 *            上下文
	 */
	private PageLayoutManager(Context context) {
		// Order matters here. The map and history list must exist before listeners can fire. scalX
		// and ConfigManager must be ready before the views are sized and the menu reads the
		// orientation. initShowView must run before initMenu, because initMenu adds the menu into
		// menuLayout, which is found in the inflated view.
		this.context = context;
		pageLayoutMap = new HashMap<Long, BasePageLayout>();
		lastPageList = new ArrayList<PageLayoutIdentity>();
		scalX = UiUtil.getScalX(context, UiUtil.isPad(context));
		ConfigManager.init(context);
		initUiEventListeners();
		initShowView();
		initMenu();
	}

	/**
	 * 获取实例
	 * 
	 * @param context
	 *            上下文
	 * 
	 * @return 获取实例
	 */
	public static synchronized PageLayoutManager getInstance(Context context) {
		// Only the first caller's context is used; later arguments are ignored. After destroy
		// clears the static field, the next call builds a fresh manager, which inflates and
		// installs the layout again.
		if (pageLayoutManager == null) {
			pageLayoutManager = new PageLayoutManager(context);
		}
		return pageLayoutManager;
	}

	public LinearLayout getTopLayout() {
		return topNavigationLayout;
	}

	public RelativeLayout getMenuLayout() {
		return menuLayout;
	}

	/**
	 * 获取顶部导航栏
	 * 
	 * @return 获取顶部导航栏
	 */
	public TopNavigation getTopNavigation() {
		return topNavigation;
	}

	/**
	 * 获取底部导航栏
	 * 
	 * @return 底部导航栏
	 */
	public BottomNavigation getBottomNavigation() {
		return bottomNavigation;
	}

	public LinearLayout getDownloadLayout() {
		return downloadLayout;
	}

	public GameDownloadBtn getGameDownloadBtn() {
		return downloadBtn;
	}

	/**
	 * 初始化需要监听的事件
	 */
	private void initUiEventListeners() {
		// 监听切换屏幕
		UiEventManager uiEventManger = UiEventManager.getInstance();
		// The same config-change event is registered again further down with a listener that
		// forwards it to the current page; this one only switches the menu and bottom bar between
		// land and port modes.
		UiEvent onConfig = new UiEvent(CATEGORY_SYSTEM, SYSTEM_ACTION_CONFIG_CHANGE);
		uiEventManger.registerUiEventListener(onConfig, new UiEventListener() {
			@Override
			public void onUiEvent(UiEvent uiEvent) {
				onConfig();
			}
		});

		// 关闭应用
		UiEvent eue = new UiEvent(CATEGORY_SYSTEM, SYSTEM_ACTION_EXIT);
		uiEventManger.registerUiEventListener(eue, new UiEventListener() {
			@Override
			public void onUiEvent(UiEvent uiEvent) {
				destroy();
			}
		});

		// 页面切换请求
		UiEvent cpue = new UiEvent(CATEGORY_SYSTEM, SYSTEM_ACTION_CHANGE_PAGE);
		uiEventManger
				.registerUiEventListener(cpue, new UiEventListener() {
					@Override
					public void onUiEvent(UiEvent uiEvent) {
						// The attachment must be a PageLayoutIdentity or the cast throws. hideMenu
						// runs after every switch, so an open menu never stays over the new page.
						onChangePageLayout((PageLayoutIdentity) uiEvent
								.getAttachment());
						hideMenu();
					}
				});
		// 返回键被点击的事件
		UiEvent bue = new UiEvent(CATEGORY_MENU, MENU_ACTION_MENU_BACK);
		uiEventManger
				.registerUiEventListener(bue, new UiEventListener() {
					@Override
					public void onUiEvent(UiEvent uiEvent) {
						onBackKeyDown();
					}
				});

		// The physical back key and the menu's back button share the same handling in
		// onBackKeyDown.
		UiEvent pbue = new UiEvent(CATEGORY_MENU, MENU_ACTION_PHYSICS_BACK);
		uiEventManger
				.registerUiEventListener(pbue, new UiEventListener() {
					@Override
					public void onUiEvent(UiEvent uiEvent) {
						onBackKeyDown();
					}
				});

		// 刷新事件
		UiEvent reue = new UiEvent(CATEGORY_MENU, MENU_ACTION_REFRESH);
		uiEventManger
				.registerUiEventListener(reue, new UiEventListener() {
					@Override
					public void onUiEvent(UiEvent uiEvent) {
						onRefresh();
					}
				});
		UiEvent event = new UiEvent(CATEGORY_SYSTEM, SYSTEM_ACTION_CONFIG_CHANGE);
		uiEventManger.registerUiEventListener(event, new UiEventListener() {
			@Override
			public void onUiEvent(UiEvent uiEvent) {
				onReceiveConfigChangeEvent();
			}
		});

		// 菜单事件
		UiEvent menuEvent = new UiEvent(CATEGORY_MENU, MENU_ACTION_MENU);
		uiEventManger
				.registerUiEventListener(menuEvent, new UiEventListener() {
					@Override
					public void onUiEvent(UiEvent uiEvent) {
						// 首页屏蔽菜单按钮
						if (pageIdNow != 301L) {
							if (menuLayout.getVisibility() == View.GONE) {
								showMenu();
							} else {
								dismissMenu();
							}
						}
					}
				});
		
		UiEvent bottomResetNumEvent = new UiEvent(CATEGORY_UI, UI_ACTION_RESET_UPGRADABLE_NUM);
		uiEventManger
				.registerUiEventListener(bottomResetNumEvent, new UiEventListener() {
					@Override
					public void onUiEvent(UiEvent uiEvent) {
						// The label always receives the count as text, for example 3 gives "3" and
						// 0 gives "0".
						int num = DiguaService.getInstance().getUpgradableManagedItemCnt();
						if(num!=0){
							bottomNavigation.setUpgradablesNum(String.valueOf(num));
						}
						else{
							bottomNavigation.setUpgradablesNum(String.valueOf(0));
						}
					}
				});
	}

	/**
	 * 切换屏幕后触发的事件
	 */
	private void onConfig() {
		// Reads the orientation from ConfigManager at the time the event arrives, not from the
		// event itself.
		if (ConfigManager.isConfigLand()) {
			menu.changeToLandMode();
			bottomNavigation.changeToLandMode();
		} else {
			menu.changeToPortMode();
			bottomNavigation.changeToPortMode();
		}
	}

	/**
	 * 通过inflater初始化一个showView的布局
	 */
	private void initShowView() {
		downloadBtn = new GameDownloadBtn(context);
		showView = LayoutInflater.from(context).inflate(R.layout.layout_base,
				null);
		// Sizes are design units multiplied by scalX and truncated to int. With scalX 1.5, the
		// icon box is 180 by 192 px with a right margin of 7 px (5 × 1.5 = 7.5).
		LayoutParams iconLP = new LayoutParams((int) (120 * scalX),
				(int) (128 * scalX));
		iconLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		iconLP.setMargins(0, 0, (int) (5 * scalX), 0);
		iconLayout = (LinearLayout) showView.findViewById(R.id.icon_layout);
		iconLayout.setLayoutParams(iconLP);

		topNavigationLayout = (LinearLayout) showView
				.findViewById(R.id.top_navigation_layout);
		// The top navigation and the game title are stacked vertically in the same parent and both
		// start GONE; other code makes whichever it needs visible.
		topNavigationLayout.setOrientation(LinearLayout.VERTICAL);
		topNavigation = new TopNavigation(context);
		topNavigation.setVisibility(View.GONE);
		topNavigationLayout.addView(topNavigation);

		gameTitle = new GameTitle(context);
		gameTitle.setVisibility(View.GONE);
		topNavigationLayout.addView(gameTitle);

		bottomNavigationLayout = (LinearLayout) showView
				.findViewById(R.id.bottom_navigation_layout);
		bottomFill = (LinearLayout) showView.findViewById(R.id.bottom_fill);
		bottomFillLP = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		bottomFillLP.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		// The fill view is pinned to the parent bottom and lifted by 70 scaled units; with a scale
		// of 2 that is 140 px.
		bottomFillLP.setMargins(0, 0, 0,
				(int) (70 * UiUtil.getScalX(context,
						UiUtil.isPad(context))));
		bottomFill.setLayoutParams(bottomFillLP);
		containerLayout = (LinearLayout) showView
				.findViewById(R.id.container_layout);
		
		botomButtonLayout = (LinearLayout) showView
				.findViewById(R.id.botom_button_layout);
		bottomNavigation = new BottomNavigation(context);
		bottomNavigationLayout.addView(bottomNavigation);
		

		menuLayout = (RelativeLayout) showView.findViewById(R.id.menu_layout);
		// It must start GONE, because the menu-toggle listener treats GONE as closed and opens the
		// menu from that state.
		menuLayout.setVisibility(View.GONE);
		
		// The download area stacks children vertically against its bottom edge. Right after this,
		// the whole inflated tree becomes the content view, which is why the context must be an
		// Activity or the cast throws.
		downloadLayout = (LinearLayout) showView
				.findViewById(R.id.download_layout);
		downloadLayout.setOrientation(LinearLayout.VERTICAL);
		downloadLayout.setGravity(Gravity.BOTTOM);
		((Activity) context).setContentView(showView);
	}

	public RelativeLayout getBaseLayout() {
		// The cast assumes the root of layout_base is a RelativeLayout.
		return (RelativeLayout) showView;
	}

	public GameTitle getGameTitle() {
		return gameTitle;
	}

	/**
	 * 初始化一个menu
	 */
	private void initMenu() {
		RelativeLayout.LayoutParams lp;
		// Menu height is 186 scaled units plus one pixel; with scalX 1.5 that is (int)(279 + 1) =
		// 280 px.
		lp = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,
				(int) (186 * scalX + 1));
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		menu = new DGMenu(context);
		// Any touch on the overlay closes the menu at once, without animation, and returning true
		// consumes the touch so it does not reach the page underneath.
		menuLayout.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				hideMenu();
				return true;
			}
		});
		menu.setLayoutParams(lp);
		menuLayout.addView(menu);
		if (ConfigManager.isConfigLand()) {
			menu.changeToLandMode();
		} else {
			menu.changeToPortMode();
		}
	}

	/**
	 * 直接显示指定id的页面，并将其设为当前页面
	 * 
	 * @param activity
	 *            当前的Activity
	 * @param pid
	 *            要显示的页面的id
	 */
	public void showBGPageLayout(Activity activity, long pid) {
		// Shows the page directly. It records no history, does not pause or remove the page that
		// was showing, and passes null as the previous identity.
		pageIdNow = pid;
		nowPageLayouIdentity = new PageLayoutIdentity(pageIdNow);
		BasePageLayout basePageLayout = getPageLayoutById(pid);
		basePageLayout.setPageLayouIdentity(nowPageLayouIdentity);
		basePageLayout.show(containerLayout, null);
	}

	/**
	 * 显示菜单
	 */
	public void showMenu() {
		// This resolves to the same singleton while it is alive. The refresh item follows
		// isShowRefreshButton, and search is disabled only for ids 12050201 and 3111050201.
		PageLayoutManager pm = PageLayoutManager.getInstance(context);
		if (pm.isShowRefreshButton) {
			menu.setRefreshEnable();
		} else {
			menu.setRefreshUnable();
		}
		long pid = pm.getPageIdNow();
		if (pid != 12050201L
				&& pid != 3111050201L) {
			menu.setSeachEnable();
		} else {
			menu.setSeachUnable();
		}
		final Animation menuAnimation = AnimationUtils.loadAnimation(context,
				R.anim.push_up);
		// On pages without their own bottom bar, the bar slides up first and the menu is revealed
		// only in that animation's onAnimationEnd, so the two animations run in sequence rather
		// than together.
		if (!hasBottomNavigation(pageIdNow)) {
			// 页面没有底部导航时，先显示底部导航，动画结束后再显示菜单
			final Animation bottomNavigationAnimation = AnimationUtils
					.loadAnimation(context, R.anim.push_up);
			bottomNavigationAnimation
					.setAnimationListener(new AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {
						}

						@Override
						public void onAnimationEnd(Animation animation) {
							menuLayout.setVisibility(View.VISIBLE);
							// 设置底部菜单的Animation
							menuLayout.startAnimation(menuAnimation);
						}

						@Override
						public void onAnimationRepeat(Animation animation) {
						}
					});
			bottomNavigationLayout.setVisibility(View.VISIBLE);
			// 设置底部导航的Animation
			bottomNavigationLayout.startAnimation(bottomNavigationAnimation);
		} else {
			menuLayout.setVisibility(View.VISIBLE);
			// 设置底部菜单的Animation
			menuLayout.startAnimation(menuAnimation);
		}
	}

	/**
	 * 隐藏菜单
	 */
	public void hideMenu() {
		// This is the instant close with no animation. On pages without a bottom bar it also hides
		// the bar that showMenu revealed, returning the page to its normal state.
		menuLayout.setVisibility(View.GONE);
		if (!hasBottomNavigation(pageIdNow)) {
			hideBottomNavigation();
		}
	}

	/**
	 * 消失菜单
	 */
	public void dismissMenu() {
		// Visibility turns GONE only when the slide-down ends, so the menu stays drawn while it
		// animates. The bar is dismissed afterwards, but only on pages that lack it normally.
		Animation animation = AnimationUtils.loadAnimation(context, R.anim.push_down);
		animation.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				menuLayout.setVisibility(View.GONE);
				if (!hasBottomNavigation(pageIdNow)) {
					dismissBottonNavigation();
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});
		menuLayout.startAnimation(animation);

	}

	/**
	 * 消失底部导航
	 */
	public void dismissBottonNavigation() {
		// Unlike dismissMenu, the bar is set GONE in the same call that starts the animation
		// instead of in an end callback.
		Animation menuAnimation = AnimationUtils.loadAnimation(context,
				R.anim.push_down);
		bottomNavigationLayout.startAnimation(menuAnimation);
		bottomNavigationLayout.setVisibility(View.GONE);
	}

	/**
	 * 隐藏底部导航
	 */
	public void hideBottomNavigation() {
		bottomNavigationLayout.setVisibility(View.GONE);
	}

	/**
	 * 显示底部导航
	 */
	public void showBottomNavigation() {
		bottomNavigationLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * pageid
	 * 
	 * @param pageNow
	 *            界面id
	 * 
	 * @return 是否显示底部导航
	 */
	public static boolean hasBottomNavigation(long pageNow) {
		// Eleven ids return false; every other id returns true, including -1, the value before any
		// page is shown. The method is static so it can be asked about any id without an instance.
		if (pageNow == 13050201L) {
			return false;
		}
		if (pageNow == 2309050201L) {
			return false;
		}
		if (pageNow == 2109050201L) {
			return false;
		}
		if (pageNow == 2910050201L) {
			return false;
		}
		if (pageNow == 3010050201L) {
			return false;
		}
		if (pageNow == 301L) {
			return false;
		}
		if (pageNow == 401L) {
			return false;
		}
		if (pageNow == 60201L) {
			return false;
		}
		if (pageNow == 70201L) {
			return false;
		}
		if (pageNow == 80201L) {
			return false;
		}
		if (pageNow == 90201L) {
			return false;
		}
		return true;
	}

	/**
	 * 隐藏底部按钮
	 */
	public void hideBotomButtonLayout() {
		botomButtonLayout.setVisibility(View.GONE);
	}

	/**
	 * 显示底部按钮
	 */
	public void showBotomButtonLayout() {
		botomButtonLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * 隐藏底部导航栏
	 */
	public void hideBottomNavigationLayout() {
		// Unlike hideBottomNavigation, this also hides the bottom fill view, and
		// showBottomNavigationLayout restores both.
		bottomNavigationLayout.setVisibility(View.GONE);
		bottomFill.setVisibility(View.GONE);

	}

	/**
	 * 显示底部导航栏
	 */
	public void showBottomNavigationLayout() {
		bottomNavigationLayout.setVisibility(View.VISIBLE);
		bottomFill.setVisibility(View.VISIBLE);
	}

	/**
	 * 初始化页面
	 */
	public void init() {
		// Only builds and caches the layout for 12050201 (a HomePageLayout); nothing is shown and
		// the current id is unchanged.
		getPageLayoutById(12050201L);
	}

	/**
	 * 切换模式时 通知底部导航栏和顶部导航栏进行切换
	 */
	public void notifyBottomNavigationOnConfigPort() {
		bottomNavigation.changeToPortMode();
		topNavigation.changeToPortMode();
	}

	/**
	 * 切换模式时 通知底部导航栏和顶部导航栏进行切换
	 */
	public void notifyBottomNavigationOnConfigLand() {
		bottomNavigation.changeToLandMode();
		topNavigation.changeToLandMode();
	}

	/**
	 * 是否显示刷新按钮
	 * 
	 * @param is
	 *            是否显示刷新按钮
	 */
	public void setIsShowRefreshButton(boolean is) {
		isShowRefreshButton = is;
	}

	/**
	 * 通过Id获取一个页面。
	 * 
	 * @param pid
	 *            界面的id
	 * 
	 * @return BasePageLayout页面。
	 */
	public BasePageLayout getPageLayoutById(long pid) {
		// This never returns null, because unknown ids fall back to the shared DataDirPageLayout.
		// Each such id gets its own map entry pointing at that one object.
		BasePageLayout pageLayout = pageLayoutMap.get(pid);
		if (pageLayout == null) {
			pageLayout = createPageLayoutById(pid);
			pageLayoutMap.put(pid, pageLayout);
		}
		return pageLayout;
	}

	/**
	 * 根据界面的id，创建一个对应的Layout
	 * 
	 * @param pid
	 *            界面的id
	 * 
	 * @return BasePageLayout页面
	 */
	private BasePageLayout createPageLayoutById(long pid) {
		BasePageLayout layout = null;
		// Ids are matched in a fixed chain, and the first match wins. Ids 10000000001 to
		// 10000000004 build GroupPageLayouts over three child ids each; for example, 10000000004
		// groups 2609050201, 2409050201 and 2509050201, which also resolve to their own manager
		// and downloading layouts here.
		if (pid == 301L) {
			layout = new FirstPageLayout(context);
		} else if (pid == 12050201L) {
			layout = new HomePageLayout(context);
		} else if (pid == 80201L) {
			layout = new AboutPageLayout(context);
		} else if (pid == 90201L) {
			layout = new SettingPageLayout(context);
		} else if (pid == 3111050201L) {
			layout = new SearchResultPageLayout(context);
		} else if (pid == 2910050201L) {
			layout = new GameDetailPageLayout(context);
		} else if (pid == 3010050201L) {
			layout =  new GameCommentPageLayout(context);
		} else if (pid == 70201L) {
			layout = new FeedbackPageLayout(context);
		} else if (pid == 60201L) {
			layout = new MessagePageLayout(context);
		} else if (pid == 401L){
			layout = new PhotosPageLayout(context);
		}else if (pid == 2509050201L
				|| pid == 2609050201L) {
			layout = new ManagerPageLayout(context, new PageLayoutIdentity(pid));
		} else if (pid == 2409050201L) {
			layout = new DownloadingPageLayout(context,
					new PageLayoutIdentity(pid));
		} else if (pid == 10000000001L) {
			long[] pids = new long[3];
			pids[0] = 1509050201L;
			pids[1] = 1609050201L;
			pids[2] = 1809050201L;
			layout = new GroupPageLayout(context, pids, new PageLayoutIdentity(
					pid));
		} else if (pid == 10000000002L) {
			long[] pids = new long[3];
			pids[0] = 1509050201L;
			pids[1] = 1609050201L;
			pids[2] = 2209050201L;
			layout = new GroupPageLayout(context, pids, new PageLayoutIdentity(
					pid));
		} else if (pid == 10000000003L) {
			long[] pids = new long[3];
			pids[0] = 2009050201L;
			pids[1] = 1709050201L;
			pids[2] = 1909050201L;
			layout = new GroupPageLayout(context, pids, new PageLayoutIdentity(
					pid));
		} else if (pid == 10000000004L) {
			long[] pids = new long[3];
			pids[0] = 2609050201L;
			pids[1] = 2409050201L;
			pids[2] = 2509050201L;
			layout = new GroupPageLayout(context, pids, new PageLayoutIdentity(
					pid));
		} else if (pid == 1509050201L
				|| pid == 1609050201L
				|| pid == 1809050201L
				|| pid == 2009050201L
				|| pid == 1709050201L
				|| pid == 1909050201L
				|| pid == 2209050201L) {
			PageLayoutIdentity identity = new PageLayoutIdentity(pid);
			// For 2209050201, the attachment is taken from ListViewManager's current chart detail
			// at the moment the layout is built.
			if (pid == 2209050201L) {
				identity
						.setAttachment(ListViewManager.getInstance()
								.getNowChartDetailAttachment());
			}
			layout = new DataDirItemPageLayout(context, identity);
		} else {
			// Every id not listed above shares one DataDirPageLayout. Removing one id from the
			// cache does not drop this instance, because the field keeps it and hands it out
			// again.
			layout = getDataDirPageLayout();
		}
		return layout;
	}
	
	/**
	 * 删除某一个页面id的界面
	 * 
	 * @param pid
	 *            界面的id
	 */
	public void cleanPageLayoutById(long pid) {
		// The map is null after destroy, so this check keeps late callers from throwing.
		if (pageLayoutMap != null) {
			pageLayoutMap.remove(pid);
		}
	}

	/**
	 * 保存页面的信息
	 * 
	 * @param pageLayouIdentity
	 *            保存界面的信息
	 */
	public void savePageLayoutInfo(PageLayoutIdentity pageLayouIdentity) {
		// Updates the current id and identity only; nothing is shown, paused or added to history.
		pageIdNow = pageLayouIdentity.getPageLayouId();
		nowPageLayouIdentity = pageLayouIdentity;
	}

	/**
	 * 改变界面
	 * 
	 * @param pageLayouIdentity
	 *            界面的identity
	 */
	private void onChangePageLayout(PageLayoutIdentity pageLayouIdentity) {
		boolean isBackTo = pageLayouIdentity.isBack();
		// A request equal to the current identity is ignored, so repeated events for the same page
		// do nothing. Equality is decided by PageLayoutIdentity.equals.
		if (nowPageLayouIdentity == null
				|| !nowPageLayouIdentity.equals(pageLayouIdentity)) {
			long toPageId = pageLayouIdentity.getPageLayouId();
			BasePageLayout toPageLayout = getPageLayoutById(toPageId);
			long nowPid = pageIdNow;
			BasePageLayout nowPageLayout = null;
			if (nowPid != -1) {
				// If the current page's cache entry was removed earlier, this lookup builds a new
				// layout for that id.
				nowPageLayout = getPageLayoutById(nowPid);
				// History rule: a forward move from a page that wants to be recorded pushes the
				// current identity, unless the top entry already has the same getId(). A back move
				// pops the top entry. For example, going A to B to C gives [A, B]. A back move to
				// B then leaves [A].
				if (!isBackTo && nowPageLayout.isAnnalAtBackList()) {
					if (lastPageList.size() > 0) {
						PageLayoutIdentity beforIdentity = lastPageList
								.get(lastPageList.size() - 1);

						if (!beforIdentity.getId().equals(
								nowPageLayouIdentity.getId())) {
							lastPageList.add(nowPageLayouIdentity);
						}
					} else {
						lastPageList.add(nowPageLayouIdentity);
					}
				} else if (isBackTo && lastPageList.size() > 0) {
					lastPageList.remove(lastPageList.size() - 1);
				}
			}
			pageIdNow = toPageId;
			// The previous identity is kept so the incoming page can be told where it came from in
			// show.
			PageLayoutIdentity lastPageLayouIdentity = nowPageLayouIdentity;
			nowPageLayouIdentity = pageLayouIdentity;

			if (nowPageLayout != null) {
				// The outgoing page is paused with the target identity. Pages not kept in memory
				// are destroyed and removed from the cache, so the next visit rebuilds them.
				nowPageLayout.pause(pageLayouIdentity);
				if (!nowPageLayout.isSaveInMemory()) {
					nowPageLayout.destroy();
					cleanPageLayoutById(nowPid);
				}
			}
			toPageLayout.setPageLayouIdentity(pageLayouIdentity);
			toPageLayout.show(containerLayout, lastPageLayouIdentity);
		}

	}

	/**
	 * 返回键按下时，返回上一个页面；在首页时触发退出应用的事件
	 */
	private void onBackKeyDown() {
		UiEventManager uiEventManger = UiEventManager.getInstance();
		// On ids 301 and 12050201, the history is cleared and an exit event is posted instead of
		// navigating.
		if (pageIdNow == 301L
				|| pageIdNow == 12050201L) {
			lastPageList.clear();
			uiEventManger.triggerUiEvent(new UiEvent(CATEGORY_MENU, MENU_ACTION_EXIT));
		} else {
			// With empty history the fallback target is 12050201.
			if (lastPageList.size() == 0) {
				lastPageList
						.add(new PageLayoutIdentity(12050201L));
			}
			PageLayoutIdentity identity = lastPageList.get(lastPageList.size()
					- 1);
			// Entries equal to the current page are popped so back never targets the page already
			// shown. If that drains the list, the method returns without navigating. For example,
			// with history [A, B] while on B, B is popped and A is chosen.
			while (identity.equals(nowPageLayouIdentity)) {
				lastPageList.remove(lastPageList.size() - 1);
				if (lastPageList.size() == 0) {
					return;
				}
				identity = lastPageList.get(lastPageList.size() - 1);
			}
			// The back flag tells onChangePageLayout to pop the history top instead of pushing. In
			// the example it pops A, leaving the list empty.
			identity.setBack(true);
			UiEvent event = new UiEvent(CATEGORY_SYSTEM, SYSTEM_ACTION_CHANGE_PAGE);
			event.setAttachment(identity);
			uiEventManger.triggerUiEvent(event);
		}
	}

	private void onRefresh() {
		// Without a connected network only a toast is shown; otherwise the current page's refresh
		// is called.
		if (!NetHelpers.hasConnectedNetwork(context)) {
			ToastHelper.getInstance(context).makeText(R.string.dialog_no_network_title);
		} else {
			BasePageLayout pageLayout = getPageLayoutById(pageIdNow);
			if(pageLayout !=null){
				pageLayout.refresh();
			}
		}
	}
	
	/**
	 * 响应屏幕切换事件
	 */
	private void onReceiveConfigChangeEvent() {
		// The current page handles the orientation change itself, and any open menu is closed
		// instantly without animation.
		BasePageLayout pageLayout = getPageLayoutById(pageIdNow);
		if(pageLayout !=null){
			pageLayout.onReceiveConfigChangeEvent();
			menuLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * 请求显示一个对话框
	 * 
	 * @param did
	 *            对话框的ID
	 */
	public void showDialog(int did) {
		// Only posts a show request carrying the id; createDialog maps ids to dialogs when a
		// listener asks for one.
		UiEvent ue = new UiEvent(CATEGORY_DIALOG, DIALOG_ACTION_SHOW);
		ue.setAttachment(did);
		UiEventManager.getInstance().triggerUiEvent(ue);
	}

	/**
	 * 隐藏一个对话框
	 * 
	 * @param did
	 *            对话框的ID
	 * @param dialog
	 *            对话框
	 */
	public void dismissDialog(int did, Dialog dialog) {
		// A null dialog is skipped entirely, so no dismiss event is posted for it.
		if (dialog != null) {
			dialog.dismiss();
			UiEvent ue = new UiEvent(CATEGORY_DIALOG, DIALOG_ACTION_DISMISS);
			ue.setAttachment(did);
			UiEventManager.getInstance().triggerUiEvent(ue);
		}
	}

	/**
	 * 创建一个对话框
	 * 
	 * @param context
	 *            上下文
	 * @param id
	 *            对话框的id
	 * @return 相应的对话框
	 */
	public Dialog createDialog(Context context, int id) {
		Dialog dialog = null;
		// Ids 1001 to 1004 and 1006 have dialogs; any other id, including 1005, returns null.
		switch (id) {
		case 1001:
			dialog = UiManager.getInstance(context).createExitDialog(context);
			break;
		case 1002:
			dialog = SdcardManager.getInstance(context)
					.createSdcardNotExistDialog();
			break;
		case 1003:
			dialog = NetManager.getInstance(context)
					.createNetworkUnavailableDialog(context);
			break;
		case 1004:
			dialog = NetManager.getInstance(context).createWifiUnavailableDialog(context);
			break;
		case 1006:
			dialog = ShortcutManager.showCreateShortcutDlg(context);
			break;
		default:
			break;
		}
		return dialog;
	}

	/**
	 * 获取当前页面的ID
	 * 
	 * @return 获取当前页面的ID
	 */
	public long getPageIdNow() {
		return pageIdNow;
	}

	/**
	 * 获取当前页面的Identity
	 * 
	 * @return 获取当前页面的Identity
	 */
	public PageLayoutIdentity getNowPageLayouIdentity() {
		return nowPageLayouIdentity;
	}

	/**
	 * 获取一个可以重复使用的GameListPageLayout
	 * 
	 * @return 获取一个可以重复使用的GameListPageLayout
	 */
	private DataDirPageLayout getDataDirPageLayout() {
		if (gameListPageLayout == null) {
			gameListPageLayout = new DataDirPageLayout(context);
		}
		return gameListPageLayout;
	}

	/**
	 * 释放资源
	 */
	private void destroy() {
		// Drops the manager's references to the context, views, cache and history. Clearing the
		// static slot makes the next getInstance call build a new manager.
		context = null;
		showView = null;
		topNavigationLayout = null;
		bottomNavigationLayout = null;
		bottomFill = null;
		containerLayout = null;
		nowPageLayouIdentity = null;
		bottomNavigation = null;
		bottomFillLP = null;
		pageLayoutMap = null;
		lastPageList = null;
		gameListPageLayout = null;
		pageLayoutManager = null;
	}

	/**
	 * @return 获取logo的父布局
	 */
	public LinearLayout getIconLayout() {
		return iconLayout;
	}

	/*
	 * 切换页面
	 */
	public void changePage(long toPageId) {
		// Wraps the bare id in a new identity with no attachment before posting the change.
		PageLayoutIdentity identity = new PageLayoutIdentity(toPageId);
		changePage(identity);
	}

	/**
	 * 切换页面
	 * 
	 * @param identity
	 *            切换到页面的identity
	 */
	public void changePage(PageLayoutIdentity identity) {
		// Posts the change event rather than calling onChangePageLayout directly, so the switch,
		// the history update and the menu close all run through the registered listener.
		UiEvent cpue = new UiEvent(CATEGORY_SYSTEM, SYSTEM_ACTION_CHANGE_PAGE);
		cpue.setAttachment(identity);
		UiEventManager.getInstance().triggerUiEvent(cpue);
	}
}
