/*
 * Builds, in code, one row of a download list: a top strip holding the game icon, name, state
 * text, transfer info, remaining-time text, progress bar and check box, with a button strip
 * (popupItem) placed directly under it. The constructor calls init(), which creates topLayout
 * first and then runs each init* step to attach its child view. Tapping the row toggles the button
 * strip and, when the opened strip would pass the bottom of the attached ListView, scrolls the
 * list. Progress arrives through the two setProgress overloads: the two-argument form jumps
 * straight to a value, while the three-argument form animates toward it on a Handler in steps.
 */
package com.obmelin.ui.widget.listitem;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obmelin.R;
import com.obmelin.ui.widget.DGCheckBox;
import com.obmelin.ui.widget.DGImageView;
import com.obmelin.ui.widget.DGRelativeLayout;
import com.obmelin.ui.widget.DGTextView;
import com.obmelin.util.UiUtil;

public class DownloadingItem extends DGRelativeLayout {

    /**
     * View ids that the RelativeLayout rules below refer to, so these three views must keep them
     * for the name, bar and popup strip to position correctly.
     */
    public static final int ID_GAME_ICON = 600001;

    public static final int ID_GAME_NAME = 600002;

    public static final int ID_TOP_LAYOUT = 600003;

    public static final int DOWNLOAD_STATE_PAUSE = 0;

    public static final int DOWNLOAD_STATE_DOWNLOADING = 1;

    /** 游戏图标 */
    protected DGImageView gameIcon;

    /** 游戏名 */
    protected TextView gameName;

    /** 下载地址 */
    protected TextView url;

    /** 下载图标 */
    protected ImageView downloadIcon;

    /** 下载状态 */
    protected TextView state;

    /** 下载信息 */
    protected TextView downloadInfo;

    /** 预估时间 */
    protected TextView needTime;

    /** 下载进度 */
    protected ProgressBar downloadBar;

    /** 多选框 */
    protected DGCheckBox checkBox;

    /** 弹出Item */
    protected MgPopupItem popupItem;

    /** 顶部layout */
    protected RelativeLayout topLayout;

    /* Layout Params */
    protected LayoutParams iconPortLP;

    protected LayoutParams iconLandLP;

    protected LayoutParams namePortLP;

    protected LayoutParams nameLandLP;

    protected LayoutParams downIconPortLP;

    protected LayoutParams downIconLandLP;

    protected LayoutParams statePortLP;

    protected LayoutParams stateLandLP;

    protected LayoutParams infoPortLP;

    protected LayoutParams infoLandLP;

    protected LayoutParams timePortLP;

    protected LayoutParams timeLandLP;

    protected LayoutParams barPortLP;

    protected LayoutParams barLandLP;

    protected LayoutParams checkBoxLP;

    protected LayoutParams topLayoutLP;

    protected LayoutParams popupItemLP;

    /**
     * Row index stored by setPosition for the caller; nothing in this class reads it.
     */
    private int position;

    /**
     * List this row belongs to, set through setListView; the click handler needs it to measure and
     * scroll, and with it null an opened strip never causes a scroll.
     */
    public ListView listView;

    /**
     * Animation tick length in milliseconds; setProgress divides its duration by this to get the
     * number of steps.
     */
    private static final long DURING = 20L;

    public DownloadingItem(Context context) {
        super(context);
        init();
    }

    /**
     * scalX is computed first because every size and margin below multiplies by it; topLayout must
     * exist and be added before the init* calls, since each of them adds its view into topLayout.
     */
    protected void init() {
        scalX = UiUtil.getScalX(context, UiUtil.isPad(context));
        topLayout = new RelativeLayout(context);
        topLayoutLP = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        topLayout.setLayoutParams(topLayoutLP);
        topLayout.setId(ID_TOP_LAYOUT);
        topLayout.setBackgroundResource(R.drawable.select_white_item);
        addView(topLayout);

        initGameIcon();
        initGameName();
        initDownloadIcon();
        initDownloadState();
        initDownloadInfo();
        initNeedTime();
        initDownloaBar();
        initCheckBox();
        initPopupItem();

        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no list attached the bottom is taken as 0, so the overflow test passes, but
                // the null check below then returns before any scrolling.
                int bottom = listView != null ? listView.getHeight() : 0;
                int downloadingItembottom = DownloadingItem.this.getBottom();
                // Matches the popupItem height set in initPopupItem, i.e. how far the row grows
                // when the strip opens.
                int downloadingItemHight = (int) (80 * scalX);
                if (popupItem.getVisibility() == View.VISIBLE) {
                    popupItem.setVisibility(View.GONE);
                } else {
                    popupItem.setVisibility(View.VISIBLE);
                    if (downloadingItembottom + downloadingItemHight > bottom) {
                        if (listView == null) {
                            return;
                        }
                        // Overflow in pixels, e.g. list height 800, row bottom 760, strip 80
                        // (scalX 1) gives 760 + 80 - 800 = 40.
                        int middle = downloadingItembottom + downloadingItemHight - bottom;
                        boolean isHasScroll = false;
                        // Checks visible children 1 to 4 and selects the first whose top lies
                        // below the overflow, moving it to the list top; with overflow 40 a child
                        // whose top is 96 is chosen. Child 0 is never chosen, and if none of the
                        // four qualifies the list is not moved.
                        for (int i = 1; i < 5; i++) {
                            View view = listView.getChildAt(i);
                            if (view != null) {
                                int top = view.getTop();
                                if (top > middle) {
                                    listView.setSelection(listView.getFirstVisiblePosition() + i);
                                    isHasScroll = true;
                                    break;
                                }
                            }
                        }
                        if (!isHasScroll) {
                            return;
                        }
                    } else {
                        return;
                    }
                }
            }
        });
    }

    /**
     * The portrait and landscape param sets are both built here; the icon is attached with the
     * portrait one.
     */
    protected void initGameIcon() {
        iconPortLP = new LayoutParams((int) (78 * scalX), (int) (78 * scalX));
        iconPortLP.setMargins(getDensityScalX(8), (int) (14 * scalX), 0, (int) (14 * scalX));
        iconLandLP = new LayoutParams((int) (78 * scalX), (int) (78 * scalX));
        iconLandLP.setMargins(getDensityScalX(8), (int) (14 * scalX), 0, (int) (14 * scalX));

        gameIcon = new DGImageView(context);
        gameIcon.setPadding((int) (6 * scalX), (int) (6 * scalX), (int) (6 * scalX), (int) (6 * scalX));
        gameIcon.setBackgroundResource(R.drawable.bg_icon);
        gameIcon.setId(ID_GAME_ICON);
        gameIcon.setLayoutParams(iconPortLP);
        topLayout.addView(gameIcon);
    }

    public DGImageView getIcon() {
        return gameIcon;
    }

    public void setGameIcon(int icon) {
        gameIcon.setImageResource(icon);
    }

    public void setGameIcon(Bitmap icon) {
        gameIcon.setImageBitmap(icon);
    }

    /**
     * The name is placed right of the icon by id and kept to one line, cut off with an ellipsis at
     * the end.
     */
    protected void initGameName() {
        namePortLP = new LayoutParams((int) (200 * scalX), LayoutParams.WRAP_CONTENT);
        namePortLP.setMargins(getDensityScalX(8), (int) (15 * scalX), (int) (100 * scalX), 0);
        namePortLP.addRule(RelativeLayout.RIGHT_OF, ID_GAME_ICON);
        nameLandLP = new LayoutParams((int) (470 * scalX), LayoutParams.WRAP_CONTENT);
        nameLandLP.setMargins(getDensityScalX(8), (int) (20 * scalX), 0, 0);
        nameLandLP.addRule(RelativeLayout.RIGHT_OF, ID_GAME_ICON);

        gameName = new DGTextView(context);
        gameName.setId(ID_GAME_NAME);
        gameName.setSingleLine(true);
        gameName.setEllipsize(TextUtils.TruncateAt.END);
        gameName.setTextSize(scalX * 24 / density);
        gameName.setTypeface(Typeface.DEFAULT_BOLD);
        gameName.setTextColor(getColor(R.color.list_game_name));
        gameName.setLayoutParams(namePortLP);
        topLayout.addView(gameName);
    }

    public void setGameName(String name) {
        gameName.setText(name);
    }

    /**
     * Returns null rather than an empty string when the view holds no text.
     */
    public String getGameNameString() {
        CharSequence cs = gameName.getText();
        return (cs != null ? cs.toString() : null);
    }

    /**
     * The icon starts GONE, so it takes no space in the layout; setDownloadIcon only changes its
     * background and does not make it visible.
     */
    protected void initDownloadIcon() {
        downIconPortLP = new LayoutParams((int) (42 * scalX), (int) (42 * scalX));
        downIconPortLP.setMargins((int) (75 * scalX), (int) (55 * scalX), 0, 0);
        downIconLandLP = new LayoutParams((int) (42 * scalX), (int) (42 * scalX));
        downIconLandLP.setMargins((int) (80 * scalX), (int) (55 * scalX), 0, 0);
        downloadIcon = new ImageView(context);
        downloadIcon.setVisibility(View.GONE);
        topLayout.addView(downloadIcon, downIconPortLP);
    }

    public void setDownloadIcon(int icon) {
        if (downloadIcon != null) {
            downloadIcon.setBackgroundResource(icon);
        }
    }

    protected void initDownloadState() {
        statePortLP = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        statePortLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        statePortLP.setMargins(0, (int) (20 * scalX), (int) (80 * scalX), 0);
        stateLandLP = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        stateLandLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        stateLandLP.setMargins(0, (int) (20 * scalX), (int) (120 * scalX), 0);

        state = new TextView(context);
        state.setTextSize(18 * scalX / density);
        state.setTextColor(getColor(R.color.grey));
        topLayout.addView(state, statePortLP);
    }

    public void setState(String text) {
        state.setText(text);
    }

    public void setState(int text) {
        state.setText(text);
    }

    /**
     * Info text sits right-aligned at the same height (75 * scalX) as the remaining-time text,
     * which is aligned to the left next to the icon.
     */
    protected void initDownloadInfo() {
        infoPortLP = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        infoPortLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        infoPortLP.setMargins(0, (int) (75 * scalX), (int) (20 * scalX), 0);
        infoLandLP = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        infoLandLP.setMargins(0, (int) (75 * scalX), (int) (120 * scalX), 0);
        infoLandLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        downloadInfo = new TextView(context);
        downloadInfo.setTextSize(14 * scalX / density);
        downloadInfo.setTextColor(getColor(R.color.grey));
        topLayout.addView(downloadInfo, infoPortLP);
    }

    public void setDownLoadInfo(String info) {
        downloadInfo.setText(info);
    }

    /**
     * The bar is inflated with no parent, so the params passed to addView decide its size; it is
     * placed right of the icon and below the name using their ids.
     */
    protected void initDownloaBar() {
        barPortLP = new LayoutParams(LayoutParams.FILL_PARENT, (int) (6 * scalX));
        barPortLP.setMargins(getDensityScalX(8), (int) (10 * scalX), (int) (80 * scalX), 0);
        barPortLP.addRule(RelativeLayout.RIGHT_OF, ID_GAME_ICON);
        barPortLP.addRule(RelativeLayout.BELOW, ID_GAME_NAME);
        downloadBar = (ProgressBar) LayoutInflater.from(context).inflate(R.layout.progress, null);
        topLayout.addView(downloadBar, barPortLP);
    }

    protected void initNeedTime() {
        timePortLP = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        timePortLP.addRule(RelativeLayout.RIGHT_OF, ID_GAME_ICON);
        timePortLP.setMargins(getDensityScalX(8), (int) (75 * scalX), 0, 0);
        timeLandLP = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        timeLandLP.addRule(RelativeLayout.RIGHT_OF, ID_GAME_ICON);
        timeLandLP.setMargins(getDensityScalX(8), (int) (75 * scalX), 0, 0);
        timeLandLP.addRule(RelativeLayout.RIGHT_OF, ID_GAME_ICON);

        needTime = new TextView(context);
        needTime.setTextSize(14 * scalX / density);
        needTime.setTextColor(getColor(R.color.grey));
        topLayout.addView(needTime, timePortLP);
    }

    public void setNeedTime(String time) {
        needTime.setText(time);
    }

    /**
     * INVISIBLE rather than GONE keeps the text's space, so other views do not move when it is
     * hidden.
     */
    public void hideNeedTime() {
        needTime.setVisibility(View.INVISIBLE);
    }

    public void showNeedTime() {
        needTime.setVisibility(View.VISIBLE);
    }

    /**
     * Not focusable so the check box does not take focus away from the row inside a ListView.
     */
    protected void initCheckBox() {
        checkBoxLP = new LayoutParams((int) (96 * scalX), (int) (96 * scalX));
        checkBoxLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        checkBoxLP.setMargins(0, (int) (4 * scalX), 0, (int) (4 * scalX));
        checkBox = new DGCheckBox(context);
        checkBox.setFocusable(false);
        checkBox.setLayoutParams(checkBoxLP);
        topLayout.addView(checkBox);
    }

    public boolean isChecked() {
        return checkBox.isChecked();
    }

    public void setChecked(boolean checked) {
        checkBox.setChecked(checked);
    }

    public void setOnCheckedChangeListener(DGCheckBox.OnCheckedChangeListener l) {
        checkBox.setOnCheckedChangeListener(l);
    }

    /**
     * Added to this view instead of topLayout and placed BELOW ID_TOP_LAYOUT, so it adds to the
     * row's height when visible; the -5 pixel top margin makes it overlap the strip slightly.
     */
    protected void initPopupItem() {
        popupItemLP = new LayoutParams(LayoutParams.FILL_PARENT, (int) (80 * scalX));
        popupItemLP.setMargins(0, -5, 0, 0);
        popupItemLP.addRule(RelativeLayout.BELOW, ID_TOP_LAYOUT);
        popupItem = new MgPopupItem(context);
        popupItem.setLayoutParams(popupItemLP);
        addView(popupItem);
    }

    public void setPopupBtnNames(String[] names) {
        popupItem.setTitle(names);
    }

    public void setPopupBtnOnClick(OnClickListener l, int i) {
        popupItem.setOnClick(l, i);
    }

    public void hidePopupItem() {
        popupItem.setVisibility(View.GONE);
    }

    public void showPopupItem() {
        popupItem.setVisibility(View.VISIBLE);
    }

    public void changeToLandMode() {
    }

    public void changeToPortMode() {
    }

    @Override
    protected int getColor(int resId) {
        return context.getResources().getColor(resId);
    }

    public ProgressBar getProgressBar() {
        return downloadBar;
    }

    /**
     * Animation state shared by setProgress, runnable and update: the target total, the currently
     * shown size, the remaining step count and the bytes added per step.
     */
    long totalSize;

    long nowSize;

    long updateTimes;

    long updateSize;

    String nowText;

    /**
     * Animates only forward: if nowProgress does not exceed the shown nowSize, only the bar
     * maximum changes. Example: during 1000 gives 1000 / 20 = 50 steps, and going from 0 to 5000
     * adds 100 per step. A during below 20 gives 0 steps, so the posted runnable stops at once
     * without moving the bar.
     */
    public void setProgress(long nowProgress, long maxProgress, long during) {
        downloadBar.setMax((int) maxProgress);
        totalSize = maxProgress;
        if (nowSize < nowProgress) {
            updateTimes = during / DURING;
            if (updateTimes != 0) {
                updateSize = (nowProgress - nowSize) / updateTimes;
            } else {
                updateSize = 0;
            }
            handler.post(runnable);
        }
    }

    /**
     * Sets the bar directly and records nowSize, which the next animated call uses as its starting
     * point.
     */
    public void setProgress(long nowProgress, long maxProgress) {
        downloadBar.setMax((int) maxProgress);
        downloadBar.setProgress((int) nowProgress);
        this.nowSize = nowProgress;
    }

    /**
     * Re-posts itself every DURING ms until no steps are left or the download is complete.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            update();
            if (updateTimes != 0 && nowSize < totalSize) {
                handler.postDelayed(runnable, DURING);
            }
        }
    };

    /**
     * Created without a Looper argument, so it posts to the thread that constructed this view;
     * update() touches views and relies on that.
     */
    Handler handler = new Handler();

    /**
     * Each step uses up one count and adds updateSize, capped at totalSize when a total is known,
     * then shows text such as "sizeA/sizeB(40%)". The integer-division remainder from setProgress
     * is never added.
     */
    private void update() {
        if (updateTimes == 0 || nowSize >= totalSize) {
            handler.removeCallbacks(runnable);
        } else {
            updateTimes--;
            nowSize += updateSize;
            if (nowSize > totalSize && totalSize != 0) {
                nowSize = totalSize;
            }
            nowText = UiUtil.getFileSizeString(nowSize) + "/"
                    + UiUtil.getFileSizeString(totalSize) + "(" + nowSize * 100 / (totalSize) + "%)";
            downloadInfo.setText(nowText);
            downloadBar.setProgress((int) nowSize);
        }
    }

    // 设置游戏下载的URL
    public void setURL(String folder) {
        if (url == null) {
            url = new TextView(context);
            url.setTextColor(Color.BLACK);
            addView(url);
        }
        url.setText(folder.substring(Math.min(7, folder.length()), Math.min(27, folder.length())));
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }

    public void setListView(ListView listView) {
        this.listView = listView;
    }

}
