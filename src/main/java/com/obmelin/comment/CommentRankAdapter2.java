/*
 * Renders daily comment-ranking rows grouped under date headers for a sticky-header list. The
 * constructor registers a callback on the paged loader. A page with a 204 code makes it request
 * the next page, and any other non-empty page passes the loader's items to setItems. setItems
 * finds where each list date starts, then applySections stores those starts and date texts and
 * numbers every row by its place within its date. getView binds a row and routes taps to onClick,
 * which opens user, comment or resource screens. The pids list remembers expanded comments, so
 * that state survives view recycling.
 */
package com.obmelin.comment;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.MovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.android.volley.VolleyError;
import app.comment.CommentSpanFactory;
import app.comment.LinkMovementHelper;

import com.obmelin.R;
import com.obmelin.account.CircleAvatarProcessor;
import com.obmelin.adapter.image.ImageLoadUtils;
import com.obmelin.data.api.to.CommentDailyRankListTO;
import com.obmelin.data.api.to.CommentDailyRankTO;
import com.obmelin.data.api.to.CommentTO;
import com.obmelin.data.newmodel.DataCallback;
import com.obmelin.data.newmodel.PagedLoader;
import com.obmelin.ui.widget.DGImageView;
import com.obmelin.ui.widget.EllipsizeCommentTextView;
import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import com.obmelin.util.DateFormatter;
import com.obmelin.util.Navigator;
import com.obmelin.util.ViewFinder;

import org.apache.http.HttpStatus;

import java.util.ArrayList;
import java.util.List;

public final class CommentRankAdapter2 extends BaseAdapter
        implements View.OnClickListener, SectionIndexer, StickyListHeadersAdapter {

    private Context context;
    /**
     * Resource ids, as strings, whose comment text the user has expanded. getView reapplies
     * expansion from this list because row views are reused.
     */
    private List<String> pids = new ArrayList<String>();
    private List<CommentDailyRankTO> items;
    private MovementMethod movemethod = LinkMovementHelper.getInstance();
    /**
     * Index in items where each date section starts, in ascending order, built by setItems.
     * sectionTexts holds the matching date at the same index.
     */
    private int[] sectionPositions;
    private String[] sectionTexts;
    private boolean showReplied;

    public CommentRankAdapter2(Context context, final PagedLoader<CommentDailyRankListTO, CommentDailyRankTO> fetcher, boolean showReplied) {
        this.showReplied = showReplied;
        items = new ArrayList<CommentDailyRankTO>();
        this.context = context;
        fetcher.addCallback(new DataCallback() {
            @Override
            public void onSuccess(Object result) {
                CommentDailyRankListTO response = (CommentDailyRankListTO) result;
                if (response != null) {
                    // A 204 code means the page carried no content, so the next page is requested
                    // instead of updating the list.
                    if (response.getCode() == HttpStatus.SC_NO_CONTENT) {
                        fetcher.loadMore();
                    } else if (response.getCommentList() != null && !response.getCommentList().isEmpty()) {
                        // Passes the loader's item list rather than this response's comments, so
                        // sections and ranks are recomputed over that whole list.
                        setItems(fetcher.getItems());
                    }
                }
            }

            @Override
            public void onError(VolleyError error) {
            }
        });
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null only when the list is empty.
        return items.size() == 0 ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View viewLayout = convertView;
        if (viewLayout == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            viewLayout = inflater.inflate(R.layout.comment_ranking_item, null);
        }
        CommentDailyRankTO to = (CommentDailyRankTO) getItem(position);

        TextView discuess = ViewFinder.find(viewLayout, R.id.comment_discuss);
        discuess.setOnClickListener(this);
        discuess.setTag(to);

        // 游戏名
        TextView name = ViewFinder.find(viewLayout, R.id.resource_name);
        // Falls back to the "unknown" string when the resource name is missing.
        name.setText(to.getrName() == null ? context.getString(R.string.unknown) : to.getrName());

        DGImageView img = ViewFinder.find(viewLayout, R.id.avatar);
        ImageLoadUtils.loadImageWithCallback(context, img, to.getAvatar(), CircleAvatarProcessor.getInstance(context), R.drawable.account_head_default);

        TextView gName = ViewFinder.find(viewLayout, R.id.user_name);

        // The resource id is both the show-more tag and the expansion key, so getView and onClick
        // agree on which row is expanded.
        String pid = String.valueOf(to.getrId());
        View showMoreView = ViewFinder.find(viewLayout, R.id.show_more);
        showMoreView.setTag(pid);
        showMoreView.setOnClickListener(this);

        EllipsizeCommentTextView gComment = ViewFinder.find(viewLayout, R.id.comment);
        gComment.setShowMoreView(showMoreView);
        // Expansion is set on every bind because a recycled view may still be expanded from an
        // earlier row.
        gComment.setExpanded(pids.contains(pid));
        gComment.setMovementMethod(movemethod);

        // The styled comment is built once and cached on the item, so scrolling back does not
        // rebuild its spans.
        SpannableString sps = to.getSpannableComment();
        if (sps == null) {
            sps = CommentSpanFactory.create(context, to.getContent());
            to.setSpannableComment(sps);
        }

        gComment.setText(sps);

        View rnameLayout = ViewFinder.find(viewLayout, R.id.resource_name);
        rnameLayout.setTag(to);
        rnameLayout.setOnClickListener(this);

        View userlayout = ViewFinder.find(viewLayout, R.id.user_layout);
        // Only a non-empty name with a positive user id makes the user area clickable. Otherwise
        // the row shows "anonymous" and its tag and listener are cleared, so a recycled view
        // cannot open an earlier row's user.
        if (!TextUtils.isEmpty(to.getUserName()) && to.getUserId() > 0) {
            gName.setText(to.getUserName());
            userlayout.setTag(to);
            userlayout.setOnClickListener(this);
        } else {
            gName.setText(R.string.anonymous);
            userlayout.setTag(null);
            userlayout.setOnClickListener(null);
        }

        View contentLayout = ViewFinder.find(viewLayout, R.id.comment_layout);
        contentLayout.setTag(to);
        contentLayout.setOnClickListener(this);

        TextView txtNumberActivated = ViewFinder.find(viewLayout, R.id.user_number_activated);
        // Html.fromHtml lets the format strings style the count. The flag picks the reply count or
        // the good-rating count.
        if(showReplied)
        	txtNumberActivated.setText(Html.fromHtml(context.getString(R.string.comment_replied_number, to.getReplyCount())));
        else
            txtNumberActivated.setText(Html.fromHtml(context.getString(R.string.comment_gore_number, to.getGoodRat())));
        TextView rankingNumber = ViewFinder.find(viewLayout, R.id.ranking_number);

        // Rank within the row's date section, counted from 1 and set by applySections.
        int position4Type = to.getPositon();

        rankingNumber.setText(String.valueOf(position4Type));

        int iconResId = R.drawable.comment_bg_ranking_other;
        // Ranks 1 to 3 get the highlighted badge. For example, the third row of a date shows 3 on
        // the forward background, and the fourth uses the other background.
        switch (position4Type) {
            case 1:
            case 2:
            case 3:
                iconResId = R.drawable.comment_bg_ranking_forward;
                break;
            default:
                break;
        }
        rankingNumber.setBackgroundResource(iconResId);

        return viewLayout;
    }

    /**
     * Resource type 8 is sent to the comment and original-detail screens in onClick, and every
     * other type goes to the resource screens.
     */
    private static boolean isSpecialType(int i) {
          return 8L == i;
        }
    
    @Override
    public void onClick(View view) {

        switch (view.getId()) {
        // Records this resource as expanded before expanding the sibling comment view, so the row
        // stays expanded after it is recycled and rebound.
        case R.id.show_more:
            String pid = (String) view.getTag();
            View parent = ((View) view.getParent());
            EllipsizeCommentTextView tx = (EllipsizeCommentTextView) parent.findViewById(R.id.comment);

            if (!pids.contains(pid)) {
                pids.add(pid);
            }

            tx.setExpanded(true);

            break;
        case R.id.user_layout:

            Object oe = view.getTag();

            if (oe != null && oe instanceof CommentDailyRankTO) {

                CommentDailyRankTO dto = (CommentDailyRankTO) oe;
                long userId = dto.getUserId();
                Navigator.openAccountCenter(context, userId, dto.getAvatar(), dto.getUserName());
            }

            break;
        // Copies the ranking row's fields into a CommentTO, which is used only by
        // openCommentWithData for type 8 rows. The publish time is formatted into the created-date
        // text.
        case R.id.comment_layout:
        case R.id.comment_discuss:

            Object obj = view.getTag();

            if (obj != null && obj instanceof CommentDailyRankTO) {

                CommentDailyRankTO to = (CommentDailyRankTO) obj;
                CommentTO comment = new CommentTO();
                comment.setAvatar(to.getAvatar());
                comment.setComment(to.getContent());
                comment.setCreatedBy(String.valueOf(to.getUserId()));
                comment.setGoodRatingCnt(to.getGoodRat());
                comment.setNickName(to.getUserName());
                comment.setResourceID(to.getrId());
                comment.setResourceType(to.getrType());
                comment.setCreatedDate(DateFormatter.format(to.getCommentPublishTime()));
                comment.setDevice(to.getCommentDevice());
                comment.setId(to.getCommentId());
                comment.setIpAddress((to.getCommentIpAddress()));

                if(isSpecialType(to.getrType()))
                {
                		Navigator.openCommentWithData(context,to.getrId(),to.getrType(),to.getrName(),comment);
                	}
                	else
                	{
                		Navigator.openResourceDefault(context,to.getrType(),to.getrId());
                	}
            }

            break;
        // Type 8 opens openOriginalDetail by resource id, and other types open the resource at
        // index 0.
        case R.id.resource_name:

            Object resourceTag = view.getTag();

            if (resourceTag != null && resourceTag instanceof CommentDailyRankTO) {

                CommentDailyRankTO dto = (CommentDailyRankTO) resourceTag;

                if(isSpecialType(dto.getrType()))
                {
                	Navigator.openOriginalDetail(context,dto.getrId());
                }
                else
                	Navigator.openResourceAt(context, dto.getrType(), dto.getrId(), 0);
            }

            break;

        }

    }

    @Override
    public Object[] getSections() {
        return sectionTexts;
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // Clamps the index into range. For example, asking for section 5 with two sections returns
        // the start of section 1, and -1 returns the start of section 0.
        if (sectionIndex >= this.sectionPositions.length) {
            sectionIndex = this.sectionPositions.length - 1;

        } else if (sectionIndex < 0) {
            sectionIndex = 0;
        }
        return this.sectionPositions[sectionIndex];
    }

    @Override
    public int getSectionForPosition(int position) {
        // Returns the section whose start is the last one not beyond position. With starts [0, 2],
        // position 1 stops at i=1 and gives 0, and position 3 passes every start and gives 1. With
        // no sections the result is -1.
        for (int i = 0; i < this.sectionPositions.length; i++) {
            if (position < this.sectionPositions[i]) {
                return i - 1;
            }
        }
        return this.sectionPositions.length - 1;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.comment_ranking_list_header, null);
        }

        TextView header = ViewFinder.find(convertView, R.id.comment_date);
        // A negative section, which happens when there are no sections, leaves the header text
        // unchanged.
        int section = getSectionForPosition(position);
        if (section >= 0)
            header.setText(String.valueOf(getSections()[section]));
        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        // Using the section index as the header id lets every row of one date share a single
        // sticky header.
        return getSectionForPosition(position);
    }

    /**
     * Missing arrays in the bundle become empty arrays, so the section lookups below never read a
     * null field.
     */
    private void applySections(List<CommentDailyRankTO> data, Bundle extra) {
        items = data;
        sectionPositions = extra.getIntArray("SECTION_POSITION");
        sectionTexts = extra.getStringArray("SECTION_TEXT");
        if (this.sectionPositions == null) {
            this.sectionPositions = new int[0];
        }
        if (this.sectionTexts == null) {
            this.sectionTexts = new String[0];
        }

        // Numbers each row by its offset from its section start, plus one. With starts [0, 2],
        // index 3 is in section 1 and gets 3 - 2 + 1 = 2.
        for (int index = 0, cnt = items.size(); index < cnt; index++) {
            CommentDailyRankTO to = items.get(index);
            int group = getSectionForPosition(index);
            int position = index;
            if (group >= 0) {
                position = position - getPositionForSection(group);
            }
            // 展示在UI上的序号
            to.setPositon(position + 1);
        }

        notifyDataSetChanged();
    }

    public void setItems(List<CommentDailyRankTO> items) {
        // Null or empty input is ignored, so the adapter keeps its previous rows.
        if (items == null || items.isEmpty()) {
            return;
        }

        Bundle bundle = new Bundle();
        List<String> dates = new ArrayList<String>();
        List<Integer> positions = new ArrayList<Integer>();
        // Records the first index of each distinct list date, in order. For example, dates A, A,
        // B, B, B give texts [A, B] and starts [0, 2]. The first start is 0 for any non-empty
        // list.
        for (int index = 0, cnt = items.size(); index < cnt; index++) {
            CommentDailyRankTO to = items.get(index);
            String listDate = to.getListDate();
            if (!dates.contains(listDate)) {
                dates.add(listDate);
                positions.add(index);
            }
        }

        int[] sPositions = new int[positions.size()];
        for (int j = 0; j < sPositions.length; j++) {
            sPositions[j] = positions.get(j);
        }

        // The bundle only carries the two arrays to applySections, under the keys it reads.
        bundle.putStringArray("SECTION_TEXT",
                dates.toArray(new String[dates.size()]));
        bundle.putIntArray("SECTION_POSITION", sPositions);
        applySections(items, bundle);
    }

}
