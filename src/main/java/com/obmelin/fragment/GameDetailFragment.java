/*
 * Shows the detail page for one resource that arrives in the fragment arguments under "to".
 * onActivityCreated fills the fixed fields straight away: likes, description, service info,
 * outline, version, publish date, status and tags. It then starts loaders for the goods, news,
 * gift and strategy rows, a guide list and a user grid, and their callbacks show or hide those
 * views once data arrives. The four rows share dividers, so each row callback calls
 * refreshSectionLines after changing its row. onCreateView must run first, because
 * onActivityCreated uses the views it finds and caches.
 */
package com.obmelin.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.obmelin.DiguaApp;
import com.obmelin.R;
import com.obmelin.account.AccountManager;
import com.obmelin.adapter.CommUserAdapter;
import com.obmelin.adapter.image.DownloadButtonHelper;
import com.obmelin.data.api.PartnerApiUrls;
import com.obmelin.data.api.to.CommUserListTO;
import com.obmelin.data.api.to.CommunicationUserTO;
import com.obmelin.data.api.to.NewsListTO;
import com.obmelin.data.api.to.NewsTO;
import com.obmelin.data.api.to.PackageTO;
import com.obmelin.data.api.to.ResourceDetailTO;
import com.obmelin.data.api.to.gift.GiftListTO;
import com.obmelin.data.api.to.gift.GiftTO;
import com.obmelin.data.api.to.moyoyo.GoodsPortTO;
import com.obmelin.data.newmodel.ApiRequests;
import com.obmelin.data.newmodel.DataCallback;
import com.obmelin.data.newmodel.ObjectLoader;
import com.obmelin.data.newmodel.PagedLoader;
import com.obmelin.ui.GoodsListActivity;
import com.obmelin.ui.widget.ColumnLayout;
import com.obmelin.ui.widget.CopyTextPopup;
import com.obmelin.ui.widget.EllipsizeTextView;
import com.obmelin.ui.widget.TagLayout;
import com.obmelin.ui.widget.verticalslid.SlidScrollListener;
import app.ui.ActivityHolder;
import com.obmelin.util.Navigator;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the click listener for the news, gift and strategy rows, and as a SlidScrollListener
 * that reports whether the inner ScrollView sits at its top edge.
 */
public class GameDetailFragment extends ResDetailBaseSlidFragment implements View.OnClickListener, SlidScrollListener {

    /**
     * Inflated once on the first onCreateView and kept afterwards, so every view field below stays
     * bound to the same view tree for the life of the fragment.
     */
    private View contentView;

    private ScrollView scrollView;

    private LinearLayout outlineLayout;
    private TextView outlineText;
    private EllipsizeTextView expandableText;
    private ImageView expandIcon;

    private ColumnLayout guideLayout;
    private TagLayout tagLayout;
    private TextView versionText;
    private TextView statusText;
    private TextView publishDateText;
    private TextView likeText;
    private TextView newsText;
    private TextView giftText;
    View goodsLayout;
    TextView goodsText;
    private View newsLayout;
    private View giftLayout;
    private View strategyLayout;
    private View goodsLine;
    private View newsLine;
    private View giftLine;

    private TextView strategyText;
    private TextView serviceInfoText;
    private View tagsLayout;
    private View guiderLayer;
    private View serviceInfoLayer;
    View browseLayer;
    View otherGamesLayout;
    GridView otherGamesGrid;

    TextView moreOtherGamesButton;

    /**
     * Null until onActivityCreated reads the arguments, which is why the click handlers that run
     * later check it before use.
     */
    ResourceDetailTO resourceDetail;

    /**
     * Rows in display order: goods, gift, news, strategy. sectionLines[i] is the divider under
     * sectionLayouts[i], so there is one line fewer than there are rows and the last row has no
     * divider.
     */
    View[] sectionLayouts = new View[4];
    View[] sectionLines = new View[3];

    /**
     * Created in onActivityCreated. The goods loader is only created when a package name is found,
     * so it can stay null.
     */
    private ObjectLoader<GoodsPortTO> mGoodsLoader;
    private PagedLoader<NewsListTO, NewsTO> mNewsLoader;
    private PagedLoader<GiftListTO, GiftTO> mGiftLoader;
    private PagedLoader<NewsListTO, NewsTO> mStrategyLoader;
    private PagedLoader<NewsListTO, NewsTO> mGuideLoader;

    /**
     * Formats publish dates as year-month-day, for example "2015-03-07".
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    private long PAGESIZE = 5L;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflation and view lookups happen only for the first call. Later calls return the same
        // cached tree, with listeners already attached.
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.ng_detail, null);

            scrollView = (ScrollView) contentView.findViewById(R.id.scrollView);
            outlineLayout = (LinearLayout) contentView.findViewById(R.id.ng_outline_layout);
            outlineText = (TextView) contentView.findViewById(R.id.ng_outline);
            versionText = (TextView) contentView.findViewById(R.id.version);
            publishDateText = (TextView) contentView.findViewById(R.id.publish_date);
            statusText = (TextView) contentView.findViewById(R.id.status);

            giftLayout = contentView.findViewById(R.id.linearLayout_gift);
            newsLayout = contentView.findViewById(R.id.linearLayout_news);
            strategyLayout = contentView.findViewById(R.id.linearLayout_strategy);
            goodsLayout = contentView.findViewById(R.id.linearLayout_goods);

            likeText = (TextView) contentView.findViewById(R.id.detail_like);

            goodsText = (TextView) contentView.findViewById(R.id.goods);
            newsText = (TextView) contentView.findViewById(R.id.news);
            giftText = (TextView) contentView.findViewById(R.id.gift);
            strategyText = (TextView) contentView.findViewById(R.id.strategy);

            expandableText = (EllipsizeTextView) contentView.findViewById(R.id.expandTextView1);
            // Only prepared here; the description text and the expand icon are attached in
            // onActivityCreated, once the detail is known.
            expandableText.initExpandable();

            guideLayout = (ColumnLayout) contentView.findViewById(R.id.guide);
            guiderLayer = contentView.findViewById(R.id.guider_layer);

            goodsLine = contentView.findViewById(R.id.line_goods);
            newsLine = contentView.findViewById(R.id.line_news);
            giftLine = contentView.findViewById(R.id.line_gift);

            serviceInfoText = (TextView) contentView.findViewById(R.id.service_info);
            serviceInfoText.setLongClickable(true);
            // A long press opens a popup holding the current service info text so it can be
            // copied. Returning true consumes the long press.
            serviceInfoText.setOnLongClickListener(new View.OnLongClickListener() {
                public boolean onLongClick(View v) {
                    CopyTextPopup copyTextPopup = new CopyTextPopup(getActivity());
                    copyTextPopup.setText(GameDetailFragment.this.serviceInfoText.getText().toString());
                    copyTextPopup.showBelow(v);
                    return true;
                }});
            serviceInfoLayer = contentView.findViewById(R.id.service_info_layer);

            browseLayer = contentView.findViewById(R.id.browse_layer);

            tagsLayout = contentView.findViewById(R.id.layout_tags);
            tagLayout = (TagLayout) contentView.findViewById(R.id.detail_tag_grid);

            otherGamesLayout = contentView.findViewById(R.id.layout_other_games);
            otherGamesGrid = (GridView) contentView.findViewById(R.id.other_games_grid);
            otherGamesGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The grid adapter is a CommUserAdapter over the user loader, so each item is
                    // a CommunicationUserTO. Its id, avatar and nickname are passed on to open
                    // that user's page.
                    CommunicationUserTO communicationUserTO = (CommunicationUserTO) parent.getItemAtPosition(position);
                    Navigator.openUserCenter(GameDetailFragment.this.getActivity(), communicationUserTO.getId(), communicationUserTO.getAvatar(), communicationUserTO.getNickName());
                }
            });

            moreOtherGamesButton = (TextView) contentView.findViewById(R.id.btn_more_other_games);
            moreOtherGamesButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A click that comes before onActivityCreated has set the detail does nothing.
                    if (resourceDetail != null) {
                        Navigator.openOtherPlayers(GameDetailFragment.this.getActivity(), resourceDetail, getString(R.string.title_more_other_games));
                    }
                }
            });

        }

        /* set up cached views for calculating layout */
        sectionLayouts[0] = goodsLayout;
        // These assignments sit outside the inflation guard, so both arrays are refilled on every
        // call, always with the same cached views.
        sectionLayouts[1] = giftLayout;
        sectionLayouts[2] = newsLayout;
        sectionLayouts[3] = strategyLayout;

        sectionLines[0] = goodsLine;
        sectionLines[1] = giftLine;
        sectionLines[2] = newsLine;

        /*
         * The content view is cached, so detach it from its previous parent
         * before returning it again
         */
        ViewGroup parent = (ViewGroup) contentView.getParent();
        // A view can have only one parent, and Android throws if an attached view is added again.
        // The cached view is therefore removed from its old container before it is returned.
        if (parent != null) {
            parent.removeView(contentView);
        }
        return contentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle param = getArguments();
        // The arguments must contain the detail under "to". Everything below uses it without a
        // null check.
        resourceDetail = param.getParcelable("to");

        likeText.setText(String.valueOf(resourceDetail.getLikeCnt()));

        expandIcon = (ImageView) contentView.findViewById(R.id.expand_icon);
        expandableText.setText(resourceDetail.getStripDescription());
        expandableText.setExpandIcon(expandIcon);

        // An empty or missing service info hides the whole block. Otherwise each "[br]" marker is
        // turned into an HTML line break before Html.fromHtml renders the text.
        if (TextUtils.isEmpty(resourceDetail.getServiceInfo())) {
            serviceInfoLayer.setVisibility(View.GONE);
        } else {
            serviceInfoLayer.setVisibility(View.VISIBLE);
            String html = resourceDetail.getServiceInfo();
            if (html != null) {
                html = html.replace("[br]", "<br/>");
            }
            serviceInfoText.setText(Html.fromHtml(html));
        }

        if (!TextUtils.isEmpty(resourceDetail.getOutline())) {
            outlineLayout.setVisibility(View.VISIBLE);
            outlineText.setText(resourceDetail.getOutline());
        } else {
            outlineLayout.setVisibility(View.GONE);
        }

        // Shows only the first package's version name; a null or empty package list shows the
        // "none" string.
        if (resourceDetail.getPackages() != null && resourceDetail.getPackages().size() > 0) {
            PackageTO packageTO = resourceDetail.getPackages().get(0);
            versionText.setText(packageTO.getVersionName());
        } else {
            versionText.setText(getString(R.string.none));
        }

        // The publish date is treated as epoch milliseconds, and 0 or a negative value counts as
        // unknown. For example, 0 shows "none", while a positive value prints in the yyyy-MM-dd
        // format.
        if (resourceDetail.getPublishDate() <= 0) {
            publishDateText.setText(getString(R.string.none));
        } else {
            publishDateText.setText(dateFormat.format(new Date(resourceDetail.getPublishDate())));
        }

        statusText.setText(resourceDetail.getOperationStatus());

        // These three rows share onClick, which opens their first loaded item. The goods row gets
        // its own listener only after goods data arrives.
        newsLayout.setOnClickListener(this);
        giftLayout.setOnClickListener(this);
        strategyLayout.setOnClickListener(this);

        // Goods are looked up only when a selected package name exists. Otherwise mGoodsLoader
        // stays null and the goods row keeps its visibility from the layout.
        String packageName = DownloadButtonHelper.getSelectedPackageName(resourceDetail);
        if (packageName != null) {
            Map<String, String> param1 = new HashMap<String, String>();
            param1.put("appID", "1");
            param1.put("pack", packageName);
            String url = PartnerApiUrls.getHasGoodsUrl();
            mGoodsLoader = new ObjectLoader<GoodsPortTO>(mContext, url, param1, GoodsPortTO.class, (byte) 0);
            mGoodsLoader.loadData();
            DataCallback<GoodsPortTO> goodsCallback = new DataCallback<GoodsPortTO>() {

                @Override
                public void onSuccess(final GoodsPortTO goodsPort) {
                    // getActivity() is checked because the response can arrive after the fragment
                    // has detached. The row is shown only when the response carries a non-empty
                    // notice.
                    if (getActivity() != null && goodsPort != null && !TextUtils.isEmpty(goodsPort.getNotice())) {
                        goodsText.setText(Html.fromHtml(GameDetailFragment.this.mContext.getString(
                                R.string.ng_detail_trade, goodsPort.getNotice())));

                        goodsLayout.setVisibility(View.VISIBLE);

                        // The goods row has just become visible, so the dividers of the rows after
                        // it are recomputed.
                        refreshSectionLines();

                        browseLayer.setVisibility(View.VISIBLE);

                        goodsLayout.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent();
                                intent.setClass(GameDetailFragment.this.getActivity(), GoodsListActivity.class);
                                // The game id comes from the goods response itself, not from the
                                // resource detail. The title falls back to an empty string.
                                intent.putExtra("id", goodsPort.getGameId());
                                intent.putExtra("KEY_TITLE",
                                        resourceDetail == null ? "" : resourceDetail.getName());
                                startActivity(intent);
                            }
                        });
                    }

                }

                @Override
                public void onError(VolleyError e) {
                    // Even on failure the dividers are recomputed, so they match whichever other
                    // rows are currently visible.
                    if (getActivity() != null) {
                        refreshSectionLines();
                    }
                }
            };
            mGoodsLoader.addCallback(goodsCallback);
        }

        // The news request asks for page 1 with page size 1, because the row only ever shows the
        // first item.
        Map<String, String> param1 = new HashMap<String, String>();
        param1.put("id", "" + resourceDetail.getId());
        param1.put("pn", "1");
        param1.put("ps", "1");
        String url = ApiRequests.getAgreementUrl();
        mNewsLoader = new PagedLoader<NewsListTO, NewsTO>(mContext, url, param1, NewsListTO.class);

        mNewsLoader.addCallback(newsCallback);
        mNewsLoader.fetch();

        // The gift request starts from the login parameters and names the resource by "channelId"
        // instead of "id".
        Map<String, String> param2 = ApiRequests.buildLoginParams();
        param2.put("channelId", String.valueOf(resourceDetail.getId()));
        param2.put("pn", "1");
        param2.put("ps", "1");

        url = ApiRequests.getPointsUrl();
        mGiftLoader = new PagedLoader<GiftListTO, GiftTO>(mContext, url, param2, GiftListTO.class);
        mGiftLoader.addCallback(giftCallback);
        mGiftLoader.fetch();

        url = ApiRequests.getRegionUrl();
        // The strategy loader reuses the news parameter map (same id, page 1, size 1) and differs
        // only in its URL.
        mStrategyLoader = new PagedLoader<NewsListTO, NewsTO>(mContext, url, param1, NewsListTO.class);
        mStrategyLoader.addCallback(strategyCallback);
        mStrategyLoader.fetch();

        // The guide list asks for a full page of DiguaApp.getPageSize() items, because guideLayout
        // shows every loaded item rather than just the first.
        Map<String, String> param3 = new HashMap<String, String>();
        param3.put("id", "" + resourceDetail.getId());
        param3.put("pn", "1");
        param3.put("ps", String.valueOf(DiguaApp.getPageSize()));
        url = ApiRequests.getCategoryListUrl();
        mGuideLoader = new PagedLoader<NewsListTO, NewsTO>(mContext, url, param3, NewsListTO.class);
        mGuideLoader.addCallback(guideCallback);
        mGuideLoader.fetch();

        // The resource type is passed on as the category id that each tag click uses.
        showTags(getActivity(), resourceDetail.getTagList(), resourceDetail.getResourceType());

        String url2 = ApiRequests.getMemberAvatarUrl();
        Map<String, String> param4 = ApiRequests.buildDeviceParams(mContext, true);
        param4.put("resourceType", String.valueOf(resourceDetail.getResourceType()));
        param4.put("resourceId", String.valueOf(resourceDetail.getId()));

        // The token and mid are added only when AccountManager returns a non-empty mid string.
        // Otherwise the request carries only the device parameters and the resource keys.
        String midString = AccountManager.getMidString();
        if (!TextUtils.isEmpty(midString)) {
            param4.put("token", AccountManager.getToken());
            param4.put("mid", midString);
        }
        final PagedLoader<CommUserListTO, CommunicationUserTO> commUserLoader = new PagedLoader<CommUserListTO, CommunicationUserTO>(mContext,
                url2, param4, CommUserListTO.class);
        commUserLoader.fetch();
        commUserLoader.addCallback(new DataCallback<Object>() {
            @Override
            public void onSuccess(Object obj) {
                // Any loaded users show the grid through a count-limited adapter. The "more"
                // button is hidden when there are 3 or fewer users: 2 users show the grid with no
                // button, 5 show both. This code never sets the button to visible, so otherwise it
                // keeps its layout default.
                if (commUserLoader.getCount() > 0) {
                    otherGamesLayout.setVisibility(View.VISIBLE);
                    CommUserAdapter commUserAdapter = new CommUserAdapter(GameDetailFragment.this.getActivity(), commUserLoader);
                    commUserAdapter.limitCount();
                    otherGamesGrid.setAdapter(commUserAdapter);

                    if (commUserLoader.getCount() <= 3) {
                        moreOtherGamesButton.setVisibility(View.GONE);
                    }
                } else {
                    otherGamesLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(VolleyError e) {
                // When the user request fails, the whole block stays hidden.
                otherGamesLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * The row callbacks are fields created with the fragment, so they already exist when
     * onActivityCreated registers them. They check the loader fields for null and getActivity()
     * for detachment before touching views.
     */
    private DataCallback<Object> newsCallback = new DataCallback<Object>() {
        public void onSuccess(Object object) {
            if (getActivity() != null && mNewsLoader != null) {
                // With at least one item, the row shows the first title and makes the browse block
                // visible; with none, the row is hidden. The dividers are recomputed either way,
                // because this row's visibility may have changed.
                if (mNewsLoader.getCount() > 0) {
                    NewsTO item = mNewsLoader.getItems().get(0);
                    newsText.setText(Html.fromHtml(mContext.getString(R.string.ng_detail_news, item.getTitle())));

                    browseLayer.setVisibility(View.VISIBLE);

                    newsLayout.setVisibility(View.VISIBLE);
                } else {
                    newsLayout.setVisibility(View.GONE);
                }

                refreshSectionLines();
            }
        }

        // Errors leave the news row and the dividers as they were.
        public void onError(VolleyError volleyError) {
        }
    };

    private DataCallback<Object> giftCallback = new DataCallback<Object>() {
        public void onSuccess(Object object) {
            if (getActivity() != null && mGiftLoader != null) {
                // Same pattern as the news row, but it shows the first gift's item name.
                if (mGiftLoader.getCount() > 0) {
                    GiftTO item = mGiftLoader.getItems().get(0);
                    giftText.setText(Html.fromHtml(mContext.getString(R.string.ng_detail_gift, item.getItemName())));

                    browseLayer.setVisibility(View.VISIBLE);
                    giftLayout.setVisibility(View.VISIBLE);
                } else {
                    giftLayout.setVisibility(View.GONE);
                }

                refreshSectionLines();
            }
        }

        // Errors leave the gift row as it was.
        public void onError(VolleyError volleyError) {
        }
    };

    private DataCallback<Object> strategyCallback = new DataCallback<Object>() {
        public void onSuccess(Object object) {
            if (getActivity() != null && mStrategyLoader != null) {
                // Same pattern as the news row, using the first strategy item's title.
                if (mStrategyLoader.getCount() > 0) {
                    NewsTO item = mStrategyLoader.getItems().get(0);

                    strategyText.setText(Html.fromHtml(mContext.getString(R.string.ng_detail_strategy, item.getTitle())));

                    browseLayer.setVisibility(View.VISIBLE);
                    strategyLayout.setVisibility(View.VISIBLE);
                } else {
                    strategyLayout.setVisibility(View.GONE);
                }

                refreshSectionLines();
            }
        }

        // Errors leave the strategy row as it was.
        public void onError(VolleyError volleyError) {
        }
    };

    /**
     * The guide block is not one of the divided rows, so this callback never calls
     * refreshSectionLines.
     */
    private DataCallback<Object> guideCallback = new DataCallback<Object>() {
        public void onSuccess(Object object) {
            if (getActivity() != null && mGuideLoader != null) {
                if (mGuideLoader.getCount() > 0) {
                    guiderLayer.setVisibility(View.VISIBLE);

                    guideLayout.setItems(mGuideLoader.getItems());
                    guideLayout.setOnItemClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            // Each item view's tag must hold its Integer position in the loader.
                            // The detail page is opened from whatever activity ActivityHolder
                            // reports as current.
                            int position = (Integer) v.getTag();
                            NewsTO to = mGuideLoader.getItem(position);
                            Navigator.openNewsDetail(ActivityHolder.getCurrentActivity(), to.getId());
                        }
                    });
                } else {
                    guiderLayer.setVisibility(View.GONE);
                }
            }
        }

        // Errors leave the guide block as it was.
        public void onError(VolleyError volleyError) {
        }
    };

    /**
     * One listener is built per tag, in the same order as the tags list, and each opens the tag
     * list for that tag and the given category id. A null or empty list hides the tags block.
     */
    private void showTags(final Context context, List<String> tags, final long categoryId) {
        if (tags != null && tags.size() > 0) {
            List<View.OnClickListener> listeners = new ArrayList<View.OnClickListener>();
            for (final String tag : tags) {
                listeners.add(new View.OnClickListener() {
                    public void onClick(View v) {
                        Navigator.openTagList(context, tag, categoryId);
                    }
                });
            }

            tagLayout.setTags(tags, listeners);
            tagsLayout.setVisibility(View.VISIBLE);
        } else {
            tagsLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Each branch also needs its loader to hold at least one item, so a click before data arrives,
     * or after an empty result, does nothing. Item 0 is the one whose text the row shows.
     */
    public void onClick(View v) {
        if (v == newsLayout && mNewsLoader.getCount() > 0) {
            NewsTO to = mNewsLoader.getItem(0);
            Navigator.openNewsDetail(getActivity(), to.getId());
        } else if (v == giftLayout && mGiftLoader.getCount() > 0) {
            Navigator.openGiftDetail(mContext, mGiftLoader.getItem(0).getId());
        } else if (v == strategyLayout && mStrategyLoader.getCount() > 0) {
            NewsTO to = mStrategyLoader.getItem(0);
            Navigator.openNewsDetail(getActivity(), to.getId());
        }
    }

    @Override
    public void onConnectChange() {
        // Runs only while isMenuVisible() is true, and reloads just the strategy, news and gift
        // loaders. The goods, guide and user loaders are left alone.
        if (isMenuVisible()) {
            if (mStrategyLoader != null) {
                mStrategyLoader.pullRefresh();
            }
            if (mNewsLoader != null) {
                mNewsLoader.pullRefresh();
            }
            if (mGiftLoader != null) {
                mGiftLoader.pullRefresh();
            }
        }
    }

    private void refreshSectionLines() {
        for (int i = 0; i < sectionLayouts.length - 1; i++) {
            boolean isLastVisibleItem = true;

            /*
             * a divider is shown only below a visible section that has
             * another visible section after it
             */
            if (i < sectionLayouts.length - 1) {
                for (int j = i + 1; j < sectionLayouts.length; j++) {
                    if (sectionLayouts[j].getVisibility() == View.VISIBLE) {
                        isLastVisibleItem = false;
                        break;
                    }
                }
            }

            // A hidden row never gets a divider, and neither does a visible row with nothing
            // visible below it.
            if (isLastVisibleItem || sectionLayouts[i].getVisibility() != View.VISIBLE) {
                sectionLines[i].setVisibility(View.GONE);
            } else {
                sectionLines[i].setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public boolean isScrollToTop() {
        // Reports the top edge only when the scroll view exists and has not scrolled at all.
        return scrollView != null && scrollView.getScrollY() == 0;
    }

    @Override
    public boolean isScrollToBottom() {
        return scrollView != null && scrollView.getScrollY() == 0;
    }
}
