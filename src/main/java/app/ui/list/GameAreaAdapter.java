/*
 * Lists game-area search results in three row kinds: database entries, news and videos. The rows
 * are grouped into sections whose start positions are in sectionPositions and whose titles are in
 * sectionTitles. getView picks a layout by the item's class and fills it with keyword-highlighted
 * text. It shows a row's divider only when the next position belongs to a later section.
 * getHeaderView titles each section, and for the news and video sections it makes the header open
 * a full list fragment carrying resId, resType and the keyword. The section lookups scan
 * sectionPositions in order and assume it holds ascending item positions.
 */
package app.ui.list;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.obmelin.R;
import com.obmelin.data.api.to.GameAreaDbTO;
import com.obmelin.data.api.to.GameAreaNewsTO;
import com.obmelin.data.api.to.GameAreaVideoTO;
import com.obmelin.data.api.to.MapTO;

import java.util.ArrayList;
import java.util.List;

import app.ui.fragment.GameAreaNewsFragment;
import app.ui.fragment.GameAreaVideoFragment;
import app.download.model2.Keyed;
import app.ui.AppUtils;
import app.geetest.UiHelper;

/**
 * 游戏攻略适配器
 */
public class GameAreaAdapter extends PageableAdapter implements SectionIndexer {

    public Context context;
    public LayoutInflater inflater;

    /**
     * Accent colour that AppUtils.highlightText applies to keyword matches.
     */
    public int highlightColor;
    /**
     * resId and resType are only passed on in the bundle when a news or video header is tapped.
     */
    public long resId;
    public long resType;
    /**
     * Search term with three uses: it drives highlighting, decides when a database row shows its
     * attribute list, and fills the title of the fragments opened from headers.
     */
    public String keyword;

    public List<Keyed> data;

    /**
     * Item position where each section starts. Index i is section i and pairs with sectionTitles
     * at the same index.
     */
    public List<Integer> sectionPositions = new ArrayList<>();
    public List<String> sectionTitles = new ArrayList<>();

    public GameAreaAdapter(Context context, long resId, long resType) {
        super(context);
        this.context = context;
        this.resId = resId;
        this.resType = resType;
        inflater = LayoutInflater.from(this.context);
        highlightColor = context.getResources().getColor(R.color.colorAccent);
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The three known classes map to view types 0, 1 and 2. Any other object falls back to
        // type 1, so getViewTypeCount must stay 3.
        Object item = getItem(position);
        if (item instanceof GameAreaDbTO) {
            return 0;
        } else if (item instanceof GameAreaNewsTO) {
            return 1;
        } else if (item instanceof GameAreaVideoTO) {
            return 2;
        }
        return 1;
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int position) {
        return items == null ? null : items.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Object item = getItem(position);
        int type = getItemViewType(position);

        // A recycled view already has the layout of the same type, so inflation happens only for
        // fresh rows.
        if (convertView == null) {
            if (type == 0) {
                convertView = View.inflate(context, R.layout.game_area_db_item, null);
            } else if (type == 1) {
                convertView = View.inflate(context, R.layout.game_area_news_item, null);
            } else if (type == 2) {
                convertView = View.inflate(context, R.layout.game_area_video_item, null);
            }
        }

        switch (type) {
            case 0:
                GameAreaDbTO db = (GameAreaDbTO) item;
                ImageView icon = (ImageView) UiHelper.findViewCached(convertView, R.id.game_icon);
                UiHelper.loadImageCore(context, icon, db.getImg(), false, R.drawable.default_icon);
                TextView title = (TextView) UiHelper.findViewCached(convertView, R.id.game_title);
                title.setText(AppUtils.highlightText(db.getTitle(), keyword, highlightColor));
                LinearLayout llInfo = (LinearLayout) UiHelper.findViewCached(convertView, R.id.ll_info);
                List<MapTO> info = db.getAttrs();

                // The attribute block appears only when the keyword equals this entry's title
                // exactly. It then lists at most the first four key/value pairs.
                if (TextUtils.equals(keyword, db.getTitle()) && info != null && !info.isEmpty()) {
                    // Cleared before refilling because a recycled row may still hold the text
                    // views of a previous entry.
                    llInfo.removeAllViews();
                    llInfo.setVisibility(View.VISIBLE);
                    for (int i = 0; i < info.size() && i < 4; i++) {
                        MapTO pair = info.get(i);
                        TextView tv = new TextView(context);
                        tv.setTextSize(13);
                        tv.setSingleLine();
                        tv.setLineSpacing(0, 1.1f);
                        tv.setEllipsize(TextUtils.TruncateAt.END);
                        tv.setTextColor(context.getResources().getColor(R.color.color_content_34));
                        tv.setText(AppUtils.highlightText(context.getString(R.string.pair_string_format, pair.getKey(), pair.getValue()), keyword, highlightColor));
                        llInfo.addView(tv);
                    }
                } else {
                    llInfo.removeAllViews();
                    llInfo.setVisibility(View.GONE);
                }

                View lineDb = UiHelper.findViewCached(convertView, R.id.line_divider);
                // Example: with sections starting at 0 and 3, row 2 maps to section 0 and row 3 to
                // section 1, so row 2 shows its divider and rows 0 and 1 hide it. For the last
                // row, position + 1 maps to the same last section, so no divider is shown.
                if (getSectionForPosition(position) < getSectionForPosition(position + 1)) {
                    lineDb.setVisibility(View.VISIBLE);
                } else {
                    lineDb.setVisibility(View.GONE);
                }
                break;
            case 1:
                GameAreaNewsTO news = (GameAreaNewsTO) item;
                TextView newsTitle = (TextView) UiHelper.findViewCached(convertView, R.id.tv_title);
                TextView newsContent = (TextView) UiHelper.findViewCached(convertView, R.id.tv_desc);
                TextView newsDate = (TextView) UiHelper.findViewCached(convertView, R.id.tv_date);
                TextView newsViews = (TextView) UiHelper.findViewCached(convertView, R.id.tv_views);

                newsTitle.setText(AppUtils.highlightText(news.getTitle(), keyword, highlightColor));
                newsContent.setText(AppUtils.highlightText(news.getContent(), keyword, highlightColor));
                newsDate.setText(news.getDate());
                newsViews.setText(context.getString(R.string.counts_of_views, news.getViews()));

                View lineNews = UiHelper.findViewCached(convertView, R.id.line_divider);
                if (getSectionForPosition(position) < getSectionForPosition(position + 1)) {
                    lineNews.setVisibility(View.VISIBLE);
                } else {
                    lineNews.setVisibility(View.GONE);
                }
                break;
            case 2:
                // Video rows use the larger placeholder image, highlight only the title, and do
                // not touch a divider.
                GameAreaVideoTO video = (GameAreaVideoTO) item;
                ImageView videoImg = (ImageView) UiHelper.findViewCached(convertView, R.id.video_img);
                TextView videoTitle = (TextView) UiHelper.findViewCached(convertView, R.id.tv_video_title);
                TextView videoDate = (TextView) UiHelper.findViewCached(convertView, R.id.tv_video_date);
                TextView videoViews = (TextView) UiHelper.findViewCached(convertView, R.id.tv_views_count);

                UiHelper.loadImageCore(context, videoImg, video.getImg(), false, R.drawable.default_icon_large);
                videoTitle.setText(AppUtils.highlightText(video.getTitle(), keyword, highlightColor));
                videoDate.setText(video.getDate());
                videoViews.setText(context.getString(R.string.counts_of_views, video.getViews()));
                break;
        }
        return convertView;
    }

    @Override
    public long getHeaderId(int sectionPosition) {

        // The header id is the section index, so all rows of one section share one sticky header.
        return getSectionForPosition(sectionPosition);
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.game_area_section, null);
        }
        View layout = UiHelper.findViewCached(convertView, R.id.ll_section);

        TextView title = (TextView) UiHelper.findViewCached(convertView, R.id.tv_section_title);
        ImageView iconMore = (ImageView) UiHelper.findViewCached(convertView, R.id.iv_more);

        // -1 comes back for positions before the first section start or when there are no
        // sections. The view is then returned without a new title.
        int sectionPosition = getSectionForPosition(position);
        if (sectionPosition >= 0) {
            String titleName = String.valueOf(sectionTitles.get(sectionPosition));
            title.setText(titleName);

            // Headers are told apart by comparing the shown title with localized strings, so
            // titles in sectionTitles must match those resources exactly. A title matching none of
            // the three keeps the icon and click state the recycled view already had.
            if (TextUtils.equals(context.getString(R.string.new_game_from_cp), titleName)) {
                iconMore.setVisibility(View.GONE);
                layout.setClickable(false);
            } else if (TextUtils.equals(context.getString(R.string.game_news), titleName)) {
                iconMore.setVisibility(View.VISIBLE);
                layout.setClickable(true);
                layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Bundle bundle = new Bundle();
                        // The bundle passes the area id, type and search term to the opened
                        // fragment, with the download action menu turned off.
                        bundle.putLong("resId", resId);
                        bundle.putLong("resType", resType);
                        bundle.putString("key", keyword);
                        bundle.putBoolean("KEY_HAS_ACTIONMENU_DOWNLOAD", false);
                        UiHelper.startSimpleFragment(context, context.getString(R.string.game_area_news_title, keyword), GameAreaNewsFragment.class.getName(), bundle);
                    }
                });
            } else if (TextUtils.equals(context.getString(R.string.game_vedio), titleName)) {
                iconMore.setVisibility(View.VISIBLE);
                layout.setClickable(true);
                layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Bundle bundle = new Bundle();
                        bundle.putLong("resId", resId);
                        bundle.putLong("resType", resType);
                        bundle.putString("key", keyword);
                        bundle.putBoolean("KEY_HAS_ACTIONMENU_DOWNLOAD", false);
                        UiHelper.startSimpleFragment(context, context.getString(R.string.game_area_video_title, keyword), GameAreaVideoFragment.class.getName(), bundle);
                    }
                });
            }
        }
        return convertView;
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // Out-of-range indexes are clamped to the first or last section before the lookup.
        if (sectionIndex >= sectionPositions.size()) {
            sectionIndex = sectionPositions.size() - 1;
        } else if (sectionIndex < 0) {
            sectionIndex = 0;
        }
        return sectionPositions.indexOf(sectionIndex);
    }

    @Override
    public int getSectionForPosition(int position) {
        // Returns the index of the last section starting at or before position. With starts [0, 3,
        // 7], position 5 stops at i = 2 (5 < 7) and returns 1. Position 9 passes all three and
        // returns 2.
        for (int i = 0; i < sectionPositions.size(); i++) {
            if (position < sectionPositions.get(i)) {
                return i - 1;
            }
        }
        return sectionPositions.size() - 1;
    }

    @Override
    public Object[] getSections() {
        return null;
    }
}
