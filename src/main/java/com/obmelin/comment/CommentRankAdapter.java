/*
 * Feeds a sticky-header ranking list of commented games. A paged loader's success callback passes
 * the loader's items to setRankList. setRankList splits them into sections by list date and passes
 * the section arrays, through a Bundle, to applySections. applySections stores those arrays,
 * numbers each item from 1 within its section and refreshes the list. getView binds item rows,
 * while getHeaderView, getHeaderId and the SectionIndexer methods all read the shared
 * sectionPositions and sectionTexts arrays, which are only set once setRankList has run with a
 * non-empty list.
 */
package com.obmelin.comment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.obmelin.R;
import com.obmelin.adapter.image.DownloadButtonHelper;
import com.obmelin.adapter.image.ImageLoadUtils;
import com.obmelin.adapter.image.ResourceItemBinder;
import com.obmelin.data.api.to.CommentGameRankListTO;
import com.obmelin.data.api.to.CommentGameRankTO;
import com.obmelin.data.api.to.PackageTO;
import com.obmelin.data.newmodel.DataCallback;
import com.obmelin.data.newmodel.PagedLoader;
import com.obmelin.ui.widget.item.CommentGameRankListItem;
import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import com.obmelin.util.FileSizeFormatter;
import com.obmelin.util.ViewFinder;

import java.util.ArrayList;
import java.util.List;

public final class CommentRankAdapter extends BaseAdapter implements SectionIndexer, StickyListHeadersAdapter {

    private Context context;
    /**
     * Items currently shown; applySections replaces this reference with the list given to
     * setRankList rather than copying it.
     */
    private List<CommentGameRankTO> rankList;
    /**
     * Date text of each section, index for index with sectionPositions.
     */
    private String[] sectionTexts;
    /**
     * Ascending list index at which each section starts; once set, the first entry is always 0
     * because item 0 always opens a section.
     */
    private int[] sectionPositions;

    public CommentRankAdapter(final Context context, final PagedLoader<CommentGameRankListTO, CommentGameRankTO> loader) {
        this.context = context;
        rankList = new ArrayList<CommentGameRankTO>();
        loader.addCallback(new DataCallback<CommentGameRankListTO>() {

            @Override
            public void onSuccess(CommentGameRankListTO data) {
                if (data != null) {
                    // 204: no content in this page, request the next one
                    if (data.getCode() == 204) {
                        loader.loadMore();
                    } else if (data.getList() != null && !data.getList().isEmpty()) {
                        // Uses the loader's items rather than this page's list, so sections and
                        // ranks are rebuilt from all of them whenever a non-empty page arrives.
                        setRankList(loader.getItems());
                    }
                }
            }

            // Load failures are ignored and the list keeps what it already shows.
            @Override
            public void onError(VolleyError t) {

            }
        });
    }

    @Override
    public int getCount() {
        return rankList == null ? 0 : rankList.size();
    }

    @Override
    public CommentGameRankTO getItem(int position) {
        return rankList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommentGameRankTO dataItem = getItem(position);
        CommentGameRankListItem view = null;
        // Recycled rows are cast directly, so convertView must be a CommentGameRankListItem
        // produced by this method.
        if (convertView == null) {
            view = new CommentGameRankListItem(context);
        } else {
            view = (CommentGameRankListItem) convertView;
        }

        // This is the 1-based number within the item's date section that applySections wrote, not
        // the list index.
        view.setRank(dataItem.getPositon());
        view.setName(dataItem.getName());
        view.setStarLevel(dataItem.getStars());
        view.setCategory(dataItem.getCategoryName());
        dataItem.getOutline();
        view.setCommentCount(ResourceItemBinder.formatCommentCount(context, dataItem.getCommentCnt()));
        view.setAddCommentCount(dataItem.getAddCommentCnt());

        if (dataItem.isHasGift()) {
            view.setGiftVisibility(View.VISIBLE);
        } else {
            view.setGiftVisibility(View.GONE);
        }
        // The resolved corner icon type is used when the icon is loaded below.
        int cornerIconType = FileSizeFormatter.resolveCornerIcon(dataItem.getCornerIconType());

        List<PackageTO> packages = dataItem.getPackages();
        // The size shown comes from the first package; with no packages, setSize is not called.
        if (packages != null && packages.size() > 0) {
            view.setSize(packages.get(0).getFileSize());
        }
        DownloadButtonHelper.bindListButton(context, dataItem, view.getListButton(), view.getIcon());
        ImageLoadUtils.loadCornerMarkImage(context, view.getIcon(), dataItem.getIconUrl(), cornerIconType);

        return view;
    }

    @Override
    public View getHeaderView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.comment_ranking_list_header, null);
        }

        // Header shows the list date of the item's section
        TextView text = ViewFinder.find(convertView, R.id.comment_date);
        // A result of -1 leaves the header text unchanged.
        int sectionIndex = getSectionForPosition(position);
        if (sectionIndex >= 0) {
            Object section = getSections()[sectionIndex];
            text.setText(String.valueOf(section));
        }

        return convertView;
    }

    @Override
    public long getHeaderId(final int position) {
        // Items in the same section share an id, which groups them under one sticky header.
        return getSectionForPosition(position);
    }

    @Override
    public Object[] getSections() {
        return sectionTexts;
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // Indices outside the array are clamped to the first or last section.
        if (sectionIndex >= sectionPositions.length) {
            sectionIndex = sectionPositions.length - 1;
        } else if (sectionIndex < 0) {
            sectionIndex = 0;
        }
        return sectionPositions[sectionIndex];
    }

    @Override
    public int getSectionForPosition(final int position) {
        // The result is the last section whose start is at or before the position. With starts {0,
        // 5, 12}, position 7 first fails the test 7 < 12 at i = 2, so the result is 1; position 15
        // falls through and returns 2.
        for (int i = 0; i < sectionPositions.length; i++) {
            if (position < sectionPositions[i]) {
                return i - 1;
            }
        }
        return sectionPositions.length - 1;
    }

    private void applySections(List<CommentGameRankTO> dataSet, Bundle sections) {
        this.rankList = dataSet;
        this.sectionPositions = sections.getIntArray("SECTION_POSITION");
        this.sectionTexts = sections.getStringArray("SECTION_TEXT");
        // Missing keys fall back to empty arrays.
        if (sectionPositions == null) {
            sectionPositions = new int[0];
        }
        if (sectionTexts == null) {
            sectionTexts = new String[0];
        }
        // Give a position index to the item in ranking list
        for (int i = 0, size = rankList.size(); i < size; i++) {
            CommentGameRankTO item = rankList.get(i);
            int sectionIndex = getSectionForPosition(i);
            // The offset is the distance from the section's first item, made 1-based by the
            // pre-increment. For a section starting at 5, item 7 gets rank 3.
            int offset = sectionIndex >= 0 ? i - this.getPositionForSection(sectionIndex) : i;
            item.setPositon(++offset);
        }
        // Notify only after all ranks are written, so rows bind their final numbers.
        this.notifyDataSetChanged();
    }

    public void setRankList(List<CommentGameRankTO> rankList) {
        // Null or empty input leaves the current list and sections untouched.
        if (rankList == null || rankList.isEmpty()) {
            return;
        }
        // Compute sections of ranking list
        Bundle bundle = new Bundle();
        ArrayList<String> sectionTexts = new ArrayList<String>();
        ArrayList<Integer> sectionPositions = new ArrayList<Integer>();
        for (int i = 0, size = rankList.size(); i < size; i++) {
            CommentGameRankTO item = rankList.get(i);
            String data = item.getListDate();
            // Only the first occurrence of each date opens a section. A date seen before opens no
            // new section even if other dates came between, so those items fall into whichever
            // section precedes them.
            if (!sectionTexts.contains(data)) {
                sectionTexts.add(data);
                sectionPositions.add(i);
            }
        }
        // The boxed positions are copied into an int[] because Bundle stores primitive int arrays.
        int[] dst = new int[sectionPositions.size()];
        for (int i = 0; i < dst.length; i++) {
            dst[i] = sectionPositions.get(i);
        }
        bundle.putStringArray("SECTION_TEXT", sectionTexts.toArray(new String[sectionTexts.size()]));
        bundle.putIntArray("SECTION_POSITION", dst);
        this.applySections(rankList, bundle);
    }

}
