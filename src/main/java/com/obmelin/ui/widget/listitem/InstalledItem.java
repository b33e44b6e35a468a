/*
 * Builds, in code, a list row for an installed app: a top RelativeLayout holds the icon, name, old
 * and new version badges, size text, storage-position image, record label, checkbox, progress bar
 * and an upgrading text, with a popup item placed under that block. Each child gets a portrait and
 * a landscape LayoutParams at init, with sizes multiplied by scalX, and changeToLandMode or
 * changeToPortMode swaps which set is applied. Clicking the row toggles the popup, and when
 * opening it would run past the bottom of the attached ListView, the list is scrolled so the row
 * moves up. setLoading flips between an upgrading state, which shows the progress bar, and the
 * normal state, which shows versions, size and position. Callers fill the content through setters
 * and must call setListView for that scroll step to happen.
 */
package com.obmelin.ui.widget.listitem;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

/**
 * Extends DGRelativeLayout, from which it takes context, scalX, density, getColor and the
 * getDensityScalX and getIntForScalX helpers used throughout.
 */
public class InstalledItem extends DGRelativeLayout {

    protected DGImageView icon;

    protected TextView name;

    protected TextView oldVersion;
    protected TextView oldVersionNum;
    protected LinearLayout oldVersionLayout;

    protected TextView upgradeIng;
    protected TextView newVersion;
    protected TextView newVersionNum;
    protected LinearLayout newVersionLayout;

    protected DGCheckBox checkBox;

    protected ImageView installIcon;

    protected TextView size;

    protected TextView recordInDigua;

    protected ProgressBar progressBar;

    protected MgPopupItem popupItem;

    protected TextView appPosition;

    protected RelativeLayout topLayout;

    /**
     * Fixed view ids that the RelativeLayout rules (RIGHT_OF, BELOW) use as anchors; changing one
     * means updating every rule that names it.
     */
    public static final int ID_ICON = 130111;
    public static final int ID_NAME = 130222;
    public static final int ID_OLD_VERSION = 130333;
    public static final int ID_NEW_VERSION = 130444;
    public static final int ID_CHECKBOX = 130555;
    public static final int ID_PROGRESS = 130666;
    public static final int ID_TOP_LAYOUT = 13077;

    /**
     * Each child has a portrait and a landscape params object, each built once in its init method;
     * the mode switches reuse these instances rather than creating new ones.
     */
    protected RelativeLayout.LayoutParams iconPortLP;
    protected RelativeLayout.LayoutParams iconLandLP;
    protected RelativeLayout.LayoutParams nameLandLP;
    protected RelativeLayout.LayoutParams namePortLP;
    protected RelativeLayout.LayoutParams oldVersionLayoutPortLP;
    protected RelativeLayout.LayoutParams oldVersionLayoutLandLP;
    protected RelativeLayout.LayoutParams newVersionLayoutPortLP;
    protected RelativeLayout.LayoutParams newVersionLayoutLandLP;
    protected RelativeLayout.LayoutParams progressBarLandLP;
    protected RelativeLayout.LayoutParams upgradeIngLandLP;
    protected RelativeLayout.LayoutParams progressBarPortLP;
    protected RelativeLayout.LayoutParams upgradeIngPortLP;
    protected RelativeLayout.LayoutParams checkBoxPortLP;
    protected RelativeLayout.LayoutParams checkBoxLandLP;
    protected RelativeLayout.LayoutParams installIconLP;
    protected RelativeLayout.LayoutParams sizePortLP;
    protected RelativeLayout.LayoutParams sizeLandLP;
    protected RelativeLayout.LayoutParams appPositionPortLP;
    protected RelativeLayout.LayoutParams appPositionLandLP;
    protected RelativeLayout.LayoutParams popupItemLP;
    protected RelativeLayout.LayoutParams topLayoutLP;
    protected RelativeLayout.LayoutParams recordPortLP;
    protected RelativeLayout.LayoutParams recordLandLP;

    public InstalledItem(Context context) {
        super(context);
        init();
    }

    /**
     * scalX must be set first because every size below multiplies by it. topLayout must exist and
     * be added before the init calls, since each of them adds its view to it. The popup is added
     * to this view rather than to topLayout so it can sit below the whole top block.
     */
    protected void init() {
        scalX = UiUtil.getScalX(context, UiUtil.isPad(context));

        // The top block is FILL_PARENT wide and wraps its height, so the row height follows its
        // tallest child; for example, the icon at 78*scalX plus 14*scalX margins above and below
        // gives 106*scalX.
        topLayout = new RelativeLayout(context);
        topLayoutLP = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        topLayout.setLayoutParams(topLayoutLP);
        topLayout.setId(ID_TOP_LAYOUT);
        topLayout.setBackgroundResource(R.drawable.select_white_item);
        addView(topLayout);

        initIcon(); // 图标
        initName(); // 名称
        initOldVersion(); // 老旧版本
        initNewVersion(); // 最新版本
        initCheckBox(); // 复选框
        initInstallIcon(); // 已安装图标
        initUpgrade(); // 升级中...
        initProgressBar(); // 进度条
        initSize(); // 软件大小
        initAppPosition(); // 软件位置
        initRecord(); // 是否已收录
        
        initPopupItem();

        // item的监听
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no list attached, listBottom is 0, so the overflow test below holds for any
                // row with a positive bottom, but the inner null check stops any scrolling.
                int listBottom = listView != null ? listView.getHeight() : 0;
                int itemBottom = InstalledItem.this.getBottom();
                // The popup height is estimated from navH rather than measured; for example, scalX
                // 1.5 gives 120 px.
                int pHeight = (int) (navH * scalX);

                // A visible popup is hidden with GONE so it takes no space; otherwise it is shown,
                // and the list may be scrolled to keep it in view.
                if (popupItem.getVisibility() == View.VISIBLE) {
                    popupItem.setVisibility(View.GONE);
                } else {
                    popupItem.setVisibility(View.VISIBLE);
                    // 不能被完全遮住
                    if (itemBottom + pHeight > listBottom) {
                        if (listView != null) {
                            // distance is how far the opened popup would reach past the list
                            // bottom; for example, itemBottom 900, pHeight 120 and listBottom 960
                            // give 60.
                            final int distance = itemBottom + pHeight - listBottom;
                            // Checks visible children 1 to 4, picks the first whose top exceeds
                            // distance, and makes that child the first visible row, which moves
                            // the list up by more than distance. Continuing the example, if child
                            // 1 has top 50 and child 2 has top 130, setSelection(first + 2) is
                            // called; if no child qualifies, the list does not move.
                            for (int i = 1; i < 5; i++) {
                                View child = listView.getChildAt(i);
                                if (child != null) {
                                    if (child.getTop() > distance) {
                                        listView.setSelection(listView.getFirstVisiblePosition() + i);
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    // --------------------------
    // ------ 小图标 ------
    protected void initIcon() {
        // At scalX 1.5 the icon is a 117 px square with a 21 px top margin; the landscape params
        // differ from portrait only in the top margin, which is 15*scalX instead of 14*scalX.
        int length = (int) (78 * scalX);
        int l = getDensityScalX(8);
        int t = (int) (14 * scalX);

        iconPortLP = new RelativeLayout.LayoutParams(length, length);
        iconPortLP.setMargins(l, t, 0, (int) (14 * scalX));
        iconLandLP = new RelativeLayout.LayoutParams(length, length);
        iconLandLP.setMargins(l, (int) (15 * scalX), 0, t);

        icon = new DGImageView(context);
        // Padding of 6*scalX on every side insets the image inside the bg_icon background.
        int padding = (int) (scalX * 6.0f);
        icon.setPadding(padding, padding, padding, padding);
        icon.setBackgroundResource(R.drawable.bg_icon);
        icon.setId(ID_ICON);
        icon.setLayoutParams(iconPortLP);
        topLayout.addView(icon);
    }

    public ImageView getIcon() {
        return icon;
    }

    public void setIcon(int id) {
        icon.setImageResource(id);
    }

    public void setIcon(Bitmap bp) {
        icon.setImageBitmap(bp);
    }

    // --------------------------
    // ------ 升级中... ------
    private void initUpgrade() {
        // In portrait the text sits right of the icon and under the progress bar; in landscape it
        // goes under the name with a 30*scalX top gap, because there the progress bar is centred
        // vertically at a fixed left margin.
        upgradeIngPortLP = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        upgradeIngPortLP.setMargins(getDensityScalX(8), 0, 0, 0);
        upgradeIngPortLP.addRule(RelativeLayout.RIGHT_OF, ID_ICON);
        upgradeIngPortLP.addRule(RelativeLayout.BELOW, ID_PROGRESS);

        upgradeIngLandLP = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        upgradeIngLandLP.addRule(RelativeLayout.BELOW, ID_NAME);
        upgradeIngLandLP.addRule(RelativeLayout.RIGHT_OF, ID_ICON);
        upgradeIngLandLP.setMargins(getDensityScalX(8), (int) (30 * scalX), 0, 0);

        upgradeIng = new TextView(context);
        upgradeIng.setGravity(Gravity.CENTER);
        upgradeIng.setTextSize(16.0f * scalX / density);
        upgradeIng.setTextColor(Color.BLACK);
        upgradeIng.setLayoutParams(upgradeIngPortLP);
        // Only setLoading(true) makes this text visible; setLoading(false) later hides it with
        // INVISIBLE, not GONE.
        upgradeIng.setVisibility(View.GONE); // 默认：不可见
        upgradeIng.setText(R.string.upgradeIng); // 升级中...

        topLayout.addView(upgradeIng);
    }

    // --------------------------
    // ------ 名称 ------
    protected void initName() {
        // The portrait name keeps a 100*scalX right margin so its text leaves room for the
        // right-aligned 96*scalX checkbox; in landscape it has a fixed 300*scalX width and is
        // centred vertically.
        namePortLP = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        namePortLP.setMargins(getDensityScalX(8), (int) (10 * scalX), (int) (100 * scalX), 0);
        namePortLP.addRule(RelativeLayout.RIGHT_OF, ID_ICON);

        nameLandLP = new RelativeLayout.LayoutParams((int) (300 * scalX), ViewGroup.LayoutParams.WRAP_CONTENT);
        nameLandLP.addRule(RelativeLayout.RIGHT_OF, ID_ICON);
        nameLandLP.addRule(RelativeLayout.CENTER_VERTICAL);
        nameLandLP.setMargins(getDensityScalX(8), 0, 0, 0);

        name = new DGTextView(context);
        name.setId(ID_NAME);
        // A single line with an end ellipsis means a long name is cut short instead of wrapping
        // and pushing down the badges placed BELOW it.
        name.setSingleLine(true);
        name.setEllipsize(TextUtils.TruncateAt.END);
        // setTextSize reads sp; for example, scalX 1.5 and density 1.5 pass 24.
        name.setTextSize(24.0f * scalX / density);
        name.setTypeface(Typeface.DEFAULT_BOLD);
        name.setTextColor(getColor(R.color.list_game_name));

        topLayout.addView(name, namePortLP);
    }

    /**
     * Returns the shown name as a String, or null only when the TextView reports null text.
     */
    public String getGameNameString() {
        CharSequence gameName = name.getText();
        if (gameName != null) {
            return gameName.toString();
        }

        return null;
    }

    public void setName(String title) {
        name.setText(title);
    }

    // --------------------------
    // ------ 老版本 ------
    protected void initOldVersion() {
        // The portrait badge is 115*scalX wide, below the name and right of the icon; the
        // landscape params drop those rules and instead use CENTER_VERTICAL with a 440*scalX left
        // margin from the parent edge.
        oldVersionLayoutPortLP = new RelativeLayout.LayoutParams((int) (115 * scalX), ViewGroup.LayoutParams.WRAP_CONTENT);
        oldVersionLayoutPortLP.addRule(RelativeLayout.RIGHT_OF, ID_ICON);
        oldVersionLayoutPortLP.addRule(RelativeLayout.BELOW, ID_NAME);
        oldVersionLayoutPortLP.setMargins(getDensityScalX(8), (int) (0 * scalX), (int) (0 * scalX), (int) (0 * scalX));

        oldVersionLayoutLandLP = new RelativeLayout.LayoutParams((int) (115 * scalX), ViewGroup.LayoutParams.WRAP_CONTENT);
        oldVersionLayoutLandLP.addRule(RelativeLayout.CENTER_VERTICAL);
        oldVersionLayoutLandLP.setMargins((int) (440 * scalX), 0, (int) (0 * scalX), 0);

        oldVersionLayout = new LinearLayout(context);
        // The 1 px padding lets the stroke colour of this layout show around its two children as a
        // thin border; this padding is in raw pixels, not scaled.
        oldVersionLayout.setPadding(1, 1, 1, 1);
        oldVersionLayout.setLayoutParams(oldVersionLayoutPortLP);
        oldVersionLayout.setBackgroundColor(getColor(R.color.stroke_old_version));
        oldVersionLayout.setId(ID_OLD_VERSION);

        // oldVersion is a fixed label cell showing R.string.empty on the bg_oldversion colour,
        // while oldVersionNum fills the rest with a white background and the text given to
        // setOldVersion.
        oldVersion = new TextView(context);
        oldVersion.setText(R.string.empty);
        oldVersion.setTextColor(getColor(R.color.white));
        oldVersion.setTypeface(Typeface.DEFAULT_BOLD);
        oldVersion.setTextSize((16.0f * scalX) / density);
        oldVersion.setBackgroundColor(getColor(R.color.bg_oldversion));
        oldVersion.setId(ID_OLD_VERSION);

        oldVersionNum = new TextView(context);
        oldVersionNum.setGravity(Gravity.CENTER);
        oldVersionNum.setLayoutParams(new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        oldVersionNum.setSingleLine(true);
        oldVersionNum.setTextSize((16.0f * scalX) / density);
        oldVersionNum.setTextColor(getColor(R.color.bg_oldversion));
        oldVersionNum.setBackgroundColor(getColor(R.color.white));

        oldVersionLayout.addView(oldVersion);
        oldVersionLayout.addView(oldVersionNum);

        topLayout.addView(oldVersionLayout);
    }

    public void setOldVersion(String version) {
        oldVersionNum.setText(version);
    }

    // --------------------------
    // ------ 新版本 ------
    protected void initNewVersion() {
        // Placed relative to ID_OLD_VERSION with a 15*scalX gap in both orientations, so it
        // follows wherever the old badge lands.
        newVersionLayoutPortLP = new RelativeLayout.LayoutParams((int) (115 * scalX), ViewGroup.LayoutParams.WRAP_CONTENT);
        newVersionLayoutPortLP.setMargins((int) (15 * scalX), (int) (0 * scalX), (int) (0 * scalX), (int) (0 * scalX));
        newVersionLayoutPortLP.addRule(RelativeLayout.RIGHT_OF, ID_OLD_VERSION);
        newVersionLayoutPortLP.addRule(RelativeLayout.BELOW, ID_NAME);

        newVersionLayoutLandLP = new RelativeLayout.LayoutParams((int) (115 * scalX), ViewGroup.LayoutParams.WRAP_CONTENT);
        newVersionLayoutLandLP.addRule(RelativeLayout.CENTER_VERTICAL);
        newVersionLayoutLandLP.addRule(RelativeLayout.RIGHT_OF, ID_OLD_VERSION);
        newVersionLayoutLandLP.setMargins((int) (15 * scalX), 0, (int) (0 * scalX), 0);

        newVersionLayout = new LinearLayout(context);
        // Stays hidden until setNewVersion receives a non-empty name.
        newVersionLayout.setVisibility(View.GONE);
        newVersionLayout.setLayoutParams(newVersionLayoutPortLP);
        newVersionLayout.setPadding(1, 1, 1, 1);
        newVersionLayout.setBackgroundColor(getColor(R.color.stroke_new_version));

        newVersion = new TextView(context);
        newVersion.setText(R.string.newest);
        newVersion.setId(ID_NEW_VERSION);
        newVersion.setTextColor(getColor(R.color.white));
        newVersion.setTextSize((16.0f * scalX) / density);

        newVersionNum = new TextView(context);
        newVersionNum.setGravity(Gravity.CENTER);
        newVersionNum.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT));
        newVersionNum.setSingleLine(true);
        newVersionNum.setTextColor(getColor(R.color.bg_newversion));
        newVersionNum.setTextSize((16.0f * scalX) / density);
        newVersionNum.setBackgroundColor(getColor(R.color.white));

        newVersionLayout.addView(newVersion);
        newVersionLayout.addView(newVersionNum);

        topLayout.addView(newVersionLayout);
    }

    public void setNewVersion(String versionName) {
        // versionName must not be null, because length() is read first. An empty string hides the
        // badge with INVISIBLE, so it keeps its space; any other value shows it. The text is set
        // in both cases.
        if (versionName.length() == 0) {
            newVersionLayout.setVisibility(View.INVISIBLE);
        } else {
            newVersionLayout.setVisibility(View.VISIBLE);
        }

        newVersionNum.setText(versionName);
    }

    /** 隐藏最新版本 */
    public void setNewVersionGone() {
        // Uses INVISIBLE, as the empty case of setNewVersion does, so the badge still takes up its
        // slot.
        newVersionLayout.setVisibility(View.INVISIBLE);
    }

    // --------------------------
    // ------ 进度条 ------
    protected void initProgressBar() {
        // A thin bar, 245*scalX by 10*scalX; at scalX 1.5 that is 367 by 15 px, since 367.5 is
        // truncated by the int cast.
        progressBarPortLP = new RelativeLayout.LayoutParams((int) (245 * scalX), (int) (10 * scalX));
        progressBarPortLP.addRule(RelativeLayout.RIGHT_OF, ID_ICON);
        progressBarPortLP.addRule(RelativeLayout.BELOW, ID_NAME);
        progressBarPortLP.setMargins(getDensityScalX(8), (int) (5 * scalX), 0, (int) (5 * scalX));

        progressBarLandLP = new RelativeLayout.LayoutParams((int) (245 * scalX), (int) (10 * scalX));
        progressBarLandLP.addRule(RelativeLayout.CENTER_VERTICAL);
        progressBarLandLP.setMargins((int) (440 * scalX), 0, (int) (0 * scalX), 0);

        // Inflated with a null root, so layout attributes on the XML root are ignored and
        // setLayoutParams below supplies the params. It starts INVISIBLE rather than GONE, so
        // upgradeIng, anchored BELOW it in portrait, still has a position to measure from.
        progressBar = (ProgressBar) (LayoutInflater.from(context)
                .inflate(R.layout.progressbar_indeter, null));
        progressBar.setId(ID_PROGRESS);
        progressBar.setFocusable(true);
        progressBar.setIndeterminate(true);
        progressBar.setVisibility(View.INVISIBLE);
        progressBar.setLayoutParams(progressBarPortLP);

        topLayout.addView(progressBar);
    }

    // --------------------------
    // ------ 选择框 ------
    protected void initCheckBox() {
        // A square 96*scalX checkbox pinned to the right edge; the landscape params add a 6*scalX
        // right margin.
        checkBoxPortLP = new RelativeLayout.LayoutParams((int) (96 * scalX), (int) (96 * scalX));
        checkBoxPortLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        checkBoxPortLP.setMargins(0, getIntForScalX(4), 0, getIntForScalX(4));

        checkBoxLandLP = new RelativeLayout.LayoutParams((int) (96 * scalX), (int) (96 * scalX));
        checkBoxLandLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        checkBoxLandLP.setMargins(0, getIntForScalX(4), getIntForScalX(6), getIntForScalX(4));

        checkBox = new DGCheckBox(context);
        // Not focusable, so the checkbox does not take focus from the row that holds it.
        checkBox.setFocusable(false);
        checkBox.setFocusableInTouchMode(false);
        checkBox.setLayoutParams(checkBoxPortLP);
        checkBox.setId(ID_CHECKBOX);

        topLayout.addView(checkBox);
    }

    // --------------------------
    // ------ 安装图标 ------
    protected void initInstallIcon() {
        // It has no RIGHT_OF or BELOW rule, so it is placed only by its margins from the top-left
        // of topLayout, 75*scalX across and 55*scalX down; it starts GONE.
        installIconLP = new RelativeLayout.LayoutParams((int) (42 * scalX), (int) (42 * scalX));
        installIconLP.setMargins((int) (75 * scalX), (int) (55 * scalX), 0, 0);

        installIcon = new ImageView(context);
        installIcon.setVisibility(View.GONE);

        topLayout.addView(installIcon, installIconLP);
    }

    // --------------------------
    // ------ 软件大小 ------
    private void initSize() {
        // The size text sits 75*scalX right of the icon and 30*scalX below the name; both param
        // sets carry the same rules and margins.
        sizePortLP = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        sizePortLP.addRule(RelativeLayout.BELOW, ID_NAME);
        sizePortLP.addRule(RelativeLayout.RIGHT_OF, ID_ICON);
        sizePortLP.setMargins((int) (75 * scalX), (int) (30 * scalX), 0, 0);

        sizeLandLP = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        sizeLandLP.addRule(RelativeLayout.BELOW, ID_NAME);
        sizeLandLP.setMargins((int) (75 * scalX), (int) (30 * scalX), 0, 0);
        sizeLandLP.addRule(RelativeLayout.RIGHT_OF, ID_ICON);

        size = new TextView(context);
        size.setLayoutParams(sizePortLP);
        size.setTextSize(14.0f * scalX / density);
        size.setTextColor(getColor(R.color.grey));
        size.setText("5.5M");

        topLayout.addView(size);
    }

    public void setSize(String text) {
        size.setText(text);
    }

    // --------------------------
    // ------ 软件位置 ------
    protected void initAppPosition() {
        // appPosition shares its vertical spot with size and recordInDigua, and only their left
        // margins set them apart: getDensityScalX(8), 75*scalX and 160*scalX.
        appPositionPortLP = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        appPositionPortLP.addRule(RelativeLayout.BELOW, ID_NAME);
        appPositionPortLP.addRule(RelativeLayout.RIGHT_OF, ID_ICON);
        appPositionPortLP.setMargins(getDensityScalX(8), (int) (30 * scalX), 0, 0);

        appPositionLandLP = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        appPositionLandLP.addRule(RelativeLayout.BELOW, ID_NAME);
        appPositionLandLP.setMargins(getDensityScalX(8), (int) (30 * scalX), 0, 0);
        appPositionLandLP.addRule(RelativeLayout.RIGHT_OF, ID_ICON);

        appPosition = new TextView(context);
        appPosition.setLayoutParams(appPositionPortLP);
        appPosition.setTextSize(14.0f * scalX / density);
        // No text is set on it in this class; setAppPosition shows the storage location through a
        // background image.
        appPosition.setTextColor(getColor(R.color.grey));

        topLayout.addView(appPosition);
    }

    public void setAppPosition(int position) {
        // 0 selects in_phone_grey, 1 selects in_phone and 2 selects in_sdcard; any other value
        // leaves the previous background in place.
        switch (position) {
            case 0:
                appPosition.setBackgroundResource(R.drawable.in_phone_grey);
                break;
            case 1:
                appPosition.setBackgroundResource(R.drawable.in_phone);
                break;
            case 2:
                appPosition.setBackgroundResource(R.drawable.in_sdcard);
                break;
        }
    }

    public void showAppPosition() {
        appPosition.setVisibility(View.VISIBLE);
    }

    public void hideAppPosition() {
        appPosition.setVisibility(View.GONE);
    }

    // --------------------------
    // ------ 弹出菜单 ------
    private static final int navH = 80;
    
    /**
     * The popup goes on this view below topLayout, and its -5 px top margin overlaps the top block
     * by 5 unscaled pixels. The row click toggles its visibility and estimates its height as
     * navH*scalX.
     */
    protected void initPopupItem() {
        popupItemLP = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupItemLP.setMargins(0, -5, 0, 0);
        popupItemLP.addRule(RelativeLayout.BELOW, ID_TOP_LAYOUT);

        popupItem = new MgPopupItem(context);
        popupItem.setLayoutParams(popupItemLP);
        addView(popupItem);
    }

    public void setPopupBtnNames(String[] name) {
        setPopupBtnNames(name, true);
    }

    /**
     * The one-argument overload passes true for isUpdatable; both forward to the popup's setTitle.
     */
    public void setPopupBtnNames(String[] name, boolean isUpdatable) {
        popupItem.setTitle(name, isUpdatable);
    }

    /**
     * Forwards the listener and index i to the popup, which decides what i selects.
     */
    public void setPopupBtnOnClick(OnClickListener listener, int i) {
        popupItem.setOnClick(listener, i);
    }

    public void hidePopupItem() {
        popupItem.setVisibility(View.GONE);
    }

    public void showPopupItem() {
        popupItem.setVisibility(View.VISIBLE);
    }

    // --------------------------
    // ------ 收录信息 ------
    protected void initRecord() {
        // The record label sits furthest right of the three texts under the name, 160*scalX from
        // the icon.
        recordPortLP = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        recordPortLP.addRule(RelativeLayout.BELOW, ID_NAME);
        recordPortLP.addRule(RelativeLayout.RIGHT_OF, ID_ICON);
        recordPortLP.setMargins((int) (160 * scalX), (int) (30 * scalX), 0, 0);

        recordLandLP = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        recordLandLP.addRule(RelativeLayout.BELOW, ID_NAME);
        recordLandLP.setMargins((int) (160 * scalX), (int) (30 * scalX), 0, 0);
        recordLandLP.addRule(RelativeLayout.RIGHT_OF, ID_ICON);

        recordInDigua = new TextView(context);
        recordInDigua.setTextSize(14.0f * scalX / density);
        recordInDigua.setLayoutParams(recordPortLP);

        // Fixed red text; showRecord and hideRecord only switch its visibility, using GONE when
        // hidden.
        recordInDigua.setText("未收录");
        recordInDigua.setTextColor(Color.RED);

        topLayout.addView(recordInDigua);
    }

    public void showRecord() {
        recordInDigua.setVisibility(View.VISIBLE);
    }

    public void hideRecord() {
        recordInDigua.setVisibility(View.GONE);
    }

    // ----------------------------
    // --- 开始：管理相关 ---
    // ----------------------------
    public void setChecked(boolean isChecked) {
        this.checkBox.setChecked(isChecked);
    }

    public void setCheckedToggle() {
        // Reads the current state through isChecked and sets the inverse.
        this.checkBox.setChecked(!isChecked());
    }

    public boolean isChecked() {
        return this.checkBox.isChecked();
    }

    public void setOnCheckedChangeListener(
            DGCheckBox.OnCheckedChangeListener onCheckedChangeListener) {
        this.checkBox.setOnCheckedChangeListener(onCheckedChangeListener);
    }

    // ----------------------------
    // --- 结束：管理相关 ---
    // ----------------------------

    /**
     * 切换“升级中...”状态
     * @param loading true 升级中; false 未升级
     */
    public void setLoading(boolean loading) {
        // progressBar
        progressBar.setIndeterminate(true);

        // Loading hides both badges, their parts, the size and appPosition with INVISIBLE, so the
        // row keeps its height while the progress bar and upgradeIng appear in that space.
        if (loading) {
            upgradeIng.setVisibility(View.VISIBLE);

            progressBar.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setFocusable(false);

            oldVersion.setVisibility(View.INVISIBLE);
            oldVersionNum.setVisibility(View.INVISIBLE);
            newVersion.setVisibility(View.INVISIBLE);
            newVersionNum.setVisibility(View.INVISIBLE);
            oldVersionLayout.setVisibility(View.INVISIBLE);
            newVersionLayout.setVisibility(View.INVISIBLE);
            size.setVisibility(View.INVISIBLE);
            appPosition.setVisibility(View.INVISIBLE);
        } else {
            // Leaving loading sets both badges VISIBLE, including newVersionLayout even if
            // setNewVersion had hidden it for an empty name, so callers that need it hidden call
            // setNewVersion or setNewVersionGone after this. recordInDigua is not touched in
            // either branch.
            upgradeIng.setVisibility(View.INVISIBLE);
            
            progressBar.setVisibility(View.INVISIBLE);
            progressBar.setFocusable(false);

            oldVersion.setVisibility(View.VISIBLE);
            oldVersionNum.setVisibility(View.VISIBLE);
            newVersion.setVisibility(View.VISIBLE);
            newVersionNum.setVisibility(View.VISIBLE);
            oldVersionLayout.setVisibility(View.VISIBLE);
            newVersionLayout.setVisibility(View.VISIBLE);
            size.setVisibility(View.VISIBLE);
            appPosition.setVisibility(View.VISIBLE);
        }

    }

    /** 切换为横屏布局，小屏幕仍使用竖屏布局 */
    public void changeToLandMode() {
        // Switches seven children to their landscape params; size, appPosition, recordInDigua and
        // installIcon keep the params they already have.
        icon.setLayoutParams(iconLandLP);
        name.setLayoutParams(nameLandLP);
        oldVersionLayout.setLayoutParams(oldVersionLayoutLandLP);
        newVersionLayout.setLayoutParams(newVersionLayoutLandLP);
        upgradeIng.setLayoutParams(upgradeIngLandLP);
        progressBar.setLayoutParams(progressBarLandLP);
        checkBox.setLayoutParams(checkBoxLandLP);

        // On the listed small resolutions the landscape params are replaced at once by the
        // portrait ones, so those screens always get the portrait arrangement.
        if (UiUtil.is320x240(context) || UiUtil.is800x600(context)
            || UiUtil.is320x280(context) || UiUtil.is480x320(context)) {
            changeToPortMode();
        }
    }

    /** 切换为竖屏布局 */
    public void changeToPortMode() {
        // Restores the same seven views to their portrait params; since the params objects are
        // reused, it can be called any number of times.
        icon.setLayoutParams(iconPortLP);
        name.setLayoutParams(namePortLP);
        oldVersionLayout.setLayoutParams(oldVersionLayoutPortLP);
        newVersionLayout.setLayoutParams(newVersionLayoutPortLP);
        upgradeIng.setLayoutParams(upgradeIngPortLP);
        progressBar.setLayoutParams(progressBarPortLP);
        checkBox.setLayoutParams(checkBoxPortLP);
    }

    /**
     * Row index kept for callers; no code in this class reads it.
     */
    private int position;
    public void setPosition(int position) {
        this.position = position;
    }
    public int getPosition() {
        return position;
    }
    
    /**
     * The click handler needs this to measure and scroll the list; until setListView is called it
     * is null, and opening the popup never scrolls.
     */
    public ListView listView;
    public void setListView(ListView listView) {
        this.listView = listView;
    }
}
