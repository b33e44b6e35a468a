/*
 * Shows the daily comment ranking as a list split into date sections, each with a header. After a
 * page loads, onResponse groups items by their list date into sectionPositions and sectionTexts,
 * then numbers every item by its place inside its section; getView and the SectionIndexer methods
 * read those arrays, so they hold only after the first response. getView binds each row and
 * registers this adapter as click listener, with the row item or resource id as view tag, and
 * onClick routes by view id to profiles, comment details or resource pages.
 */
package app.comment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.MovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import app.ui.list.PageableAdapter;
import app.geetest.UiHelper;
import app.ui.glide.CircleCropTransformation;

import app.util.StringUtils;

import com.obmelin.R;
import com.obmelin.comment.CommentActivity;
import com.obmelin.data.api.to.CommentDailyRankListTO;
import com.obmelin.data.api.to.CommentDailyRankTO;
import com.obmelin.data.api.to.CommentTO;
import com.obmelin.data.api.to.DGPageableTO;
import com.obmelin.ui.widget.EllipsizeCommentTextView;

import java.util.ArrayList;
import java.util.List;

public class CommentRankAdapter2 extends PageableAdapter<DGPageableTO<CommentDailyRankListTO, CommentDailyRankTO>, CommentDailyRankTO> implements View.OnClickListener, SectionIndexer {
	/**
	 * Ascending start index of each date section within items, paired index by index with the
	 * dates in sectionTexts.
	 */
	public int[] sectionPositions;
	public String[] sectionTexts;

	public boolean isRepliedList;

	/**
	 * Resource ids of comments the user expanded; rows are recycled, so each bind restores the
	 * expand state from here rather than from the view.
	 */
	public List<String> expandedIds = new ArrayList<>();

	public MovementMethod movementMethod = LinkMovementHelper.getInstance();

	public CommentRankAdapter2(final Context context, final boolean isRepliedList) {
		super(context);
		this.isRepliedList = isRepliedList;
	}

	@Override
	public long getHeaderId(int position) {
		// Rows in the same date section share a header id and so share one header.
		return getSectionForPosition(position);
	}

	@Override
	public void removeDuplicates(List<CommentDailyRankTO> apps) {

	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.comment_rank_header, null);
		}

		TextView title = (TextView) UiHelper.findViewCached(view, R.id.header_title);
		int section = getSectionForPosition(position);
		// A position before the first section start gives -1, and the title keeps whatever text
		// the recycled view had.
		if (section >= 0) {
			title.setText(String.valueOf(getSections()[section]));
		}
		return view;
	}

	@Override
	public int getPositionForSection(int sectionIndex) {
		// Out-of-range indexes are clamped to the first or last section.
		if (sectionIndex >= sectionPositions.length) {
			sectionIndex = sectionPositions.length - 1;
		} else if (sectionIndex < 0) {
			sectionIndex = 0;
		}
		return sectionPositions[sectionIndex];
	}

	@Override
	public int getSectionForPosition(int position) {
		// Returns the last section whose start is at or before the position: with starts {0, 5,
		// 9}, position 3 gives 0, position 5 gives 1, and 9 or more gives 2.
		for (int i = 0; i < sectionPositions.length; i++) {
			if (position < sectionPositions[i]) {
				return i - 1;
			}
		}
		return sectionPositions.length - 1;
	}

	@Override
	public Object[] getSections() {
		return sectionTexts;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;

		if (view == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			view = inflater.inflate(R.layout.comment_rank_item, null);
		}

		CommentDailyRankTO comment = getItemAt(position);
		// reply
		TextView replyView = (TextView) UiHelper.findViewCached(view, R.id.reply);
		replyView.setOnClickListener(this);
		replyView.setTag(comment);

		// resource name
		TextView titleView = (TextView) UiHelper.findViewCached(view, R.id.title);
		String title = comment.getrName() == null ? context.getString(R.string.comment_default_resource_name): comment.getrName();
		titleView.setText(title);

		// icon
		ImageView iconView = (ImageView) UiHelper.findViewCached(view, R.id.icon);
		UiHelper.loadImage(context, iconView, comment.getAvatar(), R.drawable.dgyx_icon_28, CircleCropTransformation.CircleCropHolder.instance);

		// user name
		TextView userNameView = (TextView) UiHelper.findViewCached(view, R.id.user_name);

		String rId = String.valueOf(comment.getrId());
		View moreContent = UiHelper.findViewCached(view, R.id.more_content);
		moreContent.setTag(rId);
		moreContent.setOnClickListener(this);

		EllipsizeCommentTextView commentView = (EllipsizeCommentTextView) UiHelper.findViewCached(view, R.id.comment);
		commentView.setIndicatorView(moreContent);
		commentView.setExpand(this.expandedIds.contains(rId));
		commentView.setMovementMethod(movementMethod);

		// The built spannable is cached on the item, so span building runs once per item instead
		// of on every bind.
		SpannableString spannable = comment.getSpannableComment();
		if (spannable == null) {
			spannable = CommentSpanFactory.build(context, comment.getContent());
			comment.setSpannableComment(spannable);
		}
		commentView.setText(spannable);

		View titleContainer = UiHelper.findViewCached(view, R.id.title);
		titleContainer.setTag(comment);
		titleContainer.setOnClickListener(this);

		View userNameContainer = UiHelper.findViewCached(view, R.id.user_name_container);
		// Without a name or a positive user id the row shows a placeholder, and tag and listener
		// are cleared so a recycled row cannot open the previous user's profile.
		if (TextUtils.isEmpty(comment.getUserName()) || comment.getUserId() <= 0) {
			userNameView.setText(R.string.commentmgmt_column_username);
			userNameContainer.setTag(null);
			userNameContainer.setOnClickListener(null);
		} else {
			userNameView.setText(comment.getUserName());
			userNameContainer.setTag(comment);
			userNameContainer.setOnClickListener(this);
		}

		View contentView = UiHelper.findViewCached(view, R.id.content_view);
		contentView.setTag(comment);
		contentView.setOnClickListener(this);

		TextView likesView = (TextView) UiHelper.findViewCached(view, R.id.likes);
		// The replied list shows reply counts, the other list shows like counts.
		likesView.setText(Html.fromHtml(isRepliedList ? context.getString(R.string.comment_reply_number, comment.getReplyCount()) : context.getString(R.string.commentlist_likes_number, comment.getGoodRat())));

		//排名
		int rank = comment.getPositon();
		TextView rankView = (TextView) UiHelper.findViewCached(view, R.id.rank_tag);
		rankView.setText(String.valueOf(rank));
		// Ranks 1 to 3 get the highlighted background.
		rankView.setBackgroundResource(rank == 1 || rank == 2 || rank == 3 ? R.drawable.review_rank_hot_bg : R.drawable.review_rank_bg);

		return view;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.user_name_container:
				Object tag = view.getTag();
				if (tag != null && tag instanceof CommentDailyRankTO) {
					CommentDailyRankTO comment = (CommentDailyRankTO) tag;
					UiHelper.openUserProfile(context, comment.getUserId(), comment.getAvatar(), comment.getUserName());
				}
				break;
			case R.id.more_content:
				// The comment view is found through the clicked view's parent, so both must share
				// that parent; the id is stored once so later binds keep the row expanded.
				String rId = (String) view.getTag();
				View parent = (View) view.getParent();
				EllipsizeCommentTextView tv = (EllipsizeCommentTextView) parent.findViewById(R.id.comment);
				if (!expandedIds.contains(rId)) {
					expandedIds.add(rId);
				}
				tv.setExpand(true);
				break;

			case R.id.reply:
			case R.id.content_view:
				Object tag1 = view.getTag();
				if (tag1 != null && tag1 instanceof CommentDailyRankTO) {
					CommentDailyRankTO comment = (CommentDailyRankTO) tag1;
					// The detail screens take a CommentTO, so the rank item's fields are copied
					// into one, with the publish time string parsed into a date.
					CommentTO commentTO = new CommentTO();
					commentTO.setAvatar(comment.getAvatar());
					commentTO.setComment(comment.getContent());
					commentTO.setCreatedBy(String.valueOf(comment.getUserId()));
					commentTO.setGoodRatingCnt(comment.getGoodRat());
					commentTO.setNickName(comment.getUserName());
					commentTO.setResourceID(comment.getrId());
					commentTO.setResourceType(comment.getrType());
					commentTO.setCreatedDate(UiHelper.parseDateTime(comment.getCommentPublishTime()));
					commentTO.setDevice(comment.getCommentDevice());
					commentTO.setId(comment.getCommentId());
					commentTO.setIpAddress(comment.getCommentIpAddress());

					// Resource type 8 opens CommentActivity directly with resource id, type, name
					// and the comment as extras; other types go through openCommentDetail.
					boolean isOpenGeneral = comment.getrType() == 8L;

					if(isOpenGeneral){
						Context context = this.context;
						long resourceID = comment.getrId();

						long resourceType = comment.getrType();
						String name = comment.getrName();

						Intent intent = new Intent(context, CommentActivity.class);
						Bundle extras = new Bundle();
						extras.putLong("resourceId", resourceID);
						extras.putLong("resourceType", resourceType);
						extras.putString("name", name);
						extras.putParcelable("comment", commentTO);
						intent.putExtras(extras);

						// Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from
						// a context that is not an Activity.
						if (!(context instanceof Activity)) {
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						}
						context.startActivity(intent);
					}else {
						UiHelper.openCommentDetail(this.context, comment.getrType(),
								comment.getrId(), commentTO);
					}
				}
				break;

			case R.id.title:
				Object o = view.getTag();
				if (o != null && o instanceof CommentDailyRankTO) {
					CommentDailyRankTO comment = (CommentDailyRankTO) o;
					// Same split on resource type 8 as for the comment: type 8 opens the resource
					// detail, other types open by type.
					boolean isOpenGeneral = comment.getrType() == 8L;
					if(isOpenGeneral) {
						UiHelper.openResourceDetail(this.context, comment.getrId());
					}else {
						UiHelper.openResourceByType(this.context, comment.getrType(),
								comment.getrId());
					}
				}
				break;

			default:
				break;
		}
	}

	@Override
	public void onResponse(DGPageableTO<CommentDailyRankListTO, CommentDailyRankTO> response) {
		// Sections are rebuilt after the base handling from everything in items, not only from the
		// newly loaded page.
		super.onResponse(response);
		List<CommentDailyRankTO> items = this.items;
		Bundle bundle = new Bundle();
		List<String> sectionText = new ArrayList<>();
		List<Integer> sectionPos = new ArrayList<>();
		// Each date not yet in sectionText is passed to addSection together with the index of its
		// first appearance.
		for (int i = 0, s = items.size(); i < s; i++) {
			CommentDailyRankTO commentTO = items.get(i);
			String date = commentTO.getListDate();
			if (!sectionText.contains(date)) {
				StringUtils.addSection(sectionText, date, i, sectionPos);
			}
		}

		int[] pos = new int[sectionPos.size()];
		for (int i = 0, s = sectionPos.size(); i < s; i++) {
			pos[i] = sectionPos.get(i);
		}

		bundle.putStringArray("SECTION_TEXT", sectionText.toArray(new String[sectionText.size()]));
		bundle.putIntArray("SECTION_POSITION", pos);

		sectionPositions = bundle.getIntArray("SECTION_POSITION");
		sectionTexts = bundle.getStringArray("SECTION_TEXT");
		// The fallbacks keep both arrays non-null for the SectionIndexer methods.
		if (sectionPositions == null) {
			sectionPositions = new int[0];
		}
		if (sectionTexts == null) {
			sectionTexts = new String[0];
		}

		// Ranks restart at 1 in each section: with starts {0, 5}, item 7 is in section 1 and gets
		// 7 - 5 + 1 = 3; an item before any section gets i + 1.
		for (int i = 0, n = getCount(); i < n; i++) {
			CommentDailyRankTO comment = getItemAt(i);
			int section = getSectionForPosition(i);
			int rank = i;
			if (section >= 0) {
				rank = i - getPositionForSection(section);
			}
			comment.setPositon(rank + 1);
		}

		notifyDataSetChanged();
	}

}
