/*
 * Shows one app resource in a list row: name, category or comment count, size, a download button,
 * an expandable panel and up to three assist shortcut slots. setData stores the AppResourceTO and
 * fills the assist slots. The assist and download-area click handlers read that stored resource
 * when they fire, so setData must run before any of them is tapped. Expand and collapse events
 * from the panel go to an outside listener, which receives the stored resource in place of the
 * panel's own data. Click listeners set on this item go to the panel's handle, not to the item.
 */
package com.obmelin.ui.widget.item;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.download.model2.Keyed;
import app.gift.GiftDetailFragment;
import app.download.action.ResourceItemBinder;
import app.ui.fragment.NewsFragment;
import app.geetest.UiHelper;
import app.ui.UiUtils;

import com.obmelin.R;
import com.obmelin.data.api.to.AppResourceTO;
import com.obmelin.data.api.to.AssistTO;
import com.obmelin.ui.widget.DGDownloadBtnFrameLayout;
import com.obmelin.ui.widget.ExpandablePanel;

import java.util.List;

public class MyAppListItem extends DGDownloadBtnFrameLayout implements ExpandablePanel.ExpandStateListener {
    public static final int DEFAULT_INDEX = 0;
    public TextView nameView;
    public TextView categoryView;
    public TextView sizeView;
    public ImageView icon;
    public ImageView assist1Icon;
    public ImageView assist2Icon;
    public ImageView assist3Icon;
    public TextView assist1Name;
    public TextView assist2Name;
    public TextView assist3Name;
    public LinearLayout downloadLayout;
    public LinearLayout assist1Layout;
    public LinearLayout assist2Layout;
    public LinearLayout assist3Layout;
    /**
     * Registered in initViews with this item as its expand listener, so panel events reach
     * onExpand and onCollapse here.
     */
    public ExpandablePanel mExpandPanel;
    /**
     * Set by setData and read when a click or expand callback fires; it is null until setData is
     * first called.
     */
    public AppResourceTO resource;
    public ExpandablePanel.ExpandStateListener expandListener;

    public MyAppListItem(Context context) {
        super(context);
        initViews();
    }

    public MyAppListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * The data argument from the panel is ignored. The outside listener gets this item's current
     * resource instead, which is null if setData has not run.
     */
    @Override
    public void onExpand(View handle, View content, int type, Keyed data) {
        if (expandListener != null) {
            expandListener.onExpand(handle, content, type, resource);
        }
    }

    @Override
    public void onCollapse(View handle, View content, int type, Keyed data) {
        if (expandListener != null) {
            expandListener.onCollapse(handle, content, type, resource);
        }
    }

    /**
     * Each call replaces the view's click listener. The assist type selects the action: type 1
     * opens the gift-detail fragment, type 4 opens the news fragment, and both pass the resource
     * id under "id". Type 3 opens the resource detail. Types 2, 5, 6, 7, 8 and 9 call
     * startResourceAction with codes 2, 1, 3, 4, 0 and 5. Any other type uses the assist's forward
     * URL.
     */
    public final void bindAssistClick(View view, final AssistTO assist) {
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null assist still gets a listener installed, but a tap on it does nothing.
                if (assist == null) {
                    return;
                }
                switch (assist.getAssistType()) {
                    case 1:
                        // Besides the id, the gift-detail fragment gets
                        // "KEY_HAS_ACTIONMENU_DOWNLOAD" and "hasTitle" both set to false.
                        Bundle bll = new Bundle();
                        bll.putBoolean("KEY_HAS_ACTIONMENU_DOWNLOAD", false);
                        bll.putLong("id",
                                resource.getId());
                        bll.putBoolean("hasTitle", false);
                        UiHelper.startSimpleFragment(context, context.getString(R.string.fast_enter_gifts), GiftDetailFragment.class.getName(),
                                bll);
                        break;
                    case 2:
                        UiHelper.startResourceAction(context, 2, resource.getId(), resource.getResourceType());
                        break;
                    case 3:
                        UiHelper.openResourceDetail(context, resource.getResourceType(), resource.getId());
                        break;
                    case 4:
                        Bundle bundle = new Bundle();
                        bundle.putLong("id", resource.getId());
                        UiHelper.startSimpleFragment(context, context.getResources().getString(R.string.my_app_list_item_start_simple_fragment), NewsFragment.class.getName(),
                                bundle);
                        break;
                    case 5:
                        UiHelper.startResourceAction(context, 1, resource.getId(), resource.getResourceType());
                        break;
                    case 6:
                        UiHelper.startResourceAction(context, 3, resource.getId(), resource.getResourceType());
                        break;
                    case 7:
                        UiHelper.startResourceAction(context, 4, resource.getId(), resource.getResourceType());
                        break;
                    case 8:
                        UiHelper.startResourceAction(context, 0, resource.getId(), resource.getResourceType());
                        break;
                    case 9:
                        UiHelper.startResourceAction(context, 5, resource.getId(), resource.getResourceType());
                        break;
                    default:
                        // When the forward URL is null or empty, the tap does nothing.
                        if (!TextUtils.isEmpty(assist.getForwardUrl())) {
                            UiHelper.openForwardUrl(context, "", assist.getForwardUrl());
                        }
                        break;
                }
            }
        });
    }

    /**
     * Inflates my_app_list_item into this view and stores its children. Every setter below depends
     * on these lookups. downloadBtn and context are fields of the parent class, not of this one.
     */
    public final void initViews() {
        LayoutInflater.from(getContext()).inflate(
                R.layout.my_app_list_item, this);
        mExpandPanel = (ExpandablePanel) findViewById(R.id.my_app_list_item_m_expand_panel);
        icon = (ImageView) findViewById(R.id.my_app_list_item_icon);
        nameView = (TextView) findViewById(R.id.my_app_list_item_name_view);
        categoryView = (TextView) findViewById(R.id.my_app_list_item_category_view);
        sizeView = (TextView) findViewById(R.id.my_app_list_item_size_view);
        assist1Icon = (ImageView) findViewById(R.id.my_app_list_item_assist1_icon);
        assist2Icon = (ImageView) findViewById(R.id.my_app_list_item_assist2_icon);
        assist3Icon = (ImageView) findViewById(R.id.my_app_list_item_assist3_icon);
        assist1Name = (TextView) findViewById(R.id.my_app_list_item_assist1_name);
        assist2Name = (TextView) findViewById(R.id.my_app_list_item_assist2_name);
        assist3Name = (TextView) findViewById(R.id.my_app_list_item_assist3_name);
        downloadLayout = (LinearLayout) findViewById(R.id.my_app_list_item_download_layout);
        assist1Layout = (LinearLayout) findViewById(R.id.my_app_list_item_assist1_layout);
        assist2Layout = (LinearLayout) findViewById(R.id.my_app_list_item_assist2_layout);
        assist3Layout = (LinearLayout) findViewById(R.id.my_app_list_item_assist3_layout);
        downloadBtn = (ListProgressBtn) findViewById(R.id.my_app_list_item_download_btn);
        mExpandPanel.setOnExpandListener(this);
        // Opens the detail page of whichever resource is stored when the tap happens, not when the
        // listener was attached.
        downloadLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                UiHelper.openResourceDetail(context, resource.getResourceType(), resource.getId());
            }
        });
    }

    public ExpandablePanel getExpandPanel() {
        return mExpandPanel;
    }

    public ImageView getImageView() {
        return icon;
    }

    /**
     * Returns the stored AppResourceTO as a Keyed, or null before setData.
     */
    public Keyed getItemData() {
        return resource;
    }

    public ListProgressBtn getListBtn() {
        return downloadBtn;
    }

    public void setAppCategory(String category) {
        // Category and size share the row. Showing the category makes the size view INVISIBLE,
        // which keeps its space. A later setFileSize call with a positive size makes it visible
        // again.
        sizeView.setVisibility(View.INVISIBLE);
        categoryView.setVisibility(View.VISIBLE);
        categoryView.setText(category);
    }

    /**
     * The formatted count is written to the same view that setAppCategory uses, so the call made
     * last decides its text. Counts below 10 hide it: 9 gives GONE and 10 gives VISIBLE. The text
     * is set even when the view is hidden.
     */
    public void setCommentCount(int commentCount) {
        categoryView.setText(ResourceItemBinder.formatCommentCount(context, commentCount));
        categoryView
                .setVisibility(commentCount < 10 ? View.GONE : View.VISIBLE);
    }

    /**
     * With a null assist list, the method hides every slot and returns early.
     */
    public void setData(AppResourceTO resource) {
        this.resource = resource;
        List<AssistTO> assists = resource.getAssists();
        // All three slots are hidden first, so a recycled row never keeps slots from its previous
        // resource, including when the list is null.
        assist1Layout.setVisibility(View.GONE);
        assist2Layout.setVisibility(View.GONE);
        assist3Layout.setVisibility(View.GONE);
        if (assists == null)
            return;
        // Only the first three assists are shown. subList is a view over the resource's list, not
        // a copy. For example, with five assists, indices 0 to 2 fill the slots.
        if (3 < assists.size()) {
            assists = assists.subList(0, 3);
        }
        // An empty list matches no case, so all three slots stay hidden.
        switch (assists.size()) {
            case 1:
                assist1Layout.setVisibility(View.VISIBLE);
                UiHelper.loadImageDefault(context, assist1Icon, assists.get(0).getIcon());
                assist1Name.setText(assists.get(0).getName());
                bindAssistClick(assist1Layout, assists.get(0));
                assist2Layout.setVisibility(View.GONE);
                assist3Layout.setVisibility(View.GONE);
                break;
            case 2:
                assist1Layout.setVisibility(View.VISIBLE);
                UiHelper.loadImageDefault(context, assist1Icon, assists.get(0).getIcon());
                assist1Name.setText(assists.get(0).getName());
                bindAssistClick(assist1Layout, assists.get(0));
                assist2Layout.setVisibility(View.VISIBLE);
                UiHelper.loadImageDefault(context, assist2Icon, assists.get(1).getIcon());
                assist2Name.setText(assists.get(1).getName());
                bindAssistClick(assist2Layout, assists.get(1));
                assist3Layout.setVisibility(View.GONE);
                break;
            case 3:
                assist1Layout.setVisibility(View.VISIBLE);
                UiHelper.loadImageDefault(context, assist1Icon, assists.get(0).getIcon());
                assist1Name.setText(assists.get(0).getName());
                bindAssistClick(assist1Layout, assists.get(0));
                assist2Layout.setVisibility(View.VISIBLE);
                UiHelper.loadImageDefault(context, assist2Icon, assists.get(1).getIcon());
                assist2Name.setText(assists.get(1).getName());
                bindAssistClick(assist2Layout, assists.get(1));
                assist3Layout.setVisibility(View.VISIBLE);
                UiHelper.loadImageDefault(context, assist3Icon, assists.get(2).getIcon());
                assist3Name.setText(assists.get(2).getName());
                bindAssistClick(assist3Layout, assists.get(2));
                break;
        }
    }

    public void setExpand(boolean isExpand) {
        if (mExpandPanel != null) {
            mExpandPanel.setExpand(isExpand);
        }
    }

    public void setExpandedAble(boolean isExpandable) {
        mExpandPanel.setExpandAble(isExpandable);
    }

    /**
     * A size of zero or less makes the size view INVISIBLE, so it keeps its space. For example, 0
     * hides it and any positive value shows the formatted size.
     */
    public void setFileSize(long fileSize) {
        if (0L < fileSize) {
            sizeView.setVisibility(View.VISIBLE);
            sizeView.setText(UiUtils.formatSizeTwoDecimals(Long.valueOf(fileSize)));
        } else {
            sizeView.setVisibility(View.INVISIBLE);
        }
    }

    public void setName(String name) {
        nameView.setText(name);
    }

    /**
     * Overridden so that a listener set on the item goes to the expandable panel's handle. The
     * item itself never receives this listener.
     */
    @Override
    public void setOnClickListener(OnClickListener listener) {
        mExpandPanel.setHandleClickListener(listener);
    }

    /**
     * The listener receives the stored resource, not the data the panel reports.
     */
    public void setOnExpandListener(ExpandablePanel.ExpandStateListener expandListener) {
        this.expandListener = expandListener;
    }
}
