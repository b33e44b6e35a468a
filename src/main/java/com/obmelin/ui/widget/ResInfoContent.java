/*
 * Fills a resource detail screen from plain values: an intro, an HTML install note, up to three
 * mission rows, language, hot count, date, status, people count and clickable labels. The
 * constructor looks up every view once from the given layout and sets up the collapsible text
 * views. After that, each setter writes its value and shows or hides its own row, so callers may
 * call the setters in any order. Links in the install note and taps on labels both start
 * activities through the stored context.
 */
package com.obmelin.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obmelin.DiguaApp;
import com.obmelin.R;
import app.api.ApiUrls;
import com.obmelin.ui.GameCategoryActivity2.ParcelableMap;
import com.obmelin.data.api.to.MissionTO;
import app.download.model.TaskType;
import com.obmelin.ui.SimpleListActivity;
import com.obmelin.util.DateFormatter;
import app.comment.LinkMovementHelper;
import app.ui.EventTracker;
import app.ui.ListTagHandler;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ResInfoContent implements View.OnClickListener {

    private Context context;
    private LinearLayout introLayout;
    private RelativeLayout installNoteLayout;
    private EllipsizeTextView introContent;
    private EllipsizeTextView installNote;
    private MultilineLayout gameLabel;
    private TextView hot;
    private TextView time;
    private TextView status;
    private TextView language;
    private TextView peopleCount;
    private ImageView introExpandIcon;
    private TextView introExpandText;
    private TextView gameLabelTitle;
    private TextView languageTitle;
    private TextView statusTitle;
    private TextView hotTitle;
    private ImageView installExpandIcon;
    private EllipsizeTextView taskContent1;
    private ImageView taskExpandIcon1;
    private EllipsizeTextView taskContent2;
    private ImageView taskExpandIcon2;
    private EllipsizeTextView taskContent3;
    private ImageView taskExpandIcon3;
    private LinearLayout taskLayout;
    private ProgressBar loadingBar;

    /**
     * CustomURLSpan calls this for each link tapped in the install note; it opens the URL with an
     * ACTION_VIEW intent started from the stored context.
     */
    private UrlClickListener urlClickListener = new UrlClickListener() {
        @Override
        public void onUrlClick(String url) {
            Uri uri = Uri.parse(url);
            Intent it = new Intent(Intent.ACTION_VIEW, uri);
            context.startActivity(it);
        }
    };

    /**
     * A null layout skips every lookup and leaves all view fields null, so the setters and
     * updateTasks need a layout that contains these ids.
     */
    public ResInfoContent(Context context, View layout) {
        this.context = context;
        if (layout != null) {
            introLayout = (LinearLayout) layout.findViewById(R.id.res_detail_intro_content_lin);
            introContent = (EllipsizeTextView) layout.findViewById(R.id.res_detail_intro_content);
            introContent.enableExpand();
            introContent.collapse();
            introExpandIcon = (ImageView) layout.findViewById(R.id.cotent_expand_icon);
            introExpandText = (TextView) layout.findViewById(R.id.expand_txt);
            introContent.setExpandIcon(introExpandIcon);
            introContent.setExpandText(introExpandText);

            installNoteLayout = (RelativeLayout) layout.findViewById(R.id.res_detail_intro_installnote_lin);
            installNote = (EllipsizeTextView) layout.findViewById(R.id.res_detail_intro_installnote);
            installNote.enableExpand();
            // The intro keeps the text view's default collapsed line count. The install note
            // collapses to 5 lines and each task row to 1.
            installNote.setMaxCollapsedLines(5);
            installNote.collapse();
            // The LinkMovementHelper movement method is what sends taps to the CustomURLSpans that
            // setInstallNote puts in the text.
            installNote.setMovementMethod(LinkMovementHelper.getInstance());
            installNote.setLinksClickable(true);
            installExpandIcon = (ImageView) layout.findViewById(R.id.install_expand_icon);
            installNote.setExpandIcon(installExpandIcon);
            languageTitle = (TextView) layout.findViewById(R.id.res_detail_language_title);
            language = (TextView) layout.findViewById(R.id.res_detail_language);
            hotTitle = (TextView) layout.findViewById(R.id.res_detail_hot_title);
            hot = (TextView) layout.findViewById(R.id.res_detail_hot);
            time = (TextView) layout.findViewById(R.id.res_detail_time);
            statusTitle = (TextView) layout.findViewById(R.id.res_detail_status_title);
            status = (TextView) layout.findViewById(R.id.res_detail_status);
            peopleCount = (TextView) layout.findViewById(R.id.res_detail_peoplecnt);
            gameLabelTitle = (TextView) layout.findViewById(R.id.res_detail_gamelabel_title);
            gameLabel = (MultilineLayout) layout.findViewById(R.id.res_detail_gamelabel);

            taskLayout = (LinearLayout) layout.findViewById(R.id.res_detail_task);
            taskContent1 = (EllipsizeTextView) layout.findViewById(R.id.res_detail_task_content1);
            taskContent1.enableExpand();
            taskContent1.setMaxCollapsedLines(1);
            taskContent1.collapse();
            taskContent2 = (EllipsizeTextView) layout.findViewById(R.id.res_detail_task_content2);
            taskContent2.enableExpand();
            taskContent2.setMaxCollapsedLines(1);
            taskContent2.collapse();
            taskContent3 = (EllipsizeTextView) layout.findViewById(R.id.res_detail_task_content3);
            taskContent3.enableExpand();
            taskContent3.setMaxCollapsedLines(1);
            taskContent3.collapse();
            taskExpandIcon1 = (ImageView) layout.findViewById(R.id.cotent_expand_task_icon1);
            taskExpandIcon2 = (ImageView) layout.findViewById(R.id.cotent_expand_task_icon2);
            taskExpandIcon3 = (ImageView) layout.findViewById(R.id.cotent_expand_task_icon3);
            taskContent1.setExpandIcon(taskExpandIcon1);
            taskContent2.setExpandIcon(taskExpandIcon2);
            taskContent3.setExpandIcon(taskExpandIcon3);
            
            loadingBar = (ProgressBar) layout.findViewById(R.id.loading);
        }
    }

    @Override
    public final void onClick(View view) {
        
    }

    /**
     * Null and empty text both hide the whole intro block, not just the text view.
     */
    public final void setIntroduction(String text) {
        if (!TextUtils.isEmpty(text)) {
            introContent.setText(text);
            introLayout.setVisibility(View.VISIBLE);
        } else {
            introLayout.setVisibility(View.GONE);
        }
    }
    
    /**
     * The missions list must be non-null. First-login goes to row 1, daily-login to row 2 and
     * show-info to row 3, and other action types are ignored. For example, [DAILY_LOGIN "x",
     * NETGAME_SHARE] shows row 2 and hides rows 1 and 3 along with their icons.
     */
    public final void updateTasks(List<MissionTO> missions) {
        MissionTO firstLogin = null;
        MissionTO dailyLogin = null;
        MissionTO justShowInfo = null;
        if (missions.size() > 0) {
            // A list holding only a share mission leaves the task area as it is.
            if (!(missions.size() == 1 && missions
                    .get(0).getActionType()
                    .equals(TaskType.NETGAME_SHARE
                            .toString()))) {
                taskLayout.setVisibility(View.VISIBLE);
                // The last mission of each type wins.
                for (MissionTO mission : missions) {
                    if (mission.getActionType().equals(
                            TaskType.NETGAME_JUST_SHOWINFO
                                    .toString()))
                        justShowInfo = mission;
                    else if (mission.getActionType().equals(
                            TaskType.NETGAME_DAILY_LOGIN
                                    .toString()))
                        dailyLogin = mission;
                    else if (mission.getActionType().equals(
                            TaskType.NETGAME_FIRST_LOGIN
                                    .toString()))
                        firstLogin = mission;
                }
                // A mission whose description is null or empty is treated as missing, so its row
                // is hidden.
                if (firstLogin != null && !TextUtils.isEmpty(firstLogin.getDescription())) {
                    taskContent1.setVisibility(View.VISIBLE);
                    taskContent1.setText(firstLogin.getDescription());
                } else {
                    taskExpandIcon1.setVisibility(View.GONE);
                    taskContent1.setVisibility(View.GONE);
                }
                if (dailyLogin != null && !TextUtils.isEmpty(dailyLogin.getDescription())) {
                    taskContent2.setVisibility(View.VISIBLE);
                    taskContent2.setText(dailyLogin.getDescription());
                } else {
                    taskExpandIcon2.setVisibility(View.GONE);
                    taskContent2.setVisibility(View.GONE);
                }
                if (justShowInfo != null && !TextUtils.isEmpty(justShowInfo.getDescription())) {
                    taskContent3.setVisibility(View.VISIBLE);
                    taskContent3.setText(justShowInfo.getDescription());
                } else {
                    taskExpandIcon3.setVisibility(View.GONE);
                    taskContent3.setVisibility(View.GONE);
                }
                // The task area is hidden only when all three rows end up hidden. One example is a
                // list that holds only missions of unlisted types.
                if (taskExpandIcon1.getVisibility() == View.GONE && taskContent1.getVisibility() == View.GONE
                        && taskExpandIcon2.getVisibility() == View.GONE && taskContent2.getVisibility() == View.GONE
                        && taskExpandIcon3.getVisibility() == View.GONE && taskContent3.getVisibility() == View.GONE) {
                    taskLayout.setVisibility(View.GONE);
                }
            }
        } else {
            // An empty list hides the task area; a list holding a single share mission does not.
            taskLayout.setVisibility(View.GONE);
        }
    }

    public final void setInstallNote(String text) {
        SpannableStringBuilder ssb;
        if (!TextUtils.isEmpty(text)) {
            // The cast relies on Html.fromHtml returning a SpannableStringBuilder, which is
            // mutable, so the spans can be swapped in place below. ListTagHandler handles list
            // tags.
            ssb = (SpannableStringBuilder) Html.fromHtml(text, null, new ListTagHandler());
            // At most one trailing newline is trimmed. subSequence on a SpannableStringBuilder
            // returns a new builder that keeps the spans within the range.
            if (!TextUtils.isEmpty(ssb) && ssb.toString().endsWith("\n")) {
                ssb = (SpannableStringBuilder) ssb.subSequence(0, ssb.length() - 1);
            }
            // Each URLSpan is replaced by a CustomURLSpan over the same start and end. Clicks then
            // go through urlClickListener, and the link is drawn in the custom style.
            URLSpan[] urlSpans = ssb.getSpans(0, ssb.length(), URLSpan.class);
            for (URLSpan urlSpan : urlSpans) {
                int start = ssb.getSpanStart(urlSpan);
                int end = ssb.getSpanEnd(urlSpan);
                ssb.removeSpan(urlSpan);
                ssb.setSpan(new CustomURLSpan(urlSpan.getURL(), urlClickListener), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            installNote.setText(ssb);
            installNoteLayout.setVisibility(View.VISIBLE);
        } else {
            installNoteLayout.setVisibility(View.GONE);
        }
    }

    /**
     * A URLSpan with its own link color and no underline, and an optional click callback.
     */
    private static class CustomURLSpan extends URLSpan {
        UrlClickListener mOnURLSpanClickListener;

        public CustomURLSpan(String url, UrlClickListener listener) {
            super(url);
            mOnURLSpanClickListener = listener;
        }

        @Override
        public void onClick(View widget) {
            // Without a listener the span falls back to URLSpan's default click handling.
            if (mOnURLSpanClickListener != null) {
                mOnURLSpanClickListener.onUrlClick(getURL());
            } else {
                super.onClick(widget);
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            // The link is drawn in a fixed color instead of the paint's link color.
            ds.setColor(0xffff9900);
            ds.setUnderlineText(false);
        }
    }

    /**
     * The language value and its title are shown or hidden together.
     */
    public final void setLanguage(String lang) {
        if (TextUtils.isEmpty(lang)) {
            language.setVisibility(View.GONE);
            languageTitle.setVisibility(View.GONE);
        } else {
            languageTitle.setVisibility(View.VISIBLE);
            language.setVisibility(View.VISIBLE);
            language.setText(lang);
        }
    }

    /**
     * A positive count is shown with a "°C" suffix, so 1200 becomes "1200°C". Zero or a negative
     * count hides both the value and its title.
     */
    public final void setHot(int downloadCount) {
        if (downloadCount > 0) {
            hot.setText(String.format("%s°C", downloadCount));
        } else {
            hotTitle.setVisibility(View.GONE);
            hot.setVisibility(View.GONE);
        }
    }

    public final void setTime(long time) {
        // Only the date part is shown, formatted by DateFormatter with the "yyyy-MM-dd" pattern.
        this.time.setText(DateFormatter.format(time, "yyyy-MM-dd"));
    }

    public final void setStatus(String stat) {
        if (TextUtils.isEmpty(stat)) {
            status.setVisibility(View.GONE);
            statusTitle.setVisibility(View.GONE);
        } else {
            statusTitle.setVisibility(View.VISIBLE);
            status.setVisibility(View.VISIBLE);
            status.setText(stat);
        }
    }

    public final void setPeopleCount(int peopleCnt) {
        // The count is passed as the format argument of the game_detail_peoplecnt string.
        peopleCount.setText(context.getString(R.string.game_detail_peoplecnt, peopleCnt));
    }

    /**
     * A null or empty list hides the labels and their title. Otherwise each label opens a
     * SimpleListActivity listing resources under that label name.
     */
    public final void setGameLabels(final List<String> labels, final long resourceId) {
        if (labels != null && labels.size() > 0) {
            gameLabel.setItems(labels, R.drawable.selector_detail_tag, R.color.white);
            gameLabel.setOnItemClickListener(new MultilineLayout.OnItemClickListener() {
                @Override
                public void onItemClick(int pos) {
                    // pos indexes the same labels list given to setItems, so the tapped chip's
                    // text becomes the category.
                    final String category = labels.get(pos);
                    Context context = ResInfoContent.this.context;
                    long gameId = resourceId;
                    Bundle bundle = new Bundle();
                    Intent intent = new Intent();
                    String requestUrl = ApiUrls.getLabelListUrl(gameId);
                    Map<String, String> params = new HashMap<String, String>();
                    // The request is for page 1, sized by the app's page size, and filters by
                    // categoryName while categoryId is empty.
                    params.put("pn", "1");
                    params.put("ps", String.valueOf(DiguaApp.getPageSize()));
                    params.put("categoryId", "");
                    params.put("categoryName", category);

                    // ParcelableMap wraps the query parameters so they can travel in the Bundle
                    // under "map".
                    ParcelableMap map = new ParcelableMap();
                    map.setMap(params);

                    bundle.putString("title", category);
                    bundle.putString("requestUrl", requestUrl);
                    bundle.putParcelable("map", map);

                    intent.setClass(context, SimpleListActivity.class);
                    // Starting an activity from a context that is not an Activity needs
                    // FLAG_ACTIVITY_NEW_TASK. Without it, startActivity throws an exception.
                    if (!(context instanceof Activity)) {
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                    // The event label joins "label" and the category with an underscore. For
                    // example, category "RPG" gives "label_RPG".
                    EventTracker.trackEvent("view", "gameDetail", "categoryDetail",
                            "label" + '_' + category, 0L, gameId);
                }
            });
            gameLabelTitle.setVisibility(View.VISIBLE);
            gameLabel.setVisibility(View.VISIBLE);
        } else {
            gameLabelTitle.setVisibility(View.GONE);
            gameLabel.setVisibility(View.GONE);
        }
    }

    public final ProgressBar getLoadingBar() {
        return loadingBar;
    }
    
    /**
     * Called with the raw URL string of the tapped span.
     */
    private interface UrlClickListener {
        public void onUrlClick(String url);
    }
}
