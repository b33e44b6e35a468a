package app.comment;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Turns comment text into spans: emoji codes ("[name]") into images, mentions ("@nick(mid)", as
 * ChooseUserActivity writes them) into clickable user names, and web addresses into links.
 */
public final class CommentSpanFactory {

    /** Web addresses in comment text. */
    public static final Pattern PATTERN = Pattern.compile("https?://[A-Za-z0-9\\-._~:/?#@!$&'*+,;=%]+");

    /** A mention: group 1 is the nick name, group 2 the member id. */
    public static final Pattern MENTION_PATTERN = Pattern.compile("@([^@()\\s]+)\\((\\d+)\\)");

    private CommentSpanFactory() {
    }

    /**
     * Spans for emoji, mentions and, when withLinks is true, web addresses. Never null.
     */
    public static SpannableString create(Context context, CharSequence text, boolean withLinks) {
        if (TextUtils.isEmpty(text)) {
            return new SpannableString("");
        }
        SpannableString spannable = EmojiManager.getInstance(context).buildSpannable(text);
        Matcher matcher = MENTION_PATTERN.matcher(spannable);
        while (matcher.find()) {
            long mid;
            try {
                mid = Long.parseLong(matcher.group(2));
            } catch (NumberFormatException e) {
                mid = 0;
            }
            spannable.setSpan(new ClickableUserSpan(context, "@" + matcher.group(1), mid), matcher.start(),
                    matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (withLinks) {
            matcher = PATTERN.matcher(spannable);
            while (matcher.find()) {
                spannable.setSpan(new LinkSpan(context, matcher.group()), matcher.start(), matcher.end(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannable;
    }

    public static SpannableString create(Context context, CharSequence text) {
        return create(context, text, true);
    }

    public static SpannableString createSpannable(Context context, CharSequence text) {
        return create(context, text, true);
    }

    public static SpannableString createSpannableComment(Context context, CharSequence text) {
        return create(context, text, true);
    }

    public static SpannableString buildSpannable(Context context, CharSequence text) {
        return create(context, text, true);
    }

    public static SpannableString buildContentSpan(Context context, CharSequence text) {
        return create(context, text, true);
    }

    public static SpannableString build(Context context, CharSequence text) {
        return create(context, text, true);
    }

    public static SpannableString buildCommentSpan(Context context, CharSequence text) {
        return create(context, text, true);
    }

    public static SpannableString buildCommentSpan(Context context, CharSequence text, boolean withLinks) {
        return create(context, text, withLinks);
    }

    /** Text typed into an input field: emoji and mentions, no links. */
    public static SpannableString format(Context context, CharSequence text) {
        return create(context, text, false);
    }

    /** Replaces the text view's text by its spans and makes them clickable. */
    public static void apply(TextView textView) {
        textView.setText(create(textView.getContext(), textView.getText(), true));
        textView.setMovementMethod(LinkMovementHelper.getInstance());
    }

    public static void decorate(TextView textView) {
        apply(textView);
    }

    /** Member ids of the mentions in the text, in order, each once. */
    public static List<Long> parseMentionIds(CharSequence text) {
        List<Long> mids = new ArrayList<Long>();
        if (TextUtils.isEmpty(text)) {
            return mids;
        }
        Matcher matcher = MENTION_PATTERN.matcher(text);
        while (matcher.find()) {
            try {
                Long mid = Long.valueOf(matcher.group(2));
                if (!mids.contains(mid)) {
                    mids.add(mid);
                }
            } catch (NumberFormatException e) {
                // not a member id
            }
        }
        return mids;
    }

    public static List<Long> extractMids(CharSequence text) {
        return parseMentionIds(text);
    }
}
