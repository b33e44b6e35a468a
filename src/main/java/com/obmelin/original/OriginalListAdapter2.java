/*
 * Binds news items from a PagedLoader to three row layouts, chosen by the prefix of each item's
 * resource type id: a small-picture row, a review row with a score and up to two pairs of good and
 * bad comments, and a big-picture row with a summary. Every row shows a title, view count,
 * relative publish time, picture and video badge. A title takes the viewed color when
 * ReadHistoryStore marks its item read, and the constructor registers a listener that reposts
 * notifyDataSetChanged to the app handler whenever the read state changes. A row click opens the
 * item through Navigator, using the item stored on the view under the view's own id.
 */
package com.obmelin.original;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obmelin.DiguaApp;
import com.obmelin.R;
import com.obmelin.adapter.ModelListAdapter;
import com.obmelin.adapter.image.ImageLoadUtils;
import com.obmelin.data.api.to.OriginalCommentTO;
import com.obmelin.data.api.to.OriginalReviewsTO;
import com.obmelin.data.api.to.OriginalTO;
import com.obmelin.data.newmodel.PagedLoader;
import com.obmelin.ui.widget.DGImageView;
import com.obmelin.util.Navigator;
import com.obmelin.util.ReadHistoryStore;
import com.obmelin.util.ViewFinder;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class OriginalListAdapter2 extends ModelListAdapter implements View.OnClickListener {

    /**
     * The pattern uses HH, the 24-hour field, and the parsed time is fed to formatTime.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public OriginalListAdapter2(Context context, @SuppressWarnings("rawtypes") PagedLoader dataModel) {
        super(context, dataModel);

        disableAnimation();

        // The refresh is posted to the app's handler, so it runs on that handler's thread rather
        // than on the thread that reported the change.
        ReadHistoryStore.getInstance(this.context).setReadStateListener(new ReadHistoryStore.ReadStateListener() {

            @Override
            public void onReadStateChanged() {
                DiguaApp.getHandler().post(new Runnable() {

                    @Override
                    public void run() {
                        notifyDataSetChanged();
                    }
                });
            }
        });
    }

    /**
     * Prefixes "001" and "004", and any id that matches none of them, give type 0; "002" gives 1
     * and "003" gives 2. For example, "004023" starts with "004" and gets type 0.
     */
    @Override
    public int getItemViewType(int position) {

        @SuppressWarnings("unchecked")
        OriginalTO to = ((List<OriginalTO>) dataModel.getItems()).get(position);

        if (to.getResTypeId().startsWith("001") || to.getResTypeId().startsWith("004")) {

            return 0;

        } else if (to.getResTypeId().startsWith("002")) { // review

            return 1;

        } else if (to.getResTypeId().startsWith("003")) {

            return 2;
        } else {

            return 0;
        }
    }

    /**
     * Must equal the number of distinct values getItemViewType returns (0 to 2), so that ListView
     * recycling hands back a convertView of the matching layout.
     */
    @Override
    public int getViewTypeCount() {

        return 3;
    }

    @Override
    protected View createItemView(int position, View convertView, ViewGroup parent) {
        OriginalTO original = (OriginalTO) dataModel.getItem(position);

        int viewType = getItemViewType(position);
        // A layout is chosen only when inflating; a recycled convertView already fits because
        // ListView recycles views per type.
        if (convertView == null) {
            switch (viewType) {
            case 1:
                convertView = View.inflate(context, R.layout.original_review_item, null);
                break;
            case 2:
                convertView = View.inflate(context, R.layout.original_big_pic_item, null);
                break;
            case 0:
                convertView = View.inflate(context, R.layout.original_little_pic_item, null);

                break;
            }
        }

        // The item is stored using the row's own id as the key, and onClick reads it back with
        // that same id; it reaches Navigator only when the id is R.id.item.
        convertView.setTag(convertView.getId(), original);
        convertView.setOnClickListener(this);

        TextView titleView = (TextView) ViewFinder.find(convertView, R.id.title);
        DGImageView imageView = (DGImageView) ViewFinder.find(convertView, R.id.pic);
        TextView publishTime = (TextView) ViewFinder.find(convertView, R.id.time);
        View viedoIconView = ViewFinder.find(convertView, R.id.video_cover);
        TextView viewCountView = (TextView) ViewFinder.find(convertView, R.id.view_count);

        viewCountView.setText(context.getString(R.string.original_news_viewtimes,
                original.getPv()));
        viewCountView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.original_listitem_ic_viewcount, 0, 0, 0);
        titleView.setText(original.getTitle());

        // The color is set on every bind, so a recycled row never keeps the previous item's read
        // color.
        int colorResId = ReadHistoryStore.getInstance(context).isRead(original.getId()) ? R.color.original_news_viewed
                : R.color.original_news_title;
        titleView.setTextColor(context.getResources().getColor(colorResId));

        publishTime.setText(formatTime(original.getEditTime()));

        String picUrl = original.getImage();


        /*
         * 出现下列3种情况，需要使用icon作为显示图
         */
        if (original.getResTypeId().equalsIgnoreCase("004024") ||
                original.getResTypeId().equalsIgnoreCase("004025") ||
                original.getResTypeId().equalsIgnoreCase("004023")) {
            picUrl = original.getIcon();
        }
        int  defaultIconId = R.drawable.default_activity_icon;

        ImageLoadUtils.loadImageWithPlaceholder(context, imageView, picUrl, false, defaultIconId);

        // show video icon
        if (original.isHasVideo()) {
            // Both branches set visibility, so a recycled row does not keep the badge state of its
            // previous item.
            viedoIconView.setVisibility(View.VISIBLE);
        } else {
            viedoIconView.setVisibility(View.GONE);
        }

        switch (viewType) {
        case 0:
            break;
        // The casts below mean every item with a "002" prefix must be an OriginalReviewsTO.
        case 1: { // "002" review
            TextView contentView = (TextView) ViewFinder.find(convertView, R.id.content);
            contentView.setText(original.getContent());

            TextView socreView = (TextView) ViewFinder.find(convertView, R.id.score);
            socreView.setText(((OriginalReviewsTO) original).getScore() + "");
            // A score of 0 hides the score view, although its text is still set.
            if (((OriginalReviewsTO) original).getScore() == 0) {

                socreView.setVisibility(View.GONE);
            } else {

                socreView.setVisibility(View.VISIBLE);
            }
            View commentLayer1 = ViewFinder.find(convertView, R.id.comment_layer1);
            View commentLayer2 = ViewFinder.find(convertView, R.id.comment_layer2);

            TextView good1 = (TextView) ViewFinder.find(convertView, R.id.good1);
            TextView good2 = (TextView) ViewFinder.find(convertView, R.id.good2);

            TextView bad1 = (TextView) ViewFinder.find(convertView, R.id.bad1);
            TextView bad2 = (TextView) ViewFinder.find(convertView, R.id.bad2);

            List<OriginalCommentTO> currentComment = ((OriginalReviewsTO) original).getComments();

            // Both lists keep the original comment order, and every comment goes into exactly one
            // of them.
            List<OriginalCommentTO> goodComments = filterGoodComments(currentComment);
            List<OriginalCommentTO> badComments = filterBadComments(currentComment);

            // Branch choice, e.g.: 2 good and 2 bad fill both layers as good and bad pairs; 2 of
            // one kind and 0 of the other fill layer one with both; any other mix with exactly one
            // good or one bad shows the first of each kind; 3 good and 0 bad match nothing and
            // hide both layers.
            if (goodComments.size() == 2 && badComments.size() == 2) { // show two comments if good
                                                  // comments num is 2 and bad
                                                  // comments num is 2

                commentLayer1.setVisibility(View.VISIBLE);
                commentLayer2.setVisibility(View.VISIBLE);
                good1.setCompoundDrawablesWithIntrinsicBounds(getVerdictIcon(true), null, null,
                        null);
                good1.setText(goodComments.get(0).getComment());
                bad1.setCompoundDrawablesWithIntrinsicBounds(getVerdictIcon(false), null, null,
                        null);
                bad1.setText(badComments.get(0).getComment());
                good2.setCompoundDrawablesWithIntrinsicBounds(getVerdictIcon(true), null, null,
                        null);
                good2.setText(goodComments.get(1).getComment());
                bad2.setCompoundDrawablesWithIntrinsicBounds(getVerdictIcon(false), null, null,
                        null);
                bad2.setText(badComments.get(1).getComment());

            } else if (goodComments.size() == 2 && badComments.size() == 0) { // show two comments if good
                                                  // comments num is 2 and bad
                                                  // comments num is 0

                commentLayer1.setVisibility(View.VISIBLE);
                commentLayer2.setVisibility(View.GONE);
                good1.setCompoundDrawablesWithIntrinsicBounds(getVerdictIcon(true), null, null,
                        null);
                good1.setText(goodComments.get(0).getComment());
                // bad1 holds the second good comment here, so it gets the advantage icon.
                bad1.setCompoundDrawablesWithIntrinsicBounds(getVerdictIcon(true), null, null,
                        null);
                bad1.setText(goodComments.get(1).getComment());

            } else if (goodComments.size() == 0 && badComments.size() == 2) { // show two comments if good
                                                  // comments num is 0 and bad
                                                  // comments num is 2

                commentLayer1.setVisibility(View.VISIBLE);
                commentLayer2.setVisibility(View.GONE);
                // good1 holds the first bad comment here, with the disadvantage icon.
                good1.setCompoundDrawablesWithIntrinsicBounds(getVerdictIcon(false), null, null,
                        null);
                good1.setText(badComments.get(0).getComment());
                bad1.setCompoundDrawablesWithIntrinsicBounds(getVerdictIcon(false), null, null,
                        null);
                bad1.setText(badComments.get(1).getComment());
            } else if (goodComments.size() == 1 || badComments.size() == 1) { // show at least one comment

                commentLayer1.setVisibility(View.VISIBLE);
                commentLayer2.setVisibility(View.GONE);

                // With 2 good and 1 bad this shows the first good and the only bad comment; any
                // extra comments are not shown.
                if (goodComments.size() >= 1) {
                    good1.setCompoundDrawablesWithIntrinsicBounds(getVerdictIcon(true), null, null,
                            null);
                    good1.setText(goodComments.get(0).getComment());
                } else {
                    // Icon and text are cleared so a recycled row does not show the previous
                    // item's comment.
                    good1.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    good1.setText("");
                }

                if (badComments.size() >= 1) {
                    bad1.setCompoundDrawablesWithIntrinsicBounds(getVerdictIcon(false), null, null,
                            null);
                    bad1.setText(badComments.get(0).getComment());
                } else {
                    bad1.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    bad1.setText("");
                }
            } else {

                // Both layers are hidden when none of the counts above match, including when there
                // are no comments at all.
                commentLayer1.setVisibility(View.GONE);
                commentLayer2.setVisibility(View.GONE);
            }

            break;
        }
        case 2: {
            // The big-picture layout reuses the content id for the item's summary text.
            TextView summaryView = (TextView) ViewFinder.find(convertView, R.id.content);
            summaryView.setText(original.getContent());

        }
            break;
        }

        return convertView;
    }

    /**
     * true gives the advantage icon and false the disadvantage icon; the review branch uses it to
     * mark each comment slot.
     */
    private Drawable getVerdictIcon(boolean isAdvantage) {

        return isAdvantage ? context.getResources().getDrawable(R.drawable.original_advantage_icon)
                : context.getResources().getDrawable(R.drawable.original_disadvantage_icon);
    }

    /**
     * Returns a new list of the comments whose isGoodComment is true, in input order; an empty
     * input gives an empty list.
     */
    private static List<OriginalCommentTO> filterGoodComments(List<OriginalCommentTO> comments) {

        List<OriginalCommentTO> goodComments = new ArrayList<OriginalCommentTO>();
        for (OriginalCommentTO comment : comments) {

            if (comment.isGoodComment()) {

                goodComments.add(comment);
            }

        }
        return goodComments;
    }

    /**
     * The exact complement of filterGoodComments, so the two sizes always add up to the input
     * size.
     */
    private static List<OriginalCommentTO> filterBadComments(List<OriginalCommentTO> comments) {

        List<OriginalCommentTO> badComments = new ArrayList<OriginalCommentTO>();
        for (OriginalCommentTO comment : comments) {

            if (!comment.isGoodComment()) {

                badComments.add(comment);
            }

        }
        return badComments;
    }

    /**
     * Parses the timestamp and shows it relative to now, rounded to minutes; in an English locale
     * a time ten minutes back gives a phrase like "10 minutes ago". Text that fails to parse is
     * returned as it was.
     */
    private String formatTime(String time) {
        String result = "";
        try {
            result = DateUtils.getRelativeTimeSpanString(dateFormat.parse(time).getTime(),
                    System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS).toString();
        } catch (ParseException e) {
            result = time;
            e.printStackTrace();
        }

        return result;
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        switch (id) {
        case R.id.item:
            // Reads the item with the same key createItemView used, the view's own id.
            OriginalTO original = (OriginalTO) v.getTag(id);
            Navigator.openOriginal(context, original);
            break;
        }
    }

}
