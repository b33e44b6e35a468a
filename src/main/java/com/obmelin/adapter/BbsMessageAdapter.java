/*
 * Renders each bulletin-board system message as a row with an icon, HTML content and a time.
 * getView removes certain anchors from the message HTML and parses the rest. It then swaps every
 * link span for a CustomURLSpan that routes clicks to the shared urlClickListener. That listener
 * opens a user space for profile URLs and an in-app web page for post or thread URLs. It ignores
 * any other URL.
 */
package com.obmelin.adapter;

import android.content.Context;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obmelin.R;
import com.obmelin.adapter.image.ImageLoadUtils;
import com.obmelin.data.api.to.message.PullItemTO;
import com.obmelin.data.api.to.message.PullSystemMessageTO;
import com.obmelin.data.enums.MessageType;
import com.obmelin.ui.widget.DGImageView;
import com.obmelin.util.DateFormatter;
import com.obmelin.util.Navigator;
import com.obmelin.util.ViewFinder;
import com.dorrevik.accountshare.core.AccountShareUtils;
import app.ui.list.BaseListAdapter;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class BbsMessageAdapter
        extends BaseListAdapter<PullSystemMessageTO, PullItemTO> {

    public BbsMessageAdapter(Context context) {
        super(context);
    }

    /**
     * Matches an opening anchor tag, then fixed text, then any run of non-'>' characters up to a
     * closing "a>". Matches are deleted from the HTML before parsing, so those links never appear
     * in the row.
     */
    private static final Pattern VIP_LINK_PATTERN = Pattern.compile("<a[^>]+>查看[^>]+a>");

    /**
     * Capture group 1 holds the numeric uid that the click handler passes to the user space
     * screen.
     */
    private static final Pattern USER_SPACE_PATTERN = Pattern.compile("home.php\\?mod=space&uid=(\\d+)");
    /**
     * Groups are ptid and pid, but only whether the pattern is found matters; the full URL is
     * passed on unchanged.
     */
    private static final Pattern POST_PATTERN = Pattern.compile("forum.php\\?mod=redirect&goto=findpost&ptid=(\\d+)&pid=(\\d+)");
    private static final Pattern THREAD_PATTERN = Pattern.compile("forum.php\\?mod=viewthread&tid=(\\d+)");

    /**
     * One instance is shared by every CustomURLSpan this adapter creates. The user space check
     * runs first, so a URL containing a space link is treated as one even if it also names a
     * thread.
     */
    private UrlClickListener urlClickListener = new UrlClickListener() {
        @Override
        public void onUrlClick(String url) {
            Matcher matcher = USER_SPACE_PATTERN.matcher(url);
            if (matcher.find()) {
                // Group 1 is digits only; for example "home.php?mod=space&uid=42" opens the space
                // of user 42.
                String uidStr = matcher.group(1);
                Navigator.openUserSpace(context, Long.valueOf(uidStr), null, null);
            } else {
                Matcher ppm = POST_PATTERN.matcher(url);
                Matcher tm = THREAD_PATTERN.matcher(url);
                // Either pattern is enough, and find() searches anywhere in the URL, so relative
                // and absolute links both match. A URL matching neither does nothing at all, not
                // even the default browser action.
                if (ppm.find() || tm.find()) {
                    Navigator.openWebPage(context,context.getResources().getString(R.string.notification_bbs), url);
                }
            }
        }
    };

    @Override
    public View getView(int i, View view, ViewGroup parent) {
        // A recycled row is reused as is; the ViewFinder lookups below assume it was inflated from
        // item_bbs_message.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_bbs_message, null);
        }
        final PullItemTO item = getItemAt(i);

        DGImageView icon = (DGImageView) ViewFinder.find(view, R.id.icon);
        TextView time = (TextView) ViewFinder.find(view, R.id.tv_time);
        TextView content = (TextView) ViewFinder.find(view, R.id.tv_content);

        // Reply notifications show the sender's avatar, looked up by sender mid, with the default
        // head as placeholder. Every other category shows the fixed reply icon.
        if (item.getSystemMessage().getBusinessCategory() ==
                MessageType.BBS_REPLY.getValue() ) {
            ImageLoadUtils.displayImage(context, icon,
                    AccountShareUtils.getAvatarUrl(String.valueOf(
                            item.getSystemMessage().getSenderMid())),
                    R.drawable.account_head_default);
        } else {
            icon.setImageResource(R.drawable.notification_reply);
        }

        String message = item.getSystemMessage().getContentHTML();
        UrlClickListener onUrlClickListener = urlClickListener;

        Matcher matcher = VIP_LINK_PATTERN.matcher(message);
        message = matcher.replaceAll("");
        // The cast relies on Html.fromHtml returning a SpannableStringBuilder, which lets spans be
        // removed and added in place.
        SpannableStringBuilder ssb = (SpannableStringBuilder) Html.fromHtml(message);
        // replace the plain link spans so that clicks are handled in the app
        URLSpan[] urlSpans = ssb.getSpans(0, ssb.length(), URLSpan.class);
        for (URLSpan urlSpan : urlSpans) {
            // The range is read before removal because getSpanStart and getSpanEnd return -1 for a
            // span that is no longer attached.
            int start = ssb.getSpanStart(urlSpan);
            int end = ssb.getSpanEnd(urlSpan);
            ssb.removeSpan(urlSpan);
            CustomURLSpan customURLSpan =
                    new CustomURLSpan(urlSpan.getURL(), onUrlClickListener);
            ssb.setSpan(customURLSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        content.setText(ssb);
        // LinkMovementMethod is what delivers taps on the clickable spans to
        // CustomURLSpan.onClick.
        content.setMovementMethod(LinkMovementMethod.getInstance());
        time.setText(DateFormatter.formatTime(item.getSystemMessage().getCreateTime()));
        return view;
    }

    private interface UrlClickListener {

        void onUrlClick(String url);
    }

    /**
     * Link span that hands its URL to a listener instead of firing the default view intent, and
     * draws without an underline.
     */
    private static class CustomURLSpan extends URLSpan {
        UrlClickListener mOnURLSpanClickListener;

        public CustomURLSpan(String url, UrlClickListener clickListener) {
            super(url);
            mOnURLSpanClickListener = clickListener;
        }

        @Override
        public void onClick(View widget) {
            // With no listener it falls back to URLSpan's default behaviour of opening the URL
            // through an intent.
            if (mOnURLSpanClickListener != null) {
                mOnURLSpanClickListener.onUrlClick(getURL());
            } else {
                super.onClick(widget);
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // super applies the link colour and underline; the underline is then switched off
            // while the colour is kept.
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
        }
    }
}
