/*
 * Shows a paged list of original articles, reviews and topics, each fetched through a loader built
 * from the fragment arguments. The inner adapter picks one of three row layouts from the item's
 * type-code prefix and binds the title, time, image, view count and a video marker. Review rows
 * also show a score and up to four good or bad comments. Titles take a different colour once read,
 * and a read-history listener refreshes the list when that state changes. Tapping a row opens the
 * item through the Navigator.
 */
package com.obmelin.fragment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obmelin.DiguaApp;
import com.obmelin.R;
import com.obmelin.adapter.LoaderAdapter;
import com.obmelin.adapter.image.ImageLoadUtils;
import com.obmelin.data.api.to.OriginalCommentTO;
import com.obmelin.data.api.to.OriginalReviewsTO;
import com.obmelin.data.api.to.OriginalTO;
import com.obmelin.data.api.to.OriginalTopicTO;
import com.obmelin.data.newmodel.ApiRequests;
import com.obmelin.data.newmodel.ListLoader;
import com.obmelin.ui.GameCategoryActivity2.ParcelableMap;
import com.obmelin.ui.widget.DGImageView;
import com.obmelin.util.Navigator;
import com.obmelin.util.ReadHistoryStore;
import com.obmelin.util.ViewFinder;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class OriginalListFragment extends AbstractListFragment {
    /**
     * Filled by createLoader, either from the map argument or, when it is absent, from the device
     * parameters.
     */
    Map<String, String> requestParams;

    /**
     * Reads requestUrl and an optional ParcelableMap from the arguments and assigns the inherited
     * loader field, which the base class then wires and loads.
     */
    @Override
    protected final ListLoader createLoader() {
        Bundle bundle = getArguments();
        String url = bundle.getString("requestUrl");
        ParcelableMap parcelableMap = bundle.getParcelable("map");
        if (parcelableMap != null) {
            requestParams = parcelableMap.getMap();
        } else {
            requestParams = ApiRequests.buildDeviceParams(mContext, true);
        }
        loader = new ListLoader<OriginalTO>(mContext, url, requestParams, OriginalTO.getTypeToken());
        return loader;
    }

    /**
     * Passes the loader field, so it depends on createLoader having run first, which the base
     * class guarantees.
     */
    @Override
    protected final LoaderAdapter createAdapter() {
        adapter = new OriginalAdapter(mContext, loader);
        return adapter;
    }

    /**
     * Binds OriginalTO items into three row layouts and acts as the click handler for every row it
     * binds.
     */
    private final class OriginalAdapter extends LoaderAdapter<OriginalTO> implements View.OnClickListener {

        /**
         * "HH" is the 24-hour field, so a time from 12:00 on is not read as just after midnight.
         */
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        public OriginalAdapter(Context context, ListLoader<OriginalTO> loader) {
            super(context, loader);

            // Registers a listener on the shared read-history store so that rows re-render with
            // the read colour once an item is marked read.
            ReadHistoryStore readHistoryStore = ReadHistoryStore.getInstance(this.context);
            readHistoryStore.setReadStateListener(new ReadHistoryStore.ReadStateListener() {

                @Override
                public void onReadStateChanged() {
                    // The refresh is posted to the app handler rather than run in the callback, so
                    // notifyDataSetChanged runs on that handler's thread whatever thread reports
                    // the change.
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
         * Chooses the layout by type-code prefix. For example, "002…" gives 1 and "003…" gives 2,
         * while "001…", "004…" and any other prefix give 0.
         */
        @Override
        public int getItemViewType(int position) {
            OriginalTO to = (OriginalTO) getItem(position);
            if (to.getResTypeId().startsWith("001") || to.getResTypeId().startsWith("004")) {
                return 0;
            } else if (to.getResTypeId().startsWith("002")) {
                return 1;
            } else if (to.getResTypeId().startsWith("003")) {
                return 2;
            }
            return 0;
        }

        /**
         * Must match the three values getItemViewType returns, since the list keeps recycled rows
         * per type.
         */
        @Override
        public int getViewTypeCount() {
            return 3;
        }

        @Override
        public void onClick(View v) {
            // Only clicks on a view with id R.id.item open an item. The item is read back from the
            // tag that bindView stored under the row's own id.
            int id = v.getId();
            switch (id) {
            case R.id.item:
                OriginalTO to = (OriginalTO) v.getTag(id);
                Navigator.openOriginal(context, to);
                break;
            }
        }

        /**
         * Turns a server timestamp into a relative span such as "5 minutes ago", measured against
         * the current clock in whole minutes.
         */
        private String formatTime(String date) {
            String format = date;
            try {
                Date d = dateFormat.parse(date);
                long t = d.getTime();
                format = DateUtils.getRelativeTimeSpanString(t, System.currentTimeMillis(),
                        DateUtils.MINUTE_IN_MILLIS).toString();
            } catch (ParseException e) {
                e.printStackTrace();
            }
            return format;
        }

        /**
         * Returns the advantage drawable for true and the disadvantage drawable for false, loading
         * a fresh instance on each call.
         */
        private Drawable advantageIcon(boolean advantage) {
            return advantage ? context.getResources().getDrawable(R.drawable.original_advantage_icon)
                    : context.getResources().getDrawable(R.drawable.original_disadvantage_icon);
        }

        /**
         * Together with badComments this splits the list by isGoodComment, so each comment lands
         * in exactly one of the two lists.
         */
        private List<OriginalCommentTO> goodComments(List<OriginalCommentTO> comments) {
            List<OriginalCommentTO> goodComments = new ArrayList<OriginalCommentTO>();
            for (OriginalCommentTO comment : comments) {
                if (comment.isGoodComment()) {
                    goodComments.add(comment);
                }
            }
            return goodComments;
        }

        private List<OriginalCommentTO> badComments(List<OriginalCommentTO> comments) {
            List<OriginalCommentTO> badComments = new ArrayList<OriginalCommentTO>();
            for (OriginalCommentTO comment : comments) {
                if (!comment.isGoodComment()) {
                    badComments.add(comment);
                }
            }
            return badComments;
        }

        /**
         * Every field is set on every bind, including visibilities and icons, so a recycled row
         * never keeps values from an earlier item.
         */
        @Override
        protected View bindView(int pos, View v, ViewGroup p) {

            final OriginalTO data = (OriginalTO) getItem(pos);
            int viewType = getItemViewType(pos);

            // A row is inflated only when none is recycled. The recycled row is of the same type
            // because getItemViewType and getViewTypeCount agree.
            if (v == null) {
                switch (viewType) {
                case 0:
                    v = View.inflate(context, R.layout.original_little_pic_item, null);
                    break;
                case 1:
                    v = View.inflate(context, R.layout.original_review_item, null);
                    break;
                case 2:
                    v = View.inflate(context, R.layout.original_big_pic_item, null);
                    break;
                }
            }
            // The item is stored under the row's own id so that onClick can fetch it with
            // v.getTag(v.getId()).
            v.setTag(v.getId(), data);
            v.setOnClickListener(this);

            TextView title = ViewFinder.find(v, R.id.title);
            DGImageView pic = ViewFinder.find(v, R.id.pic);
            TextView time = ViewFinder.find(v, R.id.time);
            View videoCover = ViewFinder.find(v, R.id.video_cover);
            TextView viewCount = ViewFinder.find(v, R.id.view_count);
            // The view count and its icon are set first; a type-0 topic row may then replace both
            // with its category.
            viewCount.setText(context.getString(R.string.original_news_viewtimes, data.getPv()));
            viewCount.setCompoundDrawablesWithIntrinsicBounds(R.drawable.original_listitem_ic_viewcount, 0, 0, 0);

            title.setText(data.getTitle());
            // The title colour comes from the read history on each bind, and the store's listener
            // triggers the re-bind that changes it.
            boolean isRead = ReadHistoryStore.getInstance(context).isRead(data.getId());
            int colorid = isRead ? R.color.original_news_viewed : R.color.original_news_title;
            title.setTextColor(context.getResources().getColor(colorid));
            time.setText(formatTime(data.getEditTime()));
            String url = data.getImage();
            // For these three exact type codes the item's icon URL is loaded instead of its image
            // URL.
            if (data.getResTypeId().equalsIgnoreCase("004024") || data.getResTypeId().equalsIgnoreCase("004025")
                    || data.getResTypeId().equalsIgnoreCase("004023")) {
                url = data.getIcon();
            }
            ImageLoadUtils.loadImageWithPlaceholder(context, pic, url, false, R.drawable.default_activity_icon);

            // Both branches are needed so that a recycled row does not keep another item's video
            // marker.
            if (data.isHasVideo()) {
                videoCover.setVisibility(View.VISIBLE);
            } else {
                videoCover.setVisibility(View.GONE);
            }

            switch (viewType) {
            case 0:
                // Only "004"-prefixed items that are OriginalTopicTO instances, and that have a
                // non-empty category name, swap the view count for the category and the type icon.
                if (data.getResTypeId().startsWith("004") && data instanceof OriginalTopicTO) {
                    String categoryName = ((OriginalTopicTO) data).getCategoryName();
                    if (!TextUtils.isEmpty(categoryName)) {
                        viewCount.setText(categoryName);
                        viewCount.setCompoundDrawablesWithIntrinsicBounds(R.drawable.original_listitem_ic_type, 0, 0, 0);
                    }
                }
                break;
            case 1:
                TextView score = ViewFinder.find(v, R.id.score);
                // Type 1 rows assume the item is an OriginalReviewsTO; any other class here throws
                // ClassCastException. A score of 0 hides the score label.
                score.setText("" + ((OriginalReviewsTO) data).getScore());
                if (((OriginalReviewsTO) data).getScore() == 0) {
                    score.setVisibility(View.GONE);
                } else {
                    score.setVisibility(View.VISIBLE);
                }
                View layer1 = ViewFinder.find(v, R.id.comment_layer1);
                View layer2 = ViewFinder.find(v, R.id.comment_layer2);
                TextView good1 = ViewFinder.find(v, R.id.good1);
                TextView good2 = ViewFinder.find(v, R.id.good2);
                TextView bad1 = ViewFinder.find(v, R.id.bad1);
                TextView bad2 = ViewFinder.find(v, R.id.bad2);
                List<OriginalCommentTO> comments = ((OriginalReviewsTO) data).getComments();
                List<OriginalCommentTO> goods = goodComments(comments);
                List<OriginalCommentTO> bads = badComments(comments);

                // Four slots are filled: good1 and bad1 in layer1, and good2 and bad2 in layer2,
                // with layer2 shown only here. The icon follows the comment's kind, not the slot's
                // name.
                if (goods.size() == 2 && bads.size() == 2) {
                    layer1.setVisibility(View.VISIBLE);
                    layer2.setVisibility(View.VISIBLE);
                    OriginalCommentTO data1 = goods.get(0);
                    Drawable advantage1 = advantageIcon(true);
                    good1.setCompoundDrawablesWithIntrinsicBounds(advantage1, null, null, null);
                    good1.setText(data1.getComment());

                    OriginalCommentTO data2 = bads.get(0);
                    Drawable disadvantage1 = advantageIcon(false);
                    bad1.setCompoundDrawablesWithIntrinsicBounds(disadvantage1, null, null, null);
                    bad1.setText(data2.getComment());

                    OriginalCommentTO data3 = goods.get(1);
                    Drawable advantage2 = advantageIcon(true);
                    good2.setCompoundDrawablesWithIntrinsicBounds(advantage2, null, null, null);
                    good2.setText(data3.getComment());

                    OriginalCommentTO data4 = bads.get(1);
                    Drawable disadvantage2 = advantageIcon(false);
                    bad2.setCompoundDrawablesWithIntrinsicBounds(disadvantage2, null, null, null);
                    bad2.setText(data4.getComment());
                } else if (goods.size() == 2 && bads.size() == 0) {
                    layer1.setVisibility(View.VISIBLE);
                    layer2.setVisibility(View.GONE);

                    OriginalCommentTO data1 = goods.get(0);
                    Drawable advantage1 = advantageIcon(true);
                    good1.setCompoundDrawablesWithIntrinsicBounds(advantage1, null, null, null);
                    good1.setText(data1.getComment());

                    OriginalCommentTO data2 = goods.get(1);
                    Drawable advantage2 = advantageIcon(true);
                    bad1.setCompoundDrawablesWithIntrinsicBounds(advantage2, null, null, null);
                    bad1.setText(data2.getComment());
                } else if (goods.size() == 0 && bads.size() == 2) {
                    layer1.setVisibility(View.VISIBLE);
                    layer2.setVisibility(View.GONE);

                    OriginalCommentTO data1 = bads.get(0);
                    Drawable advantage1 = advantageIcon(false);
                    good1.setCompoundDrawablesWithIntrinsicBounds(advantage1, null, null, null);
                    good1.setText(data1.getComment());

                    OriginalCommentTO data2 = bads.get(1);
                    Drawable disadvantage1 = advantageIcon(false);
                    bad1.setCompoundDrawablesWithIntrinsicBounds(disadvantage1, null, null, null);
                    bad1.setText(data2.getComment());
                } else if (goods.size() == 1 || bads.size() == 1) {
                    layer1.setVisibility(View.VISIBLE);
                    layer2.setVisibility(View.GONE);

                    // A kind with no comment leaves its slot empty.
                    if (!goods.isEmpty()) {
                        OriginalCommentTO data1 = goods.get(0);
                        Drawable advantage1 = advantageIcon(true);
                        good1.setCompoundDrawablesWithIntrinsicBounds(advantage1, null, null, null);
                        good1.setText(data1.getComment());
                    } else {
                        good1.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                        good1.setText("");
                    }

                    if (!bads.isEmpty()) {
                        OriginalCommentTO data2 = bads.get(0);
                        Drawable disadvantage1 = advantageIcon(false);
                        bad1.setCompoundDrawablesWithIntrinsicBounds(disadvantage1, null, null, null);
                        bad1.setText(data2.getComment());
                    } else {
                        bad1.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                        bad1.setText("");
                    }
                } else {
                    layer1.setVisibility(View.GONE);
                    layer2.setVisibility(View.GONE);
                }
                break;
            }

            return v;
        }
    }

}
