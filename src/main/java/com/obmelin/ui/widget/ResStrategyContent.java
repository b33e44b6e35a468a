/*
 * Builds a vertical stack of sections for one resource: a titled block for each strategy group
 * that has contents, then an optional video section. setResourceInfo supplies the resource id,
 * type, game name and icon URL that every click handler reads, so it has to be called before any
 * item can be clicked. bindContent then creates the shared layout params and appends the child
 * views. Clicks on strategy items are routed by the item's source type, and clicks on the "more"
 * links are routed by the form of the link, to a forward task or a Navigator screen. Each routed
 * click in a strategy section is also reported through EventTracker.
 */
package com.obmelin.ui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.obmelin.DiguaApp;
import com.obmelin.R;
import com.obmelin.a.MediaAdapter;
import com.obmelin.a.StrategyAdapter;
import com.obmelin.data.api.to.MediaTO;
import com.obmelin.data.api.to.ResourceStrategyTO;
import com.obmelin.data.api.to.StrategyAdTO;
import com.obmelin.fragment.StrategyFragment;
import com.obmelin.fragment.VideoStrategyFragment;
import app.ui.AppUtils;
import app.ui.EventTracker;
import com.obmelin.util.ForwardTask;
import com.obmelin.util.Navigator;

import java.util.ArrayList;
import java.util.List;

public class ResStrategyContent extends LinearLayout {

    /**
     * Kept from the last bindContent call; addStrategyViews and addVideoSection read these fields
     * rather than taking parameters.
     */
    private List<ResourceStrategyTO> strategies;
    private List<MediaTO> medias;
    private int mediaCount;
    /**
     * Created in bindContent and shared by every child added afterwards. The title params carry
     * the list divider height as top and bottom margin. The grid params are also used for the
     * video list.
     */
    private LinearLayout.LayoutParams titleParams;
    private LinearLayout.LayoutParams gridParams;
    private LinearLayout.LayoutParams textParams;
    private Context context;
    
    /**
     * Set only by setResourceInfo. The click handlers unbox resourceId and resourceType with
     * longValue(), so both must be non-null before the user can click anything.
     */
    Long resourceId;
    Long resourceType;
    String gameName, iconUrl;

    @TargetApi(11)
    public ResStrategyContent(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        this.setOrientation(LinearLayout.VERTICAL);
    }

    public ResStrategyContent(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.setOrientation(LinearLayout.VERTICAL);
    }

    public ResStrategyContent(Context context) {
        super(context);
        this.context = context;
    }
    
    public final void setResourceInfo(Long resourceId, Long resourceType, String gameName,
    		String iconUrl) {
    	this.resourceId = resourceId;
    	this.resourceType = resourceType;
    	this.gameName = gameName;
    	this.iconUrl = iconUrl;
    }

    /**
     * Appends views to this layout and never removes earlier children, so calling it twice shows
     * every section twice. The strategy groups are added first, then the video section.
     */
    public final void bindContent(List<ResourceStrategyTO> strategies, List<MediaTO> medias, int mediaCount) {
        // With nothing to show, the view collapses and keeps no lists or layout params.
        if ((strategies == null || strategies.isEmpty()) && (medias == null || medias.isEmpty())) {
            setVisibility(View.GONE);
            return;
        }

        titleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        int vGap = getResources().getDimensionPixelOffset(R.dimen.list_card_divider_height);
        titleParams.setMargins(0, vGap, 0, vGap);
        gridParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The dpToPx values are 10 dp above each grid and list and 22 dp below it. The text blocks
        // also get 14 dp on each side.
        gridParams.setMargins(0, DiguaApp.dpToPx(context, 10f), 0, DiguaApp.dpToPx(context, 22f));
        textParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textParams.setMargins(DiguaApp.dpToPx(context, 14f), DiguaApp.dpToPx(context, 10f), DiguaApp.dpToPx(context, 14f), DiguaApp.dpToPx(context, 22f));

        if (strategies != null) {
            this.strategies = strategies;
            addStrategyViews();
        }

        // A positive mediaCount is required as well as a list. With medias present but a count of
        // 0, no video section is added.
        if (medias != null && mediaCount > 0) {
            this.medias = medias;
            this.mediaCount = mediaCount;
            addVideoSection();
        }
    }

    /**
     * Adds one title item per group, followed by a body whose form depends on getTypeSetting().
     * Groups with null or empty contents add nothing at all, not even a title.
     */
    private void addStrategyViews() {
        for (final ResourceStrategyTO to : strategies) {
            if (to.getContents() != null && !to.getContents().isEmpty()) {
                ResDetailTitleItem t = new ResDetailTitleItem(context);
                t.setTitle(to.getTitle());

                // The "more" link stays hidden but keeps its space while no link is set.
                if (TextUtils.isEmpty(to.getMoreLink())) {
                    t.setMoreVisibility(View.INVISIBLE);
                } else {
                    t.setMoreVisibility(View.VISIBLE);
                    t.setOnMoreClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            String forwardLink = to.getMoreLink();
                            // A URL goes to a ForwardTask. A digits-only link is taken as an id
                            // that opens a fragment. Any other non-empty text opens nothing, but
                            // it is still tracked below.
                            if (AppUtils.isUrl(forwardLink)) {
                                new ForwardTask(context, gameName, iconUrl, resourceId, forwardLink).start();
                            } else if (TextUtils.isDigitsOnly(forwardLink)) {
                                // Integer.valueOf throws NumberFormatException for a digit string
                                // beyond int range, for example "3000000000".
                                int advId = Integer.valueOf(forwardLink);

                                Bundle b = new Bundle();
                                b.putInt("advId", advId);
                                b.putLong("resourceId", resourceId);
                                b.putLong("resourceType", resourceType);
                                b.putString("game_name", gameName);
                                b.putString("icon_url", iconUrl);
                                b.putBoolean("KEY_HAS_ACTIONMENU_DOWNLOAD", false);
                                // Type setting 1 opens the video strategy fragment without a
                                // type_setting extra. Every other setting is passed along to
                                // StrategyFragment.
                                if (to.getTypeSetting() == 1) {
                                    Navigator.openFragment(context, to.getTitle(), VideoStrategyFragment.class.getName(), b);
                                } else {
                                    b.putInt("type_setting", to.getTypeSetting());
                                    Navigator.openFragment(context, to.getTitle(), StrategyFragment.class.getName(), b);
                                }
                            }
                            
                            EventTracker.track("view", "gameDetail", 
                	   	    		"undefined", "select_strategy_" + gameName, resourceId.longValue(), resourceType.longValue());
                        }
                    });
                }
                addView(t, titleParams);

                // Settings 2 to 6 build a grid with 4, 3, 2, 3 or 1 columns respectively. The
                // adapter also receives the setting. Any other value leaves the title with no body
                // under it.
                switch (to.getTypeSetting()) {
                    case 1: {
                        final List<StrategyAdTO> tos = to.getContents();
                        // The texts are built in the same order as tos, so a position reported by
                        // MultilineLayout indexes straight back into tos.
                        List<String> texts = new ArrayList<String>();
                        for (StrategyAdTO toAd : tos) {
                            texts.add(toAd.getText());
                        }
                        MultilineLayout m = new MultilineLayout(context);
                        m.setLayoutParams(textParams);
                        addView(m);

                        // The layout params are set before addView(m), which is why addView takes
                        // no params argument here.
                        m.setItems(texts, R.drawable.selector_detail_strategt_text, R.color.text_dark_black);
                        m.setOnItemClickListener(new MultilineLayout.OnItemClickListener() {
                            @Override
                            public void onItemClick(int position) {
                                StrategyAdTO ad = tos.get(position);
                                int sourceType = ad.getSourceType();
                                String forwardLink = ad.getForwardLink();

                            	// An empty link neither navigates nor tracks anything.
                            	if (TextUtils.isEmpty(forwardLink)) return;
                            	// forward by the source type of the item
                            	switch (sourceType) {
    		                        // This dispatch matches the one in gridItemClickListener, so a
    		                        // change to one routing should be made in both places.
    		                        case 1:
    		                        case 4:
    		                        case 5:
    		                            // Source types 1, 4 and 5 carry a numeric article id. Type
    		                            // 4 opens the article detail with the fixed value 10L.
    		                            // Types 1 and 5 open the news detail with the current
    		                            // resource.
    		                            if (TextUtils.isDigitsOnly(forwardLink)) {
    		                                long articleId = Long.valueOf(forwardLink);
    		                                if (sourceType == 4) {
    		                                    Navigator.openArticleDetail(context, articleId, 10L);
    		                                } else {
    		                                    Navigator.openNewsDetail(context, articleId, resourceType, resourceId.longValue());
    		                                }
    		                            }
    		                            break;
    		                        case 2:
    		                            if (AppUtils.isUrl(forwardLink)) {
    		                                new ForwardTask(context, gameName, iconUrl, resourceId, forwardLink).start();
    		                            }
    		                            break;
    		                        case 3:
    		                        case 6:
    		                        case 7:
    		                            // The facility subtype is derived from the resource type.
    		                            // For example, resourceType 5 with sourceType 6 gives 22,
    		                            // resourceType 5 with sourceType 3 or 7 gives 20,
    		                            // resourceType 1 gives 19, and any other type gives 0.
    		                            if (TextUtils.isDigitsOnly(forwardLink)) {
    		                                long pictureId = Long.valueOf(forwardLink);
    		                                long facilitySubType = 0;
    		                                if (resourceType.longValue() == 5L) {
    		                                    facilitySubType = sourceType == 6 ? 22L : 20L;
    		                                } else if (resourceType.longValue() == 1L) {
    		                                	facilitySubType = 19L;
    		                                }
    		                                Navigator.openMediaDetail(context, pictureId, facilitySubType, resourceId.longValue(),
    		                                		resourceType.longValue());
    		                            }
    		                            break;
    		                        case 8:
    		                            if (TextUtils.isDigitsOnly(forwardLink)) {
    		                                long mediaId = Long.valueOf(forwardLink);
    		                                Navigator.openVideo(context, mediaId);

    		                            }
    		                            break;
    		                        case 9:
    		                            if (TextUtils.isDigitsOnly(forwardLink)) {
    		                                long id = Long.valueOf(forwardLink);
    		                                // A link that points at the resource already on screen
    		                                // is ignored, so the same detail page is not opened
    		                                // again.
    		                                if (id != resourceId.longValue()) {
    		                                    Navigator.openResourceDetail(context, 5L, id, 0);
    		                                }
    		                            }
    		                        default:
    		                            break;
    		                    }
                            	
                                // The event is recorded for every item with a non-empty link, even
                                // when no branch above navigated.
                                EventTracker.track("view", "gameDetail", 
                        	    		"undefined", "select_strategy_" + gameName, resourceId.longValue(), resourceType.longValue());
                            }
                        });

                        break;
                    }
                    
                    case 2: {
                        // Each grid gets the same divider spacing both ways and the shared
                        // gridItemClickListener. Only the column count and the type passed to
                        // StrategyAdapter change from case to case.
                        NestGridView gridView = new NestGridView(context);
                        gridView.setNumColumns(4);
                        gridView.setVerticalSpacing(context.getResources().getDimensionPixelOffset(R.dimen.res_detail_strategy_divider));
                        gridView.setHorizontalSpacing(context.getResources().getDimensionPixelOffset(R.dimen.res_detail_strategy_divider));
                        gridView.setAdapter(new StrategyAdapter(context, to, 2));
                        gridView.setOnItemClickListener(gridItemClickListener);
                        addView(gridView, gridParams);
                        break;
                    }
                    case 3: {
                        NestGridView gridView = new NestGridView(context);
                        gridView.setNumColumns(3);
                        gridView.setVerticalSpacing(context.getResources().getDimensionPixelOffset(R.dimen.res_detail_strategy_divider));
                        gridView.setHorizontalSpacing(context.getResources().getDimensionPixelOffset(R.dimen.res_detail_strategy_divider));
                        gridView.setAdapter(new StrategyAdapter(context, to, 3));
                        gridView.setOnItemClickListener(gridItemClickListener);
                        addView(gridView, gridParams);
                        break;
                    }
                    case 4: {
                        NestGridView gridView = new NestGridView(context);
                        gridView.setNumColumns(2);
                        gridView.setVerticalSpacing(context.getResources().getDimensionPixelOffset(R.dimen.res_detail_strategy_divider));
                        gridView.setHorizontalSpacing(context.getResources().getDimensionPixelOffset(R.dimen.res_detail_strategy_divider));
                        gridView.setAdapter(new StrategyAdapter(context, to, 4));
                        gridView.setOnItemClickListener(gridItemClickListener);
                        addView(gridView, gridParams);
                        break;
                    }
                    case 5: {
                        NestGridView gridView = new NestGridView(context);
                        gridView.setNumColumns(3);
                        gridView.setVerticalSpacing(context.getResources().getDimensionPixelOffset(R.dimen.res_detail_strategy_divider));
                        gridView.setHorizontalSpacing(context.getResources().getDimensionPixelOffset(R.dimen.res_detail_strategy_divider));
                        gridView.setAdapter(new StrategyAdapter(context, to, 5));
                        gridView.setOnItemClickListener(gridItemClickListener);
                        addView(gridView, gridParams);
                        break;
                    }
                    case 6: {
                        NestGridView gridView = new NestGridView(context);
                        gridView.setNumColumns(1);
                        gridView.setVerticalSpacing(context.getResources().getDimensionPixelOffset(R.dimen.res_detail_strategy_divider));
                        gridView.setHorizontalSpacing(context.getResources().getDimensionPixelOffset(R.dimen.res_detail_strategy_divider));
                        gridView.setAdapter(new StrategyAdapter(context, to, 6));
                        gridView.setOnItemClickListener(gridItemClickListener);
                        addView(gridView, gridParams);
                        break;
                    }
                }

            }
        }
    }
    
    /**
     * Created when the view is constructed and shared by every grid. It reads the clicked item
     * from the view tag R.id.res_strategy_image instead of the position. A tag that is missing or
     * of another type makes the click do nothing, including no tracking.
     */
    AdapterView.OnItemClickListener gridItemClickListener = new AdapterView.OnItemClickListener() {
		
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			Object tag = v.getTag(R.id.res_strategy_image);
			if (tag instanceof StrategyAdTO) {
				
				StrategyAdTO ad = (StrategyAdTO) tag;
                int sourceType = ad.getSourceType();
                String forwardLink = ad.getForwardLink();
                // As in the text-list handler, an empty link stops here before dispatch or
                // tracking.
                if (TextUtils.isEmpty(forwardLink)) return;
                
				// forward by the source type of the item
				switch (sourceType) {
			        case 1:
			        case 4:
			        case 5:
			            if (TextUtils.isDigitsOnly(forwardLink)) {
			                long articleId = Long.valueOf(forwardLink);
			                if (sourceType == 4) {
			                    Navigator.openArticleDetail(context, articleId, 10L);
			                } else {
			                    Navigator.openNewsDetail(context, articleId, resourceType, resourceId.longValue());
			                }
			            }
			            break;
			        case 2:
			            if (AppUtils.isUrl(forwardLink)) {
			                new ForwardTask(context, gameName, iconUrl, resourceId, forwardLink).start();
			            }
			            break;
			        case 3:
			        case 6:
			        case 7:
			            if (TextUtils.isDigitsOnly(forwardLink)) {
			                long pictureId = Long.valueOf(forwardLink);
			                long facilitySubType = 0;
			                // Same derivation as for text items: resourceType 5 gives 22 for
			                // sourceType 6 and 20 otherwise, resourceType 1 gives 19, and anything
			                // else gives 0.
			                if (resourceType.longValue() == 5L) {
			                    facilitySubType = sourceType == 6 ? 22L : 20L;
			                } else if (resourceType.longValue() == 1L) {
			                	facilitySubType = 19L;
			                }
			                Navigator.openMediaDetail(context, pictureId, facilitySubType, resourceId.longValue(),
			                		resourceType.longValue());
			            }
			            break;
			        case 8:
			            if (TextUtils.isDigitsOnly(forwardLink)) {
			                long mediaId = Long.valueOf(forwardLink);
			                Navigator.openVideo(context, mediaId);

			            }
			            break;
			        case 9:
			            if (TextUtils.isDigitsOnly(forwardLink)) {
			                long resId = Long.valueOf(forwardLink);
			                if (resId != resourceId.longValue()) {
			                    Navigator.openResourceDetail(context, 5L, resId, 0);
			                }
			            }
			        default:
			            break;
			    }
				
	            EventTracker.track("view", "gameDetail", 
       	    		"undefined", "select_strategy_" + gameName, resourceId.longValue(), resourceType.longValue());
			}
		}
	};

    /**
     * Adds a title showing mediaCount and a list of every entry in medias. The title uses the
     * count passed to bindContent, not the list size.
     */
    private void addVideoSection() {

        ResDetailTitleItem t = new ResDetailTitleItem(context);
        t.setTitle(context.getString(R.string.video_strategy_cnt, mediaCount));
        // The "more" link is shown only for more than two videos. For example, 3 shows it, while 2
        // leaves the title item's default visibility.
        if (2 < mediaCount) {
            t.setMoreVisibility(View.VISIBLE);
            t.setOnMoreClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Navigator.openVideoList(context, resourceId, resourceType);
                }
            });
        }
        addView(t, titleParams);

        AtMostListView listView = new AtMostListView(context);
        MediaAdapter mediaAdapter = new MediaAdapter(context);
        // All items are added, whatever mediaCount says. The list is set on listView before the
        // click listener is attached to the adapter.
        for (MediaTO media : medias) {
            mediaAdapter.addItem(media);
        }
        listView.setAdapter(mediaAdapter);
        mediaAdapter.setOnMediaClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The clicked MediaTO is read from the tag R.id.res_news_video. Unlike strategy
                // items, the subtype here is 20 for resourceType 5 and 19 for resourceType 1, with
                // no 22 case.
                MediaTO media = (MediaTO) v.getTag(R.id.res_news_video);
                long facilitySubType = 0;
                if (resourceType.longValue() == 5L) {
                    facilitySubType = 20L;
                } else if (resourceType.longValue() == 1L) {
                    facilitySubType = 19L;
                }
                Navigator.openMediaDetail(context, media.getId(), facilitySubType, resourceId.longValue(), resourceType.longValue());
            }
        });
        addView(listView, gridParams);
    }


}
