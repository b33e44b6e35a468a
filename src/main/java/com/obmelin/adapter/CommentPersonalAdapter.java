/*
 * Renders the signed-in user's own comments as list rows, with paging handled by the loader passed
 * to the superclass. For each row, createItemView fills in the resource name, avatar, nickname, a
 * collapsible comment body, the time, the IP address and the source. onClick handles two targets
 * found by view id. Tapping the resource area opens that resource from the CommentPersonalTO
 * stored in the view's tag. Tapping "show more" expands the comment and records its id in
 * expandedIds, so later binds of a recycled row restore the expanded state.
 */
package com.obmelin.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.method.MovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obmelin.R;
import com.obmelin.account.CircleAvatarProcessor;
import com.obmelin.adapter.image.ImageLoadUtils;
import app.comment.LinkMovementHelper;
import app.comment.CommentSpanFactory;
import com.obmelin.data.api.to.CommentPersonalTO;
import com.obmelin.data.newmodel.PagedLoader;
import com.obmelin.ui.widget.DGImageView;
import com.obmelin.ui.widget.EllipsizeCommentTextView;
import com.obmelin.util.DateFormatter;
import com.obmelin.util.Navigator;
import com.obmelin.util.ViewFinder;

import java.util.ArrayList;
import java.util.List;

public final class CommentPersonalAdapter extends ModelListAdapter implements View.OnClickListener  {

    /**
     * One link-handling movement method, taken from a singleton, is shared by every comment
     * TextView so that spans in the text respond to taps.
     */
    private MovementMethod movementMethod;
    /**
     * Comment ids, as decimal strings, that the user has expanded; only onClick adds to it, so an
     * expansion lasts for the adapter's lifetime.
     */
    private List<String> expandedIds = new ArrayList<>();

    public CommentPersonalAdapter(Context c, PagedLoader<?, ?> pagedCallback) {
        super(c, pagedCallback);
        movementMethod = LinkMovementHelper.getInstance();
    }

    @Override
    protected View createItemView(int position, View convertView, ViewGroup parent) {
        Context context = this.context;
        if (convertView == null) {
            // Inflated only when no recycled row is offered; a recycled row keeps its old
            // listeners and tags until the lines below overwrite them.
            convertView = LayoutInflater.from(context).inflate(R.layout.comment_personal_item, null);
        }
        CommentPersonalTO dataTO = (CommentPersonalTO) getItem(position);


        View vResource = ViewFinder.find(convertView, R.id.resource_layout);
        vResource.setOnClickListener(this);
        // The whole TO is tagged so onClick can read the resource type and id without looking up
        // the position.
        vResource.setTag(dataTO);
        TextView tvResourceName = ViewFinder.find(convertView, R.id.resource_name);
        // A comment whose resource is null shows the "unknown" string instead of failing on
        // getName().
        tvResourceName.setText(dataTO.getResource() == null ? this.context.getString(R.string.unknown) : dataTO.getResource().getName());
        DGImageView avatar = ViewFinder.find(convertView, R.id.avatar);
        ImageLoadUtils.loadImageWithCallback(this.context, avatar, dataTO.getAvatar(), CircleAvatarProcessor.getInstance(this.context), R.drawable.account_head_default);
        TextView userName = ViewFinder.find(convertView, R.id.user_name);
        userName.setText(dataTO.getNickName());

        String commentId = String.valueOf(dataTO.getId());

        View showMore = ViewFinder.find(convertView, R.id.show_more);
        // The id travels in the tag because onClick receives only the view.
        showMore.setTag(commentId);
        showMore.setOnClickListener(this);
        EllipsizeCommentTextView tvComment = ViewFinder.find(convertView, R.id.comment);
        tvComment.setMovementMethod(movementMethod);
        tvComment.setShowMoreView(showMore);
        // Expansion is set on every bind, because a recycled view may still hold the expanded
        // state of a different comment.
        boolean isExpand = expandedIds.contains(commentId);
        tvComment.setExpanded(isExpand);
        // The spanned text is built once and cached on the TO, so scrolling back to a row reuses
        // it instead of parsing the comment again.
        SpannableString spannableString = dataTO.getSpannableComment();
        if (spannableString == null) {
            spannableString = CommentSpanFactory.create(this.context, dataTO.getComment());
            dataTO.setSpannableComment(spannableString);
        }
        tvComment.setText(spannableString);

        TextView tvTime = ViewFinder.find(convertView, R.id.time);
        tvTime.setText(DateFormatter.format(dataTO.getCreatedDate()));

        TextView tvIp = ViewFinder.find(convertView, R.id.ip_address);
        tvIp.setText(dataTO.getIpAddress());

        TextView tvSource = ViewFinder.find(convertView, R.id.source);
        tvSource.setText(dataTO.getSource());

        return convertView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.resource_layout:
                Object obj = v.getTag();
                // The instanceof check also rejects a null tag, so a row without data does
                // nothing.
                if (obj != null && obj instanceof CommentPersonalTO) {
                    CommentPersonalTO response = (CommentPersonalTO) obj;
                    Navigator.openResourceDefault(context, response.getResourceType(), response.getResourceID());
                }
                break;
            case R.id.show_more:
                String commentId = (String) v.getTag();
                View parent = (View) v.getParent();
                // The comment view is found through the button's parent, so show_more and comment
                // must share one parent in the layout.
                EllipsizeCommentTextView tvComment = (EllipsizeCommentTextView) parent.findViewById(R.id.comment);
                // The contains check keeps duplicate ids out when the button is tapped more than
                // once.
                if (!expandedIds.contains(commentId)) {
                    expandedIds.add(commentId);
                }
                tvComment.setExpanded(true);
                break;
            default:
                break;
        }
    }
}
