/*
 * Renders one row of an app management list with an expandable panel of start, detail, ignore and
 * display actions. initViews inflates the layout and routes every clickable child to onClick,
 * which dispatches by view id to one of five optional listeners, each given the row's itemData.
 * setMode sets which panel actions are visible, plus the operate button's icon and text, for modes
 * 2, 4, 8 and 16. setUpgradeStatus overwrites that icon, text and enablement from a DownloadState.
 */
package com.obmelin.ui.widget.item;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import app.ui.list.ManageListAdapter;
import app.download.model.DownloadState;

import com.obmelin.ui.widget.ExpandablePanel;
import com.obmelin.R;
import com.obmelin.data.enums.DownloadStatus;
import com.obmelin.ui.widget.DGImageView;

public class AppItem extends BaseManageItem implements View.OnClickListener {

    public CheckBox checkBox;
    public ImageView iconView;
    public TextView gameName;
    public TextView versionName;
    public TextView fileSize;
    public TextView statusText;

    /**
     * Its label is shown through statusText, which is bound to the operate_text id; both setMode
     * and setUpgradeStatus write there.
     */
    public View operateButton;

    /**
     * Registered with this item as its expand listener, so the callback comes from the inherited
     * BaseManageItem type.
     */
    public ExpandablePanel expandPanel;

    public TextView startText;

    public View detailLayout;
    public TextView detailText;
    public View detailDivider;

    public View ignoreLayout;
    public TextView ignoreText;

    public View displayLayout;
    public TextView displayText;

    /**
     * Any of the five may be null; onClick checks each before calling, so an unset listener leaves
     * its view a no-op.
     */
    public ManageListAdapter.OnItemActionListener operateListener;
    public ManageListAdapter.OnItemActionListener startListener;
    public ManageListAdapter.OnItemActionListener detailListener;
    public ManageListAdapter.OnItemActionListener ignoreListener;
    public ManageListAdapter.OnItemActionListener displayListener;

    public AppItem(Context context) {
        super(context);
        initViews();
    }

    public AppItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public AppItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    /**
     * Called from each constructor. Every id that gets a listener must exist in the layout, or
     * this throws NullPointerException. The layout, divider and display views are kept so setMode
     * can show or hide them.
     */
    public final void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context
                .LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.app_item, this, true);

        checkBox = (CheckBox) findViewById(R.id.checkbox);
        checkBox.setOnCheckedChangeListener(this);
        iconView = (ImageView) findViewById(R.id.icon);
        gameName = (TextView) findViewById(R.id.game_name);
        versionName = (TextView) findViewById(R.id.version_name);
        fileSize = (TextView) findViewById(R.id.item_size);

        operateButton = findViewById(R.id.operate_button);
        operateButton.setOnClickListener(this);
        statusText = (TextView) findViewById(R.id.operate_text);

        expandPanel = (ExpandablePanel) findViewById(R.id.downloading_item_detail_panel);
        expandPanel.setOnExpandListener(this);

        startText = (TextView) findViewById(R.id.start);
        startText.setOnClickListener(this);

        detailLayout = findViewById(R.id.detail_layout);
        detailText = (TextView) findViewById(R.id.detail);
        detailText.setOnClickListener(this);
        detailDivider = findViewById(R.id.detail_divider);

        ignoreLayout = findViewById(R.id.ignore_layout);
        ignoreText = (TextView) findViewById(R.id.ignore);
        ignoreText.setOnClickListener(this);

        displayLayout = findViewById(R.id.display_layout);
        displayText = (TextView) findViewById(R.id.display);
        displayText.setOnClickListener(this);


        findViewById(R.id.checkbox_layout).setOnClickListener(this);
    }

    @Override
    public ExpandablePanel getExpandPanel() {
        return expandPanel;
    }

    @Override
    public CheckBox getCheckBox() {
        return checkBox;
    }

    @Override
    public ImageView getIconView() {
        return iconView;
    }

    /**
     * Each branch passes itemData as it is at click time, so rebinding the row changes what later
     * clicks report.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.checkbox_layout:
                checkBox.toggle();
                break;
            case R.id.start:
                if (startListener != null) {
                    startListener.onItemAction(v, itemData);
                }
                break;
            case R.id.operate_button:
                if (operateListener != null) {
                    operateListener.onItemAction(v, itemData);
                }
                break;
            case R.id.detail:
                if (detailListener != null) {
                    detailListener.onItemAction(v, itemData);
                }
                break;
            case R.id.ignore:
                if (ignoreListener != null) {
                    ignoreListener.onItemAction(v, itemData);
                }
                break;

            case R.id.display:
                if (displayListener != null) {
                    displayListener.onItemAction(v, itemData);
                }
                break;
        }
    }

    /* The forms ManageAppAdapter uses. */

    public DGImageView getIcon() {
        // The layout's icon view must be a DGImageView, or this cast throws.
        return (DGImageView) iconView;
    }

    /**
     * Same as setMode, so unknown modes leave the row unchanged.
     */
    public void updateActions(int mode) {
        setMode(mode);
    }

    public void setLabel(String label) {
        setGameName(label);
    }

    /** Mode 4 (upgrades): the operate button tells the upgrade's download status. */
    public void setUpgradeState(DownloadStatus status) {
        // Only the text changes; the icon, colors and enablement keep whatever setMode or
        // setUpgradeStatus last set.
        statusText.setText(status.getLabel());
    }

    public void setStartListener(com.obmelin.adapter.SectionSelectAdapter.ItemActionListener l) {
        startListener = action(l);
    }

    public void setIgnoreListener(com.obmelin.adapter.SectionSelectAdapter.ItemActionListener l) {
        ignoreListener = action(l);
    }

    public void setDetailListener(com.obmelin.adapter.SectionSelectAdapter.ItemActionListener l) {
        detailListener = action(l);
    }

    /**
     * Stored in displayListener, so it fires on clicks of the display view and replaces any
     * listener set through setDisplayClickListener.
     */
    public void setShareListener(com.obmelin.adapter.SectionSelectAdapter.ItemActionListener l) {
        displayListener = action(l);
    }

    /**
     * The converted listener replaces one set through setOperateClickListener; whichever setter
     * runs last wins.
     */
    public void setOperateListener(com.obmelin.adapter.SectionSelectAdapter.ItemActionListener l) {
        operateListener = action(l);
    }

    /**
     * Direct setter; a later setDetailListener call overwrites it, and the reverse holds too.
     */
    public void setDetailClickListener(ManageListAdapter.OnItemActionListener l) {
        detailListener = l;
    }

    public void setDisplayClickListener(ManageListAdapter.OnItemActionListener l) {
        displayListener = l;
    }


    public void setFileSize(String _fileSize) {
        fileSize.setText(_fileSize);
    }

    public void setGameName(String _gameName) {
        gameName.setText(_gameName);
    }

    public void setIgnoreClickListener(ManageListAdapter.OnItemActionListener l) {
        ignoreListener = l;
    }

    /**
     * Modes 2 and 8 show only the detail action, mode 4 adds ignore, and mode 16 adds display
     * instead. Any other value, such as 1, changes nothing, so the previous mode's icon, text and
     * visibility remain. The expand panel's own visibility is not touched here.
     */
    public void setMode(int show) {
        switch (show) {
            case 2:
                statusText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.app_item_status_text_compound_drawables_with_intrinsic_bound_2, 0,
                        0);
                statusText.setText(R.string.app_item_status_text_text_2);
                detailLayout.setVisibility(View.VISIBLE);
                detailDivider.setVisibility(View.VISIBLE);
                ignoreLayout.setVisibility(View.GONE);
                displayLayout.setVisibility(View.GONE);
                break;
            case 4:
                statusText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.app_item_status_text_compound_drawables_with_intrinsic_bound_3,
                        0, 0);
                statusText.setText(R.string.favorite_list_fragment_menu_add);
                detailLayout.setVisibility(View.VISIBLE);
                detailDivider.setVisibility(View.VISIBLE);
                ignoreLayout.setVisibility(View.VISIBLE);
                displayLayout.setVisibility(View.GONE);
                break;
            case 8:
                statusText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.app_item_status_text_compound_drawables_with_intrinsic_bound, 0,
                        0);
                statusText.setText(R.string.app_item_status_text_text);
                detailLayout.setVisibility(View.VISIBLE);
                detailDivider.setVisibility(View.VISIBLE);
                ignoreLayout.setVisibility(View.GONE);
                displayLayout.setVisibility(View.GONE);
                break;

            case 16:
                statusText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.app_item_status_text_compound_drawables_with_intrinsic_bound_3, 0, 0);
                statusText.setText(R.string.favorite_list_fragment_menu_add);
                displayLayout.setVisibility(View.VISIBLE);
                detailLayout.setVisibility(View.VISIBLE);
                detailDivider.setVisibility(View.VISIBLE);
                ignoreLayout.setVisibility(View.GONE);
                break;
        }

    }

    public void setOperateClickListener(ManageListAdapter.OnItemActionListener l) {
        operateListener = l;
    }

    public void setStartClickListener(ManageListAdapter.OnItemActionListener l) {
        startListener = l;
    }

    /**
     * The text color is reset first so that the fallback branch's color does not carry over into
     * later calls. The downloading and installing states show a looping animation and disable the
     * operate button. Downloaded, pre-install and every other state re-enable it.
     */
    public void setUpgradeStatus(DownloadState ds) {
        statusText.setTextColor(getResources().getColor(R.color.app_item_status_text_text_color));
        if (DownloadState.UPGRADING_DOWNLOADING == ds) {
            // A new AnimationDrawable is created on each call and started after being set on the
            // view; setOneShot(false) makes it loop.
            AnimationDrawable drawable = (AnimationDrawable) getResources().getDrawable(R.drawable.apk_item_drawable);
            drawable.setOneShot(false);
            operateButton.setEnabled(false);
            statusText.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
            drawable.start();
            statusText.setText(R.string.app_item_status_text_text_3);
        } else {
            if (DownloadState.UPGRADING_DOWNLOADED == ds) {
                statusText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.apk_item_compound_drawables_with_intrinsic_bounds, 0,
                        0);
                statusText.setText(R.string.news_html_builder_text_3);
                operateButton.setEnabled(true);
            } else {
                if (DownloadState.INSTALLING == ds) {
                    AnimationDrawable drawable = (AnimationDrawable) getResources().getDrawable(R.drawable.apk_item_drawable);
                    drawable.setOneShot(false);
                    statusText.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
                    operateButton.setEnabled(false);
                    drawable.start();
                    statusText.setText(R.string.apk_item_status_text_text_2);
                } else {
                    if (DownloadState.PRE_INSTALL == ds) {
                        statusText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.apk_item_operate_text_compound_drawables_with_intrinsic_boun, 0, 0);
                        statusText.setText(R.string.follow_manager_progress_dialog_negative_button);
                        operateButton.setEnabled(true);
                    } else {
                        // Fallback for every other state, including null since only == comparisons
                        // are made. It uses the same icon and text as setMode's modes 4 and 16,
                        // with its own text color.
                        operateButton.setEnabled(true);
                        statusText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.app_item_status_text_compound_drawables_with_intrinsic_bound_3, 0, 0);
                        statusText.setText(R.string.favorite_list_fragment_menu_add);
                        statusText
                                .setTextColor(getResources().getColor(R.color.id_card_title_color));
                    }
                }
            }
        }
    }

    /**
     * Takes a CharSequence rather than a String, so styled text keeps its spans.
     */
    public void setVersionName(CharSequence _versionName) {
        versionName.setText(_versionName);
    }

    /** Older name of setFileSize. */
    public void setSize(String size) {
        setFileSize(size);
    }
}
