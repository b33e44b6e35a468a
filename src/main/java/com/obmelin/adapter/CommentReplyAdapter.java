/*
 * Renders comments that carry nested replies, shown as numbered "floors", and shows an action
 * popup when a row or floor is tapped. createItemView binds the top-level comment and hands it to
 * a FloorsView, which calls back into this adapter as its FloorRenderer: getViewType gives the
 * floor count, createView inflates a floor, and bindView fills one floor. Floors come from
 * subCommentsMap once the full reply list has been fetched, and from the comment's embedded
 * replies before that. Tapping the "more" button fetches every reply in one request, records the
 * parent in loadingCommentIds while the request runs, then stores the result and refreshes the
 * list. onTouch tells taps apart from drags and positions a CommentPopupWindow over the touched
 * row.
 */
package com.obmelin.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import androidx.core.view.ViewConfigurationCompat;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.MovementMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.obmelin.R;
import com.obmelin.account.CircleAvatarProcessor;
import com.obmelin.adapter.image.ImageLoadUtils;
import app.comment.LinkMovementHelper;
import app.comment.CommentSpanFactory;
import com.obmelin.data.api.to.CommentMentionTO;
import com.obmelin.data.api.to.CommentTO;
import com.obmelin.data.newmodel.ApiRequests;
import com.obmelin.data.newmodel.DataCallback;
import com.obmelin.data.newmodel.ListLoader;
import com.obmelin.data.newmodel.PagedLoader;
import app.ui.detail.FloorLayoutHolder;
import app.ui.detail.FloorRenderer;
import com.obmelin.ui.widget.CommentPopupWindow;
import com.obmelin.ui.widget.CommentPopupWindow.CommentActions;
import com.obmelin.ui.widget.DGImageView;
import com.obmelin.ui.widget.EllipsizeCommentTextView;
import com.obmelin.ui.widget.FloorLayout;
import com.obmelin.ui.widget.FloorsView;
import com.obmelin.util.DateFormatter;
import com.obmelin.util.Navigator;
import app.ui.ToastHelper;
import com.obmelin.util.ViewFinder;
import com.dorrevik.libcore.zip.NetworkUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class CommentReplyAdapter extends ModelListAdapter implements OnClickListener,
		OnTouchListener, FloorRenderer {

	private LayoutInflater inflater;
	private List<String> expandedIds;
	/**
	 * Ids of parent comments whose reply request is still running; bindView reads it so a rebind
	 * during loading keeps the "loading" label.
	 */
	List<Long> loadingCommentIds = new ArrayList<Long>();
	/**
	 * Full reply lists fetched per parent comment id; an entry here takes precedence over the
	 * comment's embedded replies in getViewType and bindView.
	 */
	Map<Long, List<CommentTO>> subCommentsMap = new HashMap<Long, List<CommentTO>>();
	private MovementMethod movementMethod;

	/**
	 * Paging touch slop in pixels; an ACTION_UP within this distance of ACTION_DOWN on both axes
	 * counts as a tap.
	 */
	private int touchSlop;
	private float touchDownX;
	private float touchDownY;

	private long resourceType;
	private long resourceId;
	private Activity activity;

	/**
	 * One holder is given to every row's FloorsView as its view recycler, so floor views can be
	 * shared across rows.
	 */
	private FloorLayoutHolder floorsAdapterHelper;

	public CommentReplyAdapter(Activity activity, PagedLoader<?, ?> pagedLoader) {
		// The superclass receives the application context, while the Activity is kept separately
		// and passed to the navigation and popup calls.
		super(activity.getApplicationContext(), pagedLoader);
		this.activity = activity;
		this.touchSlop = ViewConfigurationCompat
				.getScaledPagingTouchSlop(ViewConfiguration.get(context));
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		disableAnimation();

		this.expandedIds = new ArrayList<String>();
		movementMethod = LinkMovementHelper.getInstance();

		floorsAdapterHelper = new FloorLayoutHolder();
	}

	@Override
	protected View createItemView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.comment_replied_item, null);
		}
		CommentTO dataTO = (CommentTO) getItem(position);
		final View vResource = ViewFinder.find(convertView, R.id.resource_layout);
		vResource.setOnClickListener(this);
		vResource.setTag(dataTO);
		TextView tvResourceName = ViewFinder.find(convertView, R.id.resource_name);
		String resourceName = dataTO.getResourceName();

		final TextView resourceTypeTV = ViewFinder.find(convertView, R.id.resource_type);

		// Resource type 8 gets its own type label and shows a loading placeholder while the name
		// is empty; every other type shows the name as it is.
		if (dataTO.getResourceType() == 8L) {
			resourceTypeTV.setText(R.string.comment_is_dorrevik_news);
			if (TextUtils.isEmpty(resourceName)) {
				tvResourceName.setText(R.string.loading);
			} else {
				tvResourceName.setText(resourceName);
			}
		} else {
			resourceTypeTV.setText(R.string.original_app);
			tvResourceName.setText(resourceName);
		}

		final DGImageView avatar = ViewFinder.find(convertView, R.id.avatar);
		ImageLoadUtils.loadImageWithCallback(context, avatar, dataTO.getAvatar(),
				CircleAvatarProcessor.getInstance(context), R.drawable.account_head_default);

		TextView tvUserName = ViewFinder.find(convertView, R.id.user_name);
		// 未登录之前的评论为为数0，登录后是id>0。昵称也可能为空
		long userId = dataTO.getUserId();
		// When the row is anonymous, the listeners and tags are cleared as well, so a recycled row
		// cannot open a previous author's profile.
		if (!TextUtils.isEmpty(dataTO.getNickName()) && userId > 0) {
			tvUserName.setText(dataTO.getNickName());
			tvUserName.setTag(dataTO);
			tvUserName.setOnClickListener(this);
			avatar.setOnClickListener(this);
			avatar.setTag(dataTO);
		} else {
			tvUserName.setText(R.string.anonymous);
			tvUserName.setOnClickListener(null);
			tvUserName.setTag(null);
			avatar.setOnClickListener(null);
			avatar.setTag(null);
		}
		final TextView gore = ViewFinder.find(convertView, R.id.gore);
		gore.setVisibility(View.GONE);
		String commentId = String.valueOf(dataTO.getId());

		View showMore = ViewFinder.find(convertView, R.id.show_more);
		showMore.setTag(commentId);
		showMore.setOnClickListener(this);

		EllipsizeCommentTextView tvComment = ViewFinder.find(convertView, R.id.comment);

		tvComment.setMovementMethod(movementMethod);
		tvComment.setShowMoreView(showMore);
		boolean isExpand = expandedIds.contains(commentId);
		tvComment.setExpanded(isExpand);
		SpannableString spannableString = dataTO.getSpannableComment();
		if (spannableString == null) {
			spannableString = CommentSpanFactory.create(context, dataTO.getComment());
			dataTO.setSpannableComment(spannableString);
		}
		tvComment.setText(spannableString);

		TextView tvIpaddress = ViewFinder.find(convertView, R.id.ip_address);
		if (TextUtils.isEmpty(dataTO.getIpAddress())) {
			tvIpaddress.setText("");
		} else {
			tvIpaddress.setText(dataTO.getIpAddress());
		}

		TextView model = ViewFinder.find(convertView, R.id.model);
		String device = dataTO.getDevice();
		if (TextUtils.isEmpty(device)) {
			model.setVisibility(View.GONE);
		} else {
			model.setVisibility(View.VISIBLE);
			model.setText(device);
		}

		TextView tvTime = ViewFinder.find(convertView, R.id.time);
		long createdDate = dataTO.getCreatedDate();
		// A non-positive timestamp hides the time view instead of formatting it.
		if (createdDate > 0) {
			tvTime.setText(DateFormatter.format(createdDate));
			tvTime.setVisibility(View.VISIBLE);
		} else {
			tvTime.setVisibility(View.GONE);
		}

		View bottomLine = ViewFinder.find(convertView, R.id.bottom_line);
		bottomLine.setVisibility(View.GONE);

		FloorsView floorsView = ViewFinder.find(convertView, R.id.floors);
		// The renderer and the recycler are set before bindComment, so both are in place when the
		// FloorsView binds this comment.
		floorsView.setBuilder(this);
		floorsView.setViewRecycler(floorsAdapterHelper);
		floorsView.bindComment(dataTO);
		Drawable drawable = context.getResources().getDrawable(R.drawable.bg_subcomment);
		floorsView.setBoundDrawer(drawable);
		// onTouch reads these two tags back: the comment for the popup and the id as a boxed Long
		// for the reply target.
		convertView.setTag(R.id.tag_comment, dataTO);
		convertView.setTag(R.id.tag_share_comment_id, dataTO.getId());

		convertView.setOnTouchListener(this);
		return convertView;
	}

	/**
	 * Binds floor number pos of commentTO; floors is the number displayed, and subCommentCount is
	 * compared with the comment's total reply count.
	 */
	@Override
	public void bindView(FloorLayout wrapper, int pos, int floors, CommentTO commentTO,
			int subCommentCount) {
		View vShowSubComment = ViewFinder.find(wrapper, R.id.show_sub_floor_content);
		View vHideSubComment = ViewFinder.find(wrapper, R.id.hide_sub_floor_content);

		CommentTO subComment = null;
		final long commentId = commentTO.getId();
		// Fetched replies win over embedded ones; a pos outside the chosen list leaves subComment
		// null, and the floor is hidden.
		if (subCommentsMap.containsKey(commentId)) {
			List<CommentTO> comments = subCommentsMap.get(commentId);
			if (pos >= 0 && pos < comments.size()) {
				subComment = comments.get(pos);
			}
		} else {
			List<CommentTO> replies = commentTO.getReplies();
			if (pos >= 0 && pos < replies.size()) {
				subComment = replies.get(pos);
			}
		}
		if (subComment != null) {
			TextView btnMore = ViewFinder.find(wrapper, R.id.btn_more);
			// When the count passed in differs from getSubCommentCnt, the floor at
			// subCommentCount-2 becomes the "more" bar; for example, a count of 4 against a total
			// of 12 turns pos 2 into the bar, and every other pos shows its reply.
			if (subCommentCount != commentTO.getSubCommentCnt()
					&& pos == (subCommentCount - 2)) {
				vShowSubComment.setVisibility(View.GONE);
				vHideSubComment.setVisibility(View.VISIBLE);

				vHideSubComment.setOnClickListener(this);
				btnMore.setTag(commentTO);
				btnMore.setOnClickListener(this);
				// The bar's wrapper drops the touch listener so a tap on it does not open the
				// action popup, and ordinary floors get it back.
				wrapper.setOnTouchListener(null);
				if (loadingCommentIds.contains(commentTO.getId())) {
					btnMore.setText(R.string.dcn_loading);
				} else {
					btnMore.setText(R.string.click_look_more);
				}
			} else {
				vShowSubComment.setVisibility(View.VISIBLE);
				vHideSubComment.setVisibility(View.GONE);

				btnMore.setTag(null);
				btnMore.setOnClickListener(null);
				wrapper.setOnTouchListener(this);
			}

			TextView tvUserName = ViewFinder.find(wrapper, R.id.sub_user_name);
			// 未登录之前的评论为为数0，登录后是id>0。昵称也可能为空
			long replyUserId = subComment.getUserId();
			if (!TextUtils.isEmpty(subComment.getNickName()) && replyUserId > 0) {
				tvUserName.setText(subComment.getNickName());
				tvUserName.setTag(subComment);
				tvUserName.setOnClickListener(this);
			} else {
				tvUserName.setText(R.string.anonymous);
				tvUserName.setOnClickListener(null);
				tvUserName.setTag(null);
			}

			// The key joins the parent and reply ids as decimal text, so parent 12 and reply 345
			// give "12345"; it shares expandedIds with top-level keys.
			String commentId2 = commentId + "" + subComment.getId();

			View showMore = ViewFinder.find(wrapper, R.id.sub_show_more);
			showMore.setOnClickListener(this);
			showMore.setTag(commentId2);

			EllipsizeCommentTextView tvComment = ViewFinder.find(wrapper, R.id.sub_comment);

			tvComment.setMovementMethod(movementMethod);
			tvComment.setShowMoreView(showMore);

			SpannableString spannableString = subComment.getSpannableComment();
			if (spannableString == null) {
				spannableString = CommentSpanFactory.create(context, subComment.getComment());
				subComment.setSpannableComment(spannableString);
			}
			tvComment.setText(spannableString);
			tvComment.setExpanded(expandedIds.contains(commentId2));

			TextView tvIP = ViewFinder.find(wrapper, R.id.sub_ip_address);
			tvIP.setText(subComment.getIpAddress());

			TextView tvFloor = ViewFinder.find(wrapper, R.id.sub_floor);
			tvFloor.setText(String.valueOf(floors));

			wrapper.setVisibility(View.VISIBLE);

			// The reply inherits the parent's resource fields, because onTouch shows the popup
			// only when the resource id and type are both positive.
			subComment.setResourceID(commentTO.getResourceID());
			subComment.setResourceType(commentTO.getResourceType());
			subComment.setResourceName(commentTO.getResourceName());
			wrapper.setTag(R.id.tag_subcomment, subComment);
			// A floor is tagged with the parent's id, so the popup on a reply uses the parent as
			// its reply comment id.
			wrapper.setTag(R.id.tag_share_comment_id, commentId);

		} else {
			wrapper.setVisibility(View.GONE);
		}
	}

	@Override
	public int getViewType(CommentTO data) {
		int size = 0;
		long id = data.getId();
		List<CommentTO> subList = subCommentsMap.get(id);
		if (subList != null) {
			size = subList.size();
		} else {
			List<CommentTO> repliesList = data.getReplies();
			size = repliesList == null ? 0 : repliesList.size();
		}
		return size;
	}

	@Override
	public View createView(FloorLayout floor) {
		return inflater.inflate(R.layout.comment_subitem, null);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.avatar:
		case R.id.user_name:
		case R.id.sub_user_name:
			Object obj = v.getTag();
			// Anonymous rows have null tags, so the instanceof check makes their taps do nothing.
			if (obj != null && obj instanceof CommentTO) {
				CommentTO responseTO = (CommentTO) obj;
				Navigator.openAccountCenter(context, responseTO.getUserId(),
						responseTO.getAvatar(), responseTO.getNickName());
			}
			break;
		case R.id.resource_layout:
			Object resourceTag = v.getTag();
			if (resourceTag != null) {
				// The resource tag may be a CommentMentionTO, whose type 8 opens through
				// openOriginal; a plain CommentTO always goes to openResourceDefault.
				if (resourceTag instanceof CommentMentionTO) {
					CommentMentionTO commentMentionTO = (CommentMentionTO) resourceTag;
					if (commentMentionTO.getResourceType() == 8L) {
						Navigator.openOriginal(activity, commentMentionTO.getOriginalTO());
					} else {
						Navigator.openResourceDefault(activity, commentMentionTO.getResourceType(),
								commentMentionTO.getResourceID());
					}

				} else if (resourceTag instanceof CommentTO) {
					CommentTO response = (CommentTO) resourceTag;
					Navigator.openResourceDefault(activity, response.getResourceType(),
							response.getResourceID());
				}
			}
			break;
		case R.id.show_more:
			String commentId = (String) v.getTag();
			View parent = (View) v.getParent();
			EllipsizeCommentTextView tvComment = (EllipsizeCommentTextView) parent
					.findViewById(R.id.comment);
			if (!expandedIds.contains(commentId)) {
				expandedIds.add(commentId);
			}
			tvComment.setExpanded(true);
			break;
		case R.id.sub_show_more:
			String commentId2 = (String) v.getTag();
			View parent2 = (View) v.getParent();
			EllipsizeCommentTextView tvComment2 = (EllipsizeCommentTextView) parent2
					.findViewById(R.id.sub_comment);
			if (!expandedIds.contains(commentId2)) {
				expandedIds.add(commentId2);
			}
			tvComment2.setExpanded(true);
			break;
		case R.id.hide_sub_floor_content:
			TextView view = (TextView) v.findViewById(R.id.btn_more);
			// The bar forwards its tap to btn_more only while the button is clickable, so taps
			// during a load are ignored.
			if (view.isClickable()) {
				view.performClick();
			}
			break;
		case R.id.btn_more:
			// The network is checked before the button changes, so with no network it stays as it
			// was and the user can tap it again.
			if (!NetworkUtil.isNetworkAvailable(context)) {
				ToastHelper.with(context).show(R.string.toast_no_network);
				break;
			}
			// Disabling the button blocks a second request while this one runs; onError enables it
			// again.
			v.setClickable(false);
			final CommentTO replyTO = (CommentTO) v.getTag();
			final TextView moreBTN = (TextView) v;
			moreBTN.setText(R.string.dcn_loading);
			moreBTN.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			if (!loadingCommentIds.contains(replyTO.getId())) {
				loadingCommentIds.add(replyTO.getId());
			}
			final long replyCommentId = replyTO.getId();
			String url = ApiRequests.getCommentReplyUrl();
			Map<String, String> params = new HashMap<String, String>();
			// Asking for page 1 with a page size equal to the total reply count fetches every
			// reply in one request.
			params.put("pn", "1");
			params.put("ps", String.valueOf(replyTO.getSubCommentCnt()));
			params.put("resourceId", String.valueOf(resourceId));
			params.put("resourceType", String.valueOf(resourceType));
			params.put("commentId", String.valueOf(replyCommentId));

			final ListLoader loader = new ListLoader<CommentTO>(context, url,
					params, CommentTO.getTypeToken());
			loader.addCallback(new DataCallback<Object>() {

				@Override
				public void onError(VolleyError error) {
					// On failure the parent leaves the loading set and the button gets back its
					// text, icon and clickability, so the user can retry.
					loadingCommentIds.remove(replyCommentId);
					moreBTN.setText(R.string.click_look_more);
					moreBTN.setCompoundDrawablesWithIntrinsicBounds(0, 0,
							R.drawable.comment_expand, 0);
					moreBTN.setClickable(true);
					ToastHelper.with(context).show(R.string.toast_request_subcomment_error);
				}

				@Override
				public void onSuccess(Object result) {
					// Storing the full list and notifying the adapter makes getViewType and
					// bindView use it on the next bind.
					subCommentsMap.put(replyCommentId, loader.getItems());
					loadingCommentIds.remove(replyCommentId);
					notifyDataSetChanged();
				}
			});
			loader.load();
			break;
		default:
			break;

		}
	}

	@Override
	public boolean onTouch(View touchedView, MotionEvent event) {

		// ACTION_MASK removes the pointer index bits, so multi-touch events still match the cases
		// below.
		int action = event.getAction() & MotionEvent.ACTION_MASK;
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			touchDownX = event.getX();
			touchDownY = event.getY();
			// Returning true on DOWN is needed for this listener to receive the MOVE and UP that
			// follow.
			return true;
		case MotionEvent.ACTION_MOVE:
			return true;
		case MotionEvent.ACTION_UP:
			float dx = Math.abs(event.getX() - touchDownX);
			float dy = Math.abs(event.getY() - touchDownY);

			if (dx <= touchSlop && dy <= touchSlop) {
				View root = touchedView;
				int y = (int) event.getY();
				CommentTO replyTO = null;

				/**
				 * 为在item上显示弹出窗口，依次取弹窗所需的参数
				 */
				long commentId = 0;
				// For a floor, the popup anchors to the whole row, and y is changed to row
				// coordinates: with floorsView top 200, floor top 50 and touch y 30, y becomes
				// 280.
				if (touchedView instanceof FloorLayout) {
					FloorLayout floor = (FloorLayout) touchedView;
					FloorsView floorsView = (FloorsView) floor.getParent();
					root = (View) floorsView.getParent();
					replyTO = (CommentTO) floor.getTag(R.id.tag_subcomment);
					try {
						// If the tag is missing, the Long unboxing throws, the exception is
						// printed, and commentId stays 0.
						commentId = (Long) floor.getTag(R.id.tag_share_comment_id);
					} catch (Exception e) {
						e.printStackTrace();
					}
					y = floorsView.getTop() + floor.getTop() + y;
				} else {
					replyTO = (CommentTO) touchedView.getTag(R.id.tag_comment);
					try {
						commentId = (Long) touchedView.getTag(R.id.tag_share_comment_id);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// style 为 0 时才显示操作弹窗
				if (replyTO != null && replyTO.getStyle() == 0) {
					final long rstId = replyTO.getResourceID();
					final long rstType = replyTO.getResourceType();

					if (rstId > 0 && rstType > 0) {
						/**
						 * 当父view上移的时候，父view的顶部会小于0。
						 * 弹窗的偏移由view的顶部、高度和按压的位置决定。
						 */
						CommentPopupWindow window = new CommentPopupWindow(activity, replyTO);
						int dialogHeight = window.getContentHeight();
						int touchViewHeight = root.getHeight();
						int touchViewTop = root.getTop();

						int offsetY;
						// showAsDropDown places the popup below the anchor, so a negative offset
						// lifts it up. Normally its top lands dialogHeight above the touch: height
						// 300, y 120 and dialog 100 give -280. When the row is scrolled partly off
						// the top and too little of it shows above the touch, the popup is pinned
						// to the visible top edge: top -150, height 300 and y 200 give -150.
						if (touchViewTop < 0) {
							if (y + touchViewTop > dialogHeight) {
								offsetY = -(touchViewHeight - y) - dialogHeight;
							} else {
								offsetY = -(touchViewHeight + touchViewTop);
							}
						} else {
							offsetY = y - touchViewHeight - dialogHeight;
						}
						CommentActions actions = new CommentActions(activity);
						actions.setData(replyTO, rstType, rstId);
						actions.setReplyCommentId(commentId);
						window.setActionListener(actions);
						window.showAsDropDown(root, 0, offsetY);

					}

				}
			}
			return true;

		default:
			// Other actions, such as cancel, reset the stored down point and return false.
			touchDownX = 0;
			touchDownY = 0;
			return false;
		}
	}

}
