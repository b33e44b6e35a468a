/*
 * Shows a paged list of recommended works, each row with icon, name, author, grade, a type badge
 * and a comment that can be expanded or collapsed. The activity supplies the base list screen with
 * a paged request, its paging parameters and the adapter. The adapter keeps the ids of expanded
 * rows in expandedIds, so a recycled row gets back the right expansion state. Clicks on the author
 * open the author page, the collapse view toggles the comment, and a finished touch anywhere else
 * on the row opens the resource detail.
 */
package com.obmelin.ui;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.util.StringUtils;
import app.ui.list.BaseListAdapter;
import app.comment.CommentSpanFactory;
import app.comment.LinkMovementHelper;
import app.api2.ApiUrls;
import app.data.request.PageParamsProvider;
import app.data.request.PageableParams;
import app.data.request.PagedRequest;
import app.ui.callbacks.RecommendItemClickListener;
import app.geetest.UiHelper;
import app.ui.EventTracker;

import com.obmelin.data.api.to.DGPageableTO;
import com.obmelin.data.api.to.OriginalRecommendListTO;
import com.obmelin.data.api.to.OriginalRecommendTo;
import com.obmelin.data.api.to.Pageable;
import com.obmelin.ui.widget.EllipsizeCommentTextView;
import com.google.gson.reflect.TypeToken;
import com.obmelin.R;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RecommendInfoActivity extends BaseDragListActivity {

    @Override
    public PagedRequest<? extends Pageable<?>, ?> createLoader() {

        Uri encryptedApiUri = ApiUrls.encryptedApiUri;
        // The request URL is the list endpoint joined with the shared encrypted API URI.
        String api = StringUtils.concat(ApiUrls.LIST_RECOMMEND_GAME, encryptedApiUri);
        Map<String, String> params = app.api.ApiUrls.getOptionalPagedParams(true);

        // Fixed filters go on top of the optional paging parameters, and the same keys are
        // overwritten if already present.
        params.put("platform", "2");
        params.put("category", "001007");
        params.put("onlyshowdcn", "0");

        // An anonymous TypeToken subclass keeps the full generic response type, which erasure
        // would otherwise lose, so the page can be parsed into this exact nested type.
        Type type = new TypeToken<DGPageableTO<OriginalRecommendListTO, OriginalRecommendTo>>() {}
                .getType();

        return new PagedRequest<DGPageableTO<OriginalRecommendListTO, OriginalRecommendTo>, OriginalRecommendTo>(
                this, api, params, type);
    }

    @Override
    public PageParamsProvider<? extends Pageable<?>> createHelper() {
        return new PageableParams<>();
    }

    @Override
    public BaseListAdapter<? extends Pageable<?>, ?> createAdapter() {
        RecommendAdapter adapter = new RecommendAdapter(this);

        return adapter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.work_recommend);

        EventTracker.logEventRes("view", "game_discovery", "game_discovery_recommend", null, 0L,
                0L);

        // The list divider is as tall as the configured item separator dimension.
        listLayout.setDividerHeight(getResources().getDimensionPixelSize(
                R.dimen.season_game_item_separator_width));
    }

    public static class RecommendAdapter extends
            BaseListAdapter<DGPageableTO<OriginalRecommendListTO, OriginalRecommendTo>, OriginalRecommendTo>
            implements View.OnClickListener, View.OnTouchListener {

        /**
         * Holds item ids as strings, the same value getView puts on each row's collapse view. It
         * outlives any single row view, so expansion survives scrolling and view reuse.
         */
        public List<String> expandedIds = new ArrayList<String>();

        public RecommendAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Context context = this.context;
            // Inflating with a null parent reuses nothing from the list; a recycled convertView is
            // rebound in place, so every per-item field below must be set on each call.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_recommend_list,
                        null);
            }

            final OriginalRecommendTo res = getItemAt(position);

            ImageView iconImageView = (ImageView) UiHelper.findView(convertView,
                    R.id.icon);
            iconImageView.setOnClickListener(new RecommendItemClickListener(this, res));

            ImageView identImageView = (ImageView) UiHelper.findView(convertView,
                    R.id.recommend_ident);
            EllipsizeCommentTextView comment = (EllipsizeCommentTextView) UiHelper.findView(convertView,
                    R.id.recommend_comment);
            View confirm = UiHelper.findView(convertView, R.id.comment_collapse);

            TextView nameTextView = (TextView) UiHelper.findView(convertView, R.id.res_name);
            TextView authorTextView = (TextView) UiHelper.findView(convertView,
                    R.id.author_name);
            TextView gradeTextView = (TextView) UiHelper.findView(convertView, R.id.res_grade);
            ImageView authorThumbImageView = (ImageView) UiHelper.findView(convertView,
                    R.id.author_thumb);
            // The marker is visible only on the first row and hidden on every other row.
            UiHelper.findView(convertView, R.id.root_flag).setVisibility(
                    position == 0 ? View.VISIBLE : View.GONE);

            // DecimalFormat "0" prints no fraction digits and rounds half-even, so a grade of 8.5
            // prints as 8分 and 8.6 as 9分.
            gradeTextView
                    .setText(String.format("%s分", new DecimalFormat("0").format(res.getGrade())));
            nameTextView.setText(res.getResName());
            authorTextView.setText(res.getAuthor());
            // Only type values 1 to 4 set a badge; any other value leaves the image view as it
            // was.
            switch (res.getIdentType()) {
            case 1:
                identImageView.setImageResource(R.drawable.video_ich);
                break;
            case 2:
                identImageView.setImageResource(R.drawable.test_ich);
                break;
            case 3:
                identImageView.setImageResource(R.drawable.spcl_ich);
                break;
            case 4:
                identImageView.setImageResource(R.drawable.origin_ich);
                break;
            }

            // The id string ties the collapse view to expandedIds; onClick reads it back from the
            // view's tag.
            String tag = String.valueOf(res.getId());
            confirm.setTag(tag);
            confirm.setOnClickListener((View.OnClickListener) this);
            comment.setMovementMethod(LinkMovementHelper.getInstance());
            comment.bindCollapseView(confirm);
            // Expansion is restored from expandedIds before the text is set.
            comment.setExpand(expandedIds.contains(tag));

            SpannableString comm = res.getSpannableComment();
            // The styled comment is built once per item and cached on the item, so rebinding the
            // same item later reuses it.
            if (comm == null) {
                comm = CommentSpanFactory.create(this.context, res.getComment());
                res.setSpannableComment(comm);
            }

            comment.setText(comm);

            UiHelper.displayIcon(context, iconImageView, res.getResIcon());

            UiHelper.displayImage(context, authorThumbImageView, res.getAuthorIcon(),
                    R.drawable.default_pic_ic);
            // Keyed tags use each view's own id as the key, matching v.getTag(v.getId()) in
            // onClick.
            authorTextView.setTag(authorTextView.getId(), res);

            authorThumbImageView.setTag(authorThumbImageView.getId(), res);
            authorThumbImageView.setOnClickListener(this);
            authorTextView.setOnClickListener(this);
            // The row stores its item under the comment view's id, which onTouch reads back with
            // R.id.recommend_comment.
            convertView.setTag(comment.getId(), res);
            convertView.setOnTouchListener(this);
            return convertView;
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.author_thumb || id == R.id.author_name) {
                OriginalRecommendTo res = (OriginalRecommendTo) v.getTag(v.getId());
                // The two trailing nulls are passed as they stand to open the author page by
                // author id.
                UiHelper.openAuthorPage(context, res.getAuthorId(), null, null);

            } else if (id == R.id.comment_collapse) {
                String tag = (String) v.getTag();

                // The comment is looked up through the collapse view's direct parent, so both
                // views must share that parent in the item layout.
                View parent = (View) v.getParent();
                EllipsizeCommentTextView comment = (EllipsizeCommentTextView) parent
                        .findViewById(R.id.recommend_comment);

                // expandedIds is updated from the state before the toggle: an expanded comment
                // loses its id, a collapsed one gains it, and the contains checks keep each id
                // listed at most once.
                if (comment.expanded) {
                    if (expandedIds.contains(tag)) {
                        expandedIds.remove(tag);
                    }
                } else {
                    if (!expandedIds.contains(tag)) {
                        expandedIds.add(tag);
                    }
                }

                comment.setExpand(!comment.expanded);
            }
        }

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            boolean result;
            // Masking with 0xFF drops the pointer index bits and leaves only the action code.
            switch (event.getAction() & 0xFF) {
            case MotionEvent.ACTION_UP:
                OriginalRecommendTo res = (OriginalRecommendTo) view
                        .getTag(R.id.recommend_comment);
                UiHelper.openResourceDetail(context, res.getResType(), res.getResId());
                // falls through: both up and move are consumed
            case MotionEvent.ACTION_MOVE:
                result = true;
                break;
            // Any other action, including the initial down, is not consumed.
            default:
                result = false;
            }

            return result;
        }

    }
}
