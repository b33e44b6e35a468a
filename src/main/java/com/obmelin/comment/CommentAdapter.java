/*
 * Binds a paged list of comments to list rows, where each item is either a full comment row or a
 * section header, chosen by the item's style. Full rows host a FloorsView that calls back into
 * this adapter through createView, getViewType and bindView to build one floor per reply. Floors
 * read their replies from subCommentsCache once a fetch has stored them, and from the comment
 * itself before that. Click handling opens user pages, sends likes, expands long text and fetches
 * all replies of a parent. onTouch turns a short tap on a row or floor into a CommentPopupWindow
 * placed above the touched point. expandedKeys, loadingSubIds and the reply cache live as long as
 * the adapter, so rows keep their expanded or loading state after being recycled.
 */
package com.obmelin.comment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import androidx.core.view.ViewConfigurationCompat;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.MovementMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.obmelin.DiguaApp;
import app.comment.CommentSpanFactory;
import app.comment.LinkMovementHelper;

import com.obmelin.R;
import com.obmelin.account.AccountManager;
import com.obmelin.account.CircleAvatarProcessor;
import com.obmelin.account.GoldRewardHelper;
import com.obmelin.adapter.ModelListAdapter;
import com.obmelin.adapter.image.ImageLoadUtils;
import com.obmelin.data.api.to.CommentTO;
import com.obmelin.data.api.to.GoldTO;
import com.obmelin.data.newmodel.DataCallback;
import com.obmelin.data.newmodel.PagedLoader;
import com.obmelin.data.newmodel.ListLoader;
import com.obmelin.data.newmodel.ObjectLoader;
import com.obmelin.ui.widget.CommentPopupWindow;
import com.obmelin.ui.widget.DGImageView;
import com.obmelin.ui.widget.EllipsizeCommentTextView;
import com.obmelin.ui.widget.FloorLayout;
import com.obmelin.ui.widget.FloorsView;
import app.ui.detail.FloorLayoutHolder;
import app.ui.detail.FloorRenderer;
import com.obmelin.util.DateFormatter;
import com.obmelin.util.DeviceUtils;
import com.obmelin.util.GoreUtil;
import com.obmelin.util.Navigator;
import app.ui.PreferenceUtil;
import app.ui.ToastHelper;
import com.obmelin.util.ViewFinder;
import com.dorrevik.libcore.zip.NetworkUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Registers itself as the listener for the tappable views it binds and as the renderer for every
 * FloorsView, so onClick dispatches on the view id and onTouch on whether the touched view is a
 * reply floor.
 */
public final class CommentAdapter extends ModelListAdapter implements View.OnClickListener,View.OnTouchListener,FloorRenderer{

	/**
	 * Kept for the popup window and its actions, which are built from an Activity; the superclass
	 * gets only the application context.
	 */
	private Activity activity;
	/**
	 * Largest move in pixels between down and up that still counts as a tap in onTouch, taken from
	 * the scaled paging slop.
	 */
	private int touchSlop;
    /**
     * Touch-down point of the current gesture, compared against the up point and reset to zero on
     * other actions such as cancel.
     */
    private float downX;
    private float downY;
    private LayoutInflater inflater;
    /**
     * One action handler shared by every popup; onTouch refills it with the tapped comment and
     * reply id just before each popup shows.
     */
    private CommentPopupWindow.CommentActions actionHandler;
    /**
     * Ids of parents whose full reply list is being fetched, so a floor rebound during the fetch
     * keeps showing the loading text.
     */
    List<Long> loadingSubIds = new ArrayList<Long>();
    /**
     * Keys of comment texts the user expanded: the comment id for a top-level comment, and the
     * parent id followed by the reply id for a reply.
     */
    private List<String> expandedKeys = new ArrayList<String>();
    /**
     * Full reply lists keyed by parent comment id, filled by the btn_more fetch; once an entry is
     * present it takes precedence over parent.getReplies().
     */
    Map<Long ,List<CommentTO>> subCommentsCache = new HashMap<Long,List<CommentTO>>();
    private MovementMethod movementMethod = LinkMovementHelper.getInstance();
    /**
     * Handed to every FloorsView as its view recycler.
     */
    private FloorLayoutHolder floorsAdapter;
    private long resourceId;
    private String resourceName;
    private long resourceType;

    /**
     * The three resource values identify what the comments belong to; they are sent with like and
     * reply requests and handed to the popup actions.
     */
    public CommentAdapter(Activity activity,PagedLoader<?,?> dataModel,long resourceType,long resourceId, String resourceName) {
    	super(activity.getApplicationContext(),dataModel);
    	this.activity = activity;
    	this.resourceId = resourceId;
    	this.resourceType = resourceType;
    	this.resourceName = resourceName;
        touchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(ViewConfiguration.get(context));
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        disableAnimation();
        floorsAdapter = new FloorLayoutHolder();
        actionHandler = new CommentPopupWindow.CommentActions(this.activity);
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Style 0 is an ordinary comment and gets the comment_item layout; any other style is a
        // section header, which is why two view types are reported for row recycling.
        return ((CommentTO)dataModel.getItems().get(position)).getStyle() == 0 ? 0 : 1;
    }
    
    @SuppressWarnings("deprecation")
    @Override
    protected View createItemView(int position, View convertView, ViewGroup parent) {
        int itemViewType = getItemViewType(position);
        CommentTO comment = (CommentTO) getItem(position);
        // A recycled convertView already matches the type, because the list hands back only views
        // of the same view type; a new one is inflated without a parent.
        if (null == convertView) {
            switch (itemViewType) {
                case 0:
                    convertView = inflater.inflate(R.layout.comment_item, null);
                    break;
                case 1:
                    convertView = inflater.inflate(R.layout.comment_tag, null);
                    break;
                default:
                    break;
            }
        }

        switch (itemViewType) {
            case 0:
            	DGImageView imageView = (DGImageView) ViewFinder.find(convertView, R.id.avatar);
            	long userId = comment.getUserId();
                ImageLoadUtils.loadImageWithCallback(context, imageView, comment.getAvatar(), CircleAvatarProcessor.getInstance(context), R.drawable.account_head_default);
                TextView userName = (TextView) ViewFinder.find(convertView, R.id.user_name);
                // Only a named user with a positive id gets a clickable name and avatar; the else
                // branch clears tags and listeners so a recycled row cannot open the previous
                // user's page.
                if(!TextUtils.isEmpty(comment.getNickName()) && userId > 0){
                	userName.setText(comment.getNickName());
                	userName.setTag(comment);
                	userName.setOnClickListener(this);
                	imageView.setOnClickListener(this);
                	imageView.setTag(comment);
                }else{
                	userName.setText(R.string.anonymous);
                	userName.setOnClickListener(null);
                	userName.setTag(null);
                	imageView.setOnClickListener(null);
                	imageView.setTag(null);
                }
                
                TextView goreView = (TextView) ViewFinder.find(convertView, R.id.gore);
                bindGoreView(goreView, comment);
                goreView.setOnClickListener(this);
                goreView.setTag(comment);
                
                // Top-level rows use the bare comment id as their expansion key.
                String expandKey = String.valueOf(comment.getId());
                View showMoreView = ViewFinder.find(convertView, R.id.show_more);
                showMoreView.setTag(expandKey);
                showMoreView.setOnClickListener(this);

                EllipsizeCommentTextView comView = (EllipsizeCommentTextView) ViewFinder.find(convertView, R.id.comment);
                comView.setMovementMethod(movementMethod);
                comView.setShowMoreView(showMoreView);
                // Expansion is restored from expandedKeys on every bind, since a recycled view
                // would otherwise keep the state of whatever comment it showed before.
                comView.setExpanded(expandedKeys.contains(expandKey));
                SpannableString span = comment.getSpannableComment();
                // The formatted span is built once and stored on the comment, so scrolling back
                // does not rebuild it.
                if (span == null) {
                    span = CommentSpanFactory.create(context, comment.getComment());
                    comment.setSpannableComment(span);
                }
                comView.setText(span);

                ((TextView)ViewFinder.find(convertView,R.id.ip_address)).setText(comment.getIpAddress());
                TextView model = (TextView)ViewFinder.find(convertView, R.id.model);
                String deviceModel = comment.getDevice();
                if(TextUtils.isEmpty(deviceModel)){
                	model.setVisibility(View.GONE);
                }
                else{
                	model.setVisibility(View.VISIBLE);
                	model.setText(deviceModel);
                }
                
                ((TextView)ViewFinder.find(convertView,R.id.time)).setText(DateFormatter.format(comment.getCreatedDate()));


                ((ImageView)ViewFinder.find(convertView, R.id.stick)).setVisibility(comment.isStick() ? View.VISIBLE : View.GONE);

                // The FloorsView asks this adapter, as its FloorRenderer, for floor views and
                // their content, and draws the reply background behind them.
                FloorsView floors = (FloorsView) ViewFinder.find(convertView, R.id.floors);
                floors.setBuilder(this);
                floors.setViewRecycler(floorsAdapter);
                floors.bindComment(comment);
                floors.setBoundDrawer(context.getResources().getDrawable(R.drawable.bg_subcomment));
                // These tags are what onTouch reads to find the tapped comment and the id passed
                // on as the reply target.
                convertView.setTag(R.id.tag_comment, comment);
                convertView.setTag(R.id.tag_share_comment_id,comment.getId());
                convertView.setOnTouchListener(this);
                break;
            case 1:
                TextView tagView = (TextView) ViewFinder.find(convertView, R.id.comment_tag);
                TextView rankingEntrance = (TextView)ViewFinder.find(convertView, R.id.comment_ranking_entrance);
                // Only a header at the very top of the list shows the ranking entrance.
                if(position == 0){
                	rankingEntrance.setVisibility(View.VISIBLE);
                	rankingEntrance.setOnClickListener(this);
                }
                else{
                	rankingEntrance.setVisibility(View.GONE);
                }
                // Style 1 is labelled hottest, style 3 ranking, and every other non-zero style
                // newest.
                if (comment.getStyle() == 1) {
                    tagView.setText(R.string.comment_hotest);
                    tagView.setBackgroundResource(R.drawable.tag_comment_yellow);
                } else if(comment.getStyle() == 3){
                	tagView.setText(R.string.comment_ranking);
                    tagView.setBackgroundResource(R.drawable.tag_comment_red);
                }else {
                    tagView.setText(R.string.comment_newest);
                    tagView.setBackgroundResource(R.drawable.tag_comment_green);
                }
                // Padding is applied after the background because setting a background resource
                // can replace the view's padding with the drawable's own.
                int left = context.getResources().getDimensionPixelSize(R.dimen.comment_tag_padding_left);
                int right = context.getResources().getDimensionPixelSize(R.dimen.comment_tag_padding_right);
                tagView.setPadding(left, 0, right, 0);
                break;
        }
        return convertView;
    }
    
    /**
     * Shows the like count and whether the comment counts as liked. The count is the larger of a
     * stored value under goredNum_ plus the id and the server count, so 5 stored and 3 from the
     * server shows 5; a count of zero shows no number.
     */
    public void bindGoreView(final TextView goreView,final CommentTO comment){
    	final Context con = this.context;
    	final long cid = comment.getId();
    	PreferenceUtil mSp = PreferenceUtil.getInstance(con);
        int goreCount = mSp.getInt("goredNum_" + cid, 0);
        goreCount = Math.max(goreCount, comment.getGoodRatingCnt());
        if (goreCount > 0) {
        	goreView.setText(String.valueOf(goreCount));
        } else {
        	goreView.setText("");
        }
        // A liked comment is disabled and drawn in blue with the last animation frame; otherwise
        // it is enabled and grey with the first frame.
        if (GoreUtil.isGored(comment.getId())) {
        	goreView.setEnabled(false);
        	goreView.setTextColor(context.getResources().getColor(R.color.text_blue));
        	goreView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.comment_like_anim_5, 0);
        } else {
        	goreView.setTextColor(context.getResources().getColor(R.color.text_grey));
        	goreView.setEnabled(true);
        	goreView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.comment_like_anim_1, 0);
        }
    }
    
    @Override
    public View createView(FloorLayout floor) {
        return inflater.inflate(R.layout.comment_subitem, null);
    }

    @Override
    public void bindView(FloorLayout view, int position, int level, CommentTO parent, int total) {
        View content = ViewFinder.find(view, R.id.show_sub_floor_content);
        View moreContent = ViewFinder.find(view, R.id.hide_sub_floor_content);
        long parentId = parent.getId();
        CommentTO comment;
        if (subCommentsCache.containsKey(parentId)) {
            List<CommentTO> subComments = subCommentsCache.get(parentId);
            comment = position < 0 || position >= subComments.size() ? null : subComments.get(position);
        } else {
            List<CommentTO> subComments = parent.getReplies();
            comment = position < 0 || position >= subComments.size() ? null : subComments.get(position);
        }
        if (comment == null) {
            view.setVisibility(View.GONE);
        }else{
            TextView moreBtn = (TextView)ViewFinder.find(view, R.id.btn_more);
            // While not all replies are shown, the second-to-last floor carries the "load more" row
            if (parent.getSubCommentCnt() == total || position != total - 2) {
                content.setVisibility(View.VISIBLE);
                moreContent.setVisibility(View.GONE);
                moreBtn.setTag(null);
                moreBtn.setOnClickListener(null);
                // Ordinary floors take the popup touch listener; the load-more floor has none, so
                // tapping it never opens the comment popup.
                view.setOnTouchListener(this);
            }else{
                content.setVisibility(View.GONE);
                moreContent.setVisibility(View.VISIBLE);
                moreContent.setOnClickListener(this);
                moreBtn.setTag(parent);
                moreBtn.setOnClickListener(this);
                view.setOnTouchListener(null);
                // The loading text survives rebinding while the fetch for this parent is in
                // flight.
                if (loadingSubIds.contains(parent.getId())) {
                    moreBtn.setText(R.string.dcn_loading);
                }else{
                    moreBtn.setText(R.string.click_look_more);
                }
            }
            long userId = comment.getUserId();
            TextView userName = (TextView) ViewFinder.find(view, R.id.sub_user_name);
            if(!TextUtils.isEmpty(comment.getNickName()) && userId > 0){
            	userName.setText(comment.getNickName());
            	userName.setTag(comment);
            	userName.setOnClickListener(this);
            }else{
            	userName.setText(R.string.anonymous);
            	userName.setTag(null);
            	userName.setOnClickListener(null);
            }
            // Reply keys join the parent id and the reply id as text, so parent 12 with reply 345
            // gives 12345.
            String expandKey = "" + parentId + comment.getId();
            View showMoreView = ViewFinder.find(view, R.id.sub_show_more);
            showMoreView.setOnClickListener(this);
            showMoreView.setTag(expandKey);

            EllipsizeCommentTextView comView = (EllipsizeCommentTextView) ViewFinder.find(view, R.id.sub_comment);
            comView.setMovementMethod(movementMethod);
            comView.setShowMoreView(showMoreView);
            SpannableString span = comment.getSpannableComment();
            if (span == null) {
                span = CommentSpanFactory.create(context, comment.getComment());
                comment.setSpannableComment(span);
            }
            comView.setText(span);
            comView.setExpanded(expandedKeys.contains(expandKey));

            ((TextView)ViewFinder.find(view, R.id.sub_ip_address)).setText(comment.getIpAddress());

            ((TextView)ViewFinder.find(view, R.id.sub_floor)).setText(String.valueOf(level));
            view.setVisibility(View.VISIBLE);
            view.setTag(R.id.tag_subcomment, comment);
            // For a reply floor the share id is its parent's id, and onTouch passes that to the
            // popup actions as the reply comment id.
            view.setTag(R.id.tag_share_comment_id, parentId);
        }
    }

    @Override
    public int getViewType(CommentTO parent) {
        long parentId = parent.getId();
        List<CommentTO> subComments = subCommentsCache.get(parentId);
        if (subComments != null) {
            return subComments.size();
        } else {
            subComments = parent.getReplies();
            return subComments == null ? 0 : subComments.size();
        }
    }

    @Override
    public void onClick(final View view) {
        switch (view.getId()) {
            case R.id.user_name:
            case R.id.avatar:
            case R.id.sub_user_name:
            	Object obj = view.getTag();
            	// Views bound to an anonymous comment carry a null tag, so they do nothing here.
            	if(obj == null || !(obj instanceof CommentTO)) break;
            	CommentTO clickItem = (CommentTO)obj;
            	long id = clickItem.getUserId();
            	Navigator.openAccountCenter(context, id ,clickItem.getAvatar(),clickItem.getNickName());
            	break;
            case R.id.gore:
            	Object data = view.getTag();
            	if(data == null) break;
            	final CommentTO comment = (CommentTO) data;
            	final TextView goreView = (TextView) view;
                final Context con = this.context;
            	// Only ordinary comments can be liked; header items are skipped.
            	if(comment == null || comment.getStyle() != 0) break;
            	final long cid = comment.getId();
            	if (GoreUtil.isGored(cid)) {
            		Toast.makeText(con, R.string.toast_has_gored, Toast.LENGTH_SHORT).show();
            		break;
            	}
            	if (!NetworkUtil.isConnected(con)) {
            		Toast.makeText(con, R.string.no_connection, Toast.LENGTH_SHORT).show();
            		break;
            	}
                // Non-positive ids and taps repeated too quickly send nothing. The view is
                // disabled before the request so further taps cannot start a second one.
                if (cid > 0 && !DeviceUtils.isFastRepeat()) {
                	String url = com.obmelin.data.newmodel.ApiRequests.getCommentLikeUrl();
                	final Map<String, String> params = new HashMap<String, String>();
                	params.put("id", String.valueOf(this.resourceId));
                    params.put("resourceType", String.valueOf(this.resourceType));
                	params.put("commentId", String.valueOf(cid));
                	params.put("commentName", this.resourceName);
                	// The user fields are sent only when someone is logged in.
                	if(AccountManager.isLoggedIn()){
                		params.put("mid", AccountManager.getMidString());
                		params.put("nickname", AccountManager.getNickName());
                	}
                	goreView.setEnabled(false);
                	ObjectLoader<GoldTO> loader = new ObjectLoader<GoldTO>(con, url, params, GoldTO.class);
                	loader.addCallback(new DataCallback<GoldTO>() {
						@Override
						public void onSuccess(GoldTO data) {
							// After a like succeeds it is recorded locally under the comment's
							// gored key and the count is raised by one. The view is then rebound
							// before the animation replaces its drawable.
							GoldRewardHelper.showReward(6, data);
							PreferenceUtil.getInstance(DiguaApp.getAppContext()).putBoolean(GoreUtil.goredKey(cid), true);
		                	comment.setGoodRatingCnt(comment.getGoodRatingCnt() + 1);
		                	bindGoreView(goreView, comment);
		                	final AnimationDrawable drawable = (AnimationDrawable) con.getResources().getDrawable(R.drawable.comment_like_anim);
		                	goreView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
		                	// The frame durations are summed so the delayed runnable stops the
		                	// animation after one pass and leaves the final frame in place; frames
		                	// of 50, 50 and 100 ms give 200 ms.
		                	int duration = 0;
		                	for(int i=0; i<drawable.getNumberOfFrames(); i++)
		                		duration += drawable.getDuration(i);
		                	new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {
									drawable.stop();
				                	goreView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.comment_like_anim_5, 0);
								}
							}, duration);
		                	drawable.start();
						}

						@Override
						public void onError(VolleyError e) {
							goreView.setEnabled(false);
							ToastHelper.getInstance(context).show(R.string.gore_failed);
						}
					});
                	loader.loadData();
                }
            	break;
            case R.id.show_more:
                // The tag holds the expansion key set in createItemView, and the text is looked up
                // through the button's parent, so the button must stay a sibling of that text
                // view. Recording the key keeps the text expanded when the row is rebound.
                String id1 = (String) view.getTag();
                View parent1 = (View) view.getParent();
                EllipsizeCommentTextView apply = (EllipsizeCommentTextView) parent1.findViewById(R.id.comment);
                if (!expandedKeys.contains(id1)) {
                    expandedKeys.add(id1);
                }
                apply.setExpanded(true);
                break;
            case R.id.sub_show_more:
                // Same as above for a reply, using the parent-plus-reply key from bindView.
                String subId = (String) view.getTag();
                View parent2 = (View) view.getParent();
                EllipsizeCommentTextView applySub = (EllipsizeCommentTextView) parent2.findViewById(R.id.sub_comment);
                if (!expandedKeys.contains(subId)) {
                    expandedKeys.add(subId);
                }
                applySub.setExpanded(true);
                break;
            case R.id.hide_sub_floor_content:
            	TextView moreBtn = (TextView) view.findViewById(R.id.btn_more);
            	// Taps on the whole load-more area are forwarded to the button, unless it was made
            	// unclickable because a fetch is running.
            	if(moreBtn.isClickable()) moreBtn.performClick();
            	break;
            case R.id.btn_more:
                // The network is checked before the button changes, so with no connection it stays
                // as it was and the user can tap it again.
                if (!NetworkUtil.isConnected(context)) {
                    ToastHelper.getInstance(context).show(R.string.toast_no_network);
                    return;
                }
                // The button stays unclickable while the fetch runs; the error path makes it
                // clickable again, and success rebinds the floors through notifyDataSetChanged.
                view.setClickable(false);
                final CommentTO parent3 = (CommentTO) view.getTag();
                final TextView textView = (TextView) view;
                textView.setText(R.string.dcn_loading);
                textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                if (!loadingSubIds.contains(parent3.getId())) {
                    loadingSubIds.add(parent3.getId());
                }
                final long resourceId = this.resourceId;
                final long resourceType = this.resourceType;
                final long parentId = parent3.getId();
                String url = com.obmelin.data.newmodel.ApiRequests.getCommentReplyUrl();
                Map<String, String> reqParams = new HashMap<String, String>();
                reqParams.put("pn", "1");
                // A single page sized to the parent's reply count asks for every reply at once,
                // for example ps 10 for a parent with 10 replies.
                reqParams.put("ps", String.valueOf(parent3.getSubCommentCnt()));
                reqParams.put("resourceId", String.valueOf(resourceId));
                reqParams.put("resourceType", String.valueOf(resourceType));
                reqParams.put("commentId", String.valueOf(parentId));
                
                final ListLoader<CommentTO> loader = new ListLoader<CommentTO>(context, url, reqParams, CommentTO.getTypeToken());
                // On success the fetched list replaces parent.getReplies() for this parent, and
                // getViewType and bindView read from the cache from then on.
                loader.addCallback(new DataCallback() {
                    @Override
                    public void onSuccess(Object data) {
                        // The list is stored before notifyDataSetChanged so the rebind counts
                        // floors and reads replies from the cache.
                        subCommentsCache.put(parentId, loader.getList());
                        loadingSubIds.remove(parentId);
                        notifyDataSetChanged();
                    }

                    @Override
                    public void onError(VolleyError e) {
                        // On failure the button is restored so the user can try again.
                        loadingSubIds.remove(parentId);
                        textView.setText(R.string.click_look_more);
                        textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.comment_expand, 0);
                        textView.setClickable(true);
                        ToastHelper.getInstance(context).show(R.string.toast_request_subcomment_error);
                    }
                });
                loader.loadData();
                break;
            case R.id.comment_ranking_entrance:
                // NEW_TASK lets the activity start from the adapter's context, which here need not
                // be an Activity; CLEAR_TOP brings an existing ranking screen forward by clearing
                // anything above it.
                Intent intent = new Intent(context, CommentRankingActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
                break;
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        boolean handled = false;
        switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                downX = motionEvent.getX();
                downY = motionEvent.getY();
                handled = true;
                break;
            case MotionEvent.ACTION_UP:
                float dX = Math.abs(motionEvent.getX() - downX);
                float dY = Math.abs(motionEvent.getY() - downY);
                // Movement within the slop on both axes counts as a tap; anything larger is
                // treated as a scroll and opens nothing.
                if (dX <= touchSlop && dY <= touchSlop) {
                    CommentTO comment;
                    long commentId = 0;
                    int y = (int) motionEvent.getY();
                    // A reply floor is a FloorLayout inside a FloorsView. Its touch y is moved
                    // into the outer row's coordinates by adding the FloorsView top and the floor
                    // top, and the popup is then anchored to that row.
                    if (view instanceof FloorLayout) {
                        FloorsView floors = (FloorsView) view.getParent();
                        View parentContainer = (View) floors.getParent();
                        comment = (CommentTO) view.getTag(R.id.tag_subcomment);
                        // If the tag is missing, the unboxing throws and commentId stays 0.
                        try {
                            commentId = (Long) view.getTag(R.id.tag_share_comment_id);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        int floorsViewTop = floors.getTop();
                        int startY = view.getTop();
                        y = floorsViewTop + startY + y;
                        view = parentContainer;
                    }else{
                        comment = (CommentTO) view.getTag(R.id.tag_comment);
                        try {
                            commentId = (Long) view.getTag(R.id.tag_share_comment_id);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // Only ordinary comments open the popup, and fast repeats are ignored.
                    if (!DeviceUtils.isFastRepeat() && comment != null && comment.getStyle() == 0) {
                        comment.setResourceName(resourceName);
                        CommentPopupWindow popupWindow = new CommentPopupWindow(activity, comment);
                        int popHeight = popupWindow.getContentHeight();
                        int viewHeight = view.getHeight();
                        int viewTop = view.getTop();
                        // Vertical offset from the view's bottom so the popup shows above the touched point
                        if (viewTop < 0) {
                            // A row scrolled partly off the top uses the same formula when the
                            // visible space above the touch fits the popup. Otherwise, with top
                            // -50, height 300, y 90 and popup 80, the offset is -250, which pins
                            // the popup at the list's top edge.
                            if (y + viewTop > popHeight) {
                                y = -(viewHeight - y) - popHeight;
                            }else{
                                y = -(viewHeight + viewTop);
                            }
                        }else{
                            y = y - viewHeight - popHeight;
                        }
                        // The shared handler is refilled right before showing, so its actions
                        // apply to this comment and reply id.
                        actionHandler.setData(comment, resourceType, resourceId);
                        actionHandler.setReplyCommentId(commentId);
                        popupWindow.setActionListener(actionHandler);
                        popupWindow.showAsDropDown(view, 0, y);
                    }
                }
                handled = true;
                break;
            case MotionEvent.ACTION_MOVE:
                handled = true;
                break;
            default:
                // Any other action, such as a cancel, clears the down point and is not claimed.
                downX = 0;
                downY = 0;
                break;
        }
        return handled;
    }
}
