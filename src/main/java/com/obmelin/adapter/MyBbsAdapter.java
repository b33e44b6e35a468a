/*
 * Shows the user's forum entries in one of three layouts, chosen by the type given at
 * construction. Items are appended through addItems and dropped through clear. getView binds the
 * avatar and nickname to open the author's account centre, and binds the forum and content blocks
 * to open the entry's resource. It then shows or hides the title, body, original-post and count
 * views according to the type. HTML bodies are parsed with an image getter that returns a
 * placeholder at once, swaps in the downloaded bitmap when it arrives and re-sets the text so the
 * view lays it out again.
 */
package com.obmelin.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.obmelin.DiguaApp;
import com.obmelin.R;
import com.obmelin.account.AccountManager;
import com.obmelin.adapter.image.ImageLoadUtils;
import com.obmelin.data.api.to.MyBbsItemTO;
import com.obmelin.data.newmodel.ApiRequests;
import com.obmelin.ui.widget.DGImageView;
import com.obmelin.util.DeviceUtil;
import com.obmelin.util.HtmlUtil;
import com.obmelin.util.Navigator;
import com.obmelin.util.ViewFinder;
import com.dorrevik.accountshare.UserTO;

import java.util.ArrayList;
import java.util.List;

public final class MyBbsAdapter extends BaseAdapter {

    private List<MyBbsItemTO> items;
    private Context context;
    /**
     * Selects the layout in getView. 0 shows the title, the HTML description and the reply and
     * view counts. 1 shows the original post's subject above the HTML message. 2 shows the title
     * and counts only. Any other value leaves visibilities as inflated or recycled.
     */
    private int type;

    public MyBbsAdapter(Context context, int type) {
        this.context = context;
        this.items = new ArrayList<MyBbsItemTO>();
        this.type = type;
    }

    /**
     * Appends rather than replaces, so each page adds to what is shown; the argument must not be
     * null.
     */
    public void addItems(List<MyBbsItemTO> items) {
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void clear() {
        this.items.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    private MyBbsItemTO getEntry(int position) {
        return items.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getEntry(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // final so the click listeners below capture this row's entry.
        final MyBbsItemTO entry = getEntry(position);
        View view;
        if (convertView == null) {
            // Inflated without a parent, so the root view's layout params from the XML are not
            // resolved against the list.
            view = LayoutInflater.from(context).inflate(R.layout.item_my_bbs, null);
        } else {
            view = convertView;
        }
        DGImageView ivIcon = ViewFinder.find(view, R.id.avatar);
        ImageLoadUtils.loadImageWithStyle(context, ivIcon, entry.getAvatar(), R.drawable.account_head_default);
        // One listener serves both the avatar and the nickname.
        View.OnClickListener listener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Navigator.openAccountCenter(context, entry.getAuthorId(), entry.getAvatar(),
                        entry.getAuthor());
            }
        };
        ivIcon.setOnClickListener(listener);

        TextView tvNickName = ViewFinder.find(view, R.id.tv_nickname);
        tvNickName.setText(entry.getAuthor());
        tvNickName.setOnClickListener(listener);

        final TextView tvBBSName = ViewFinder.find(view, R.id.tv_bbs_name);
        tvBBSName.setText(entry.getForumName());
        View.OnClickListener li = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Entries with an equivalent resource type of 0 ignore the tap.
                if (entry.getEquivalentResType() != 0) {
                    Navigator.openResourceWithUrl(context, entry.getEquivalentResType(), entry.getResId(), "");
                }
            }
        };
        ViewFinder.find(view, R.id.ll_bbs).setOnClickListener(li);

        View.OnClickListener contentListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (entry.getEquivalentResType() != 0) {
                    UserTO user = AccountManager.getUser();
                    // Without a signed-in user, an empty token goes into the thread URL.
                    String token = "";
                    if (user != null) {
                        token = user.getToken();
                    }

                    String url = ApiRequests.buildBbsUrl(entry.getThreadUrl(), token);
                    // The forum block passes an empty URL, while the content block passes the
                    // thread URL built here.
                    Navigator.openResourceWithUrl(context, entry.getEquivalentResType(), entry.getResId(), url);
                }
            }
        };

        ViewFinder.find(view, R.id.ll_content).setOnClickListener(contentListener);

        TextView tvTime = ViewFinder.find(view, R.id.tv_time);
        tvTime.setText(entry.getDateline());

        View llOriginalPost = ViewFinder.find(view, R.id.ll_orig_post);
        TextView tvOriginalPost = ViewFinder.find(view, R.id.tv_orig_post);

        TextView tvTopicTitle = ViewFinder.find(view, R.id.tv_topic_title);

        TextView tvMyTopicContent = ViewFinder.find(view, R.id.tv_my_topic_content);

        TextView tvReplyCount = ViewFinder.find(view, R.id.tv_reply_count);
        TextView tvViewCount = ViewFinder.find(view, R.id.tv_view_count);

        // Each case sets the visibility of all five type-dependent views, so the result does not
        // depend on the inflated defaults.
        switch (type) {
            case 0:

                llOriginalPost.setVisibility(View.GONE);

                tvTopicTitle.setVisibility(View.VISIBLE);
                tvTopicTitle.setText(entry.getSubject());

                tvMyTopicContent.setVisibility(View.VISIBLE);
                // A null or empty description clears the text instead of going through the HTML
                // parser.
                if (TextUtils.isEmpty(entry.getDesc())) {
                    tvMyTopicContent.setText("");
                } else {
                    CharSequence cs = prepareHtml(entry.getDesc(), tvMyTopicContent);
                    tvMyTopicContent.setText(cs);
                }

                tvReplyCount.setVisibility(View.VISIBLE);
                // Appending an empty string passes a String to setText; an int argument would be
                // read as a string resource id.
                tvReplyCount.setText(entry.getReplies() + "");

                tvViewCount.setVisibility(View.VISIBLE);
                tvViewCount.setText(entry.getViews() + "");
                break;

            case 1:

                llOriginalPost.setVisibility(View.VISIBLE);
                tvOriginalPost.setText(entry.getSubject());

                tvTopicTitle.setVisibility(View.VISIBLE);
                if (TextUtils.isEmpty(entry.getMessage())) {
                    tvTopicTitle.setText("");
                } else {
                    CharSequence cs = prepareHtml(entry.getMessage(), tvTopicTitle);
                    tvTopicTitle.setText(cs);
                }

                tvMyTopicContent.setVisibility(View.GONE);

                tvReplyCount.setVisibility(View.GONE);
                tvViewCount.setVisibility(View.GONE);
                break;

            case 2:
                llOriginalPost.setVisibility(View.GONE);

                tvTopicTitle.setVisibility(View.VISIBLE);
                tvTopicTitle.setText(entry.getSubject());

                tvMyTopicContent.setVisibility(View.GONE);

                tvReplyCount.setVisibility(View.VISIBLE);
                tvReplyCount.setText(entry.getReplies() + "");

                tvViewCount.setVisibility(View.VISIBLE);
                tvViewCount.setText(entry.getViews() + "");
                break;

            default:
                break;
        }

        return view;
    }

    /**
     * The source goes through HtmlUtil.prepareHtml first and is then parsed with an image getter
     * bound to tv, so loaded images can refresh that view; no tag handler is supplied.
     */
    private CharSequence prepareHtml(String src, final TextView tv) {
        return Html.fromHtml(HtmlUtil.prepareHtml(src), new HtmlImageGetter(context, tv), null);
    }

    private static final class HtmlImageGetter implements Html.ImageGetter {
        private Context context;
        private TextView textView;
        private Resources resources;
        /**
         * Computed once, when the class is first initialised, as half the screen width and a third
         * of the screen height; e.g. a 1080 by 1920 screen gives 540 by 640. The screen size
         * fields must be set before the first HTML body is parsed.
         */
        private static final int maxWidth;
        private static final int maxHeight;

        static {
            maxWidth = DiguaApp.screenWidth / 2;
            maxHeight = DiguaApp.screenHeight / 3;
        }

        public HtmlImageGetter(Context context, TextView textView) {
            this.context = context;
            this.textView = textView;
            this.resources = context.getResources();
        }

        @Override
        public Drawable getDrawable(String source) {
            // Html.fromHtml needs a drawable immediately, so a placeholder is returned now and
            // filled in when the request completes.
            final PlaceholderDrawable placeholderDrawable = new PlaceholderDrawable(context);
            ImageLoader.ImageListener imageListener = new ImageLoader.ImageListener() {

                // On failure the placeholder icon stays in the text.
                @Override
                public void onErrorResponse(VolleyError error) {

                }

                @Override
                public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                    // A response without a bitmap, such as the immediate callback Volley's
                    // ImageLoader makes when the image is not cached, leaves the placeholder
                    // unchanged.
                    Bitmap bm = response == null ? null : response.getBitmap();
                    if (bm != null) {
                        BitmapDrawable bitmapDrawable = new BitmapDrawable(resources, bm);
                        // The bitmap keeps its intrinsic size, and setDrawable copies these bounds
                        // to the placeholder.
                        bitmapDrawable.setBounds(0, 0, bitmapDrawable.getIntrinsicWidth(), bitmapDrawable.getIntrinsicHeight());
                        placeholderDrawable.setDrawable(bitmapDrawable);
                        // re-setting the text makes the TextView pick up the new bounds
                        textView.setText(textView.getText());
                    }
                }
            };
            DeviceUtil.init();
            // The request bounds the decoded image by the screen-derived limits above.
            ImageLoadUtils.requestImage(context, source, maxHeight, maxWidth, imageListener);
            return placeholderDrawable;
        }
    }

    /**
     * Stands in for an HTML image: it first draws a 100 by 100 placeholder icon, then whatever
     * drawable setDrawable installs, adopting that drawable's bounds.
     */
    private static final class PlaceholderDrawable extends BitmapDrawable {

        private Drawable placeholder;

        public PlaceholderDrawable(Context context) {
            super();

            // Both the wrapper and the icon use the same 100 by 100 bounds, so the text layout
            // reserves that space until the real image arrives.
            Rect placeholderBounds = new Rect(0, 0, 100, 100);
            setBounds(placeholderBounds);
            placeholder = context.getResources().getDrawable(R.drawable.icon_null);
            placeholder.setBounds(placeholderBounds);
        }

        public void setDrawable(Drawable drawable) {
            placeholder = drawable;
            setBounds(drawable.getBounds());
        }

        @Override
        public void draw(Canvas canvas) {
            // Only the delegate is drawn; this BitmapDrawable's own empty bitmap is not.
            if (placeholder != null) {
                placeholder.draw(canvas);
            }
        }
    }

}
