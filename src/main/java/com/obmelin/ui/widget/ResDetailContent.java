/*
 * Builds the body of a resource detail page. initViews inflates one layout and stores its child
 * views in fields; callers then fill each section through setters that take data API transfer
 * objects and show, hide or rebuild that section. Sections with repeated rows (news, info rows,
 * rewards, other versions, tags) clear their container and add inflated rows. Several of them add
 * a 1dp divider after each row and then drop the last child, so no divider is left at the end. The
 * top divider depends on flags set by setHideGift, setRewardInfo and setTaskInfo; whichever of
 * these runs last hides it once all three report nothing to show.
 */
package com.obmelin.ui.widget;

import android.content.Context;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import app.util.StringUtils;
import app.download.model.TaskType;
import app.ui.detail.ResDetailOpenListener;
import app.ui.detail.ResDetailStatListener;
import app.ui.detail.NewsClickListener;
import app.ui.detail.ActionUrlClickListener;
import app.ui.detail.DefaultLinkHandler;
import app.ui.detail.PayActivityClickListener;
import app.ui.detail.ResDetailClickListener;
import app.ui.detail.BookActivityClickListener;
import app.ui.detail.ActionUrlClickListener;
import app.ui.detail.ResDetailContentClickListener;
import app.geetest.UiHelper;
import app.ui.detail.ResDetailPanel;
import app.ui.detail.ImageGallery;
import app.ui.UiUtils;
import app.ui.AppUtils;
import app.ui.ClickableLinkMovementMethod;
import app.ui.ListTagHandler;
import app.ui.detail.LinkClickListener;

import com.obmelin.DiguaApp;
import com.obmelin.R;
import com.obmelin.data.api.to.ActionRewardTO;
import com.obmelin.data.api.to.ActionTO;
import com.obmelin.data.api.to.DeveloperSayTO;
import com.obmelin.data.api.to.GameInfoTO;
import com.obmelin.data.api.to.MissionTO;
import com.obmelin.data.api.to.NetGamePayActivityTO;
import com.obmelin.data.api.to.NewsTO;
import com.obmelin.data.api.to.OriginalTO;
import com.obmelin.data.api.to.PackageTO;
import com.obmelin.data.api.to.ResourceDetailTO;

import java.util.ArrayList;
import java.util.List;

public class ResDetailContent extends DGFrameLayout {
    public static final int defaultValue = 0;
    public EllipsizeTextView installNoteText;
    public RelativeLayout installNoteSection;

    public ExpandableTextView introText;
    public TextView versionText, dateText;

    public TextView appointmentName, appointmentButton;
    public LinearLayout appointmentArea;
    public View appointmentSection;
    public ResDetailTitleItem appointmentTitle;
    public MultilineLayout rewardLayout;

    public TextView devNameText;
    public ExpandableTextView devSayText;
    public View devSection;

    public LinearLayout newsContainer, descSection, packageSection, rewardContainer;
    public ResDetailTitleItem newsTitle;
    public ExpandableTextView subtitleText;
    public TextView descText;
    public LinearLayout infoContainer;
    public ProgressBar progressBar;
    public AppCompatImageView expandIcon;
    public View taskSection;
    public TextView taskText;
    public ResDetailPanel otherGameContent;
    public ImageGallery snapContent;
    public View strategySection;

    public View resGiftInfo;
    public TextView resGiftInfoTxt;
    public View divider;

    public TextView tagText;

    /**
     * Empty-state flags for the gift, reward and task sections. The shared top divider is hidden
     * only when hideGift, noTasks and noRewards are all true. Each of the three setters checks the
     * other two flags, so the outcome does not depend on which of them is called last.
     */
    public boolean noTasks;
    public boolean noRewards;
    public boolean hideGift;

    /**
     * Set by initViews; row inflation and string lookups in the setters read it.
     */
    public Context context;

    public ResDetailContent(Context context) {
        super(context);
        initViews();
    }

    public ResDetailContent(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * Both constructors run this before any setter can be called, and every setter dereferences
     * the fields assigned here. The layout is inflated with this view as its parent, so
     * findViewById on this view resolves the layout's children directly.
     */
    public final void initViews() {

        context = getContext();
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.res_detail_content, this);

        devSection = this.findViewById(R.id.developer_section);
        devSayText = (ExpandableTextView) this.findViewById(R.id.developerSay);
        devNameText = (TextView) this.findViewById(R.id.developerName);

        descSection = (LinearLayout) this.findViewById(R.id.section_desc);
        subtitleText = (ExpandableTextView) this.findViewById(R.id.res_detail_subtitle);
        // The subtitle starts collapsed to five lines.
        subtitleText.setMaxLines(5);
        descText = (TextView) this.findViewById(R.id.res_detail_desc);
        appointmentSection = this.findViewById(R.id.appointment_section);
        appointmentArea = (LinearLayout) this.findViewById(R.id.appointment_area);
        appointmentName = (TextView) this.findViewById(R.id.appointment_name);
        rewardLayout = (MultilineLayout) this.findViewById(R.id.multiLayout);
        appointmentButton = (TextView) this.findViewById(R.id.appointment_button);
        appointmentTitle = (ResDetailTitleItem) this.findViewById(R.id.more_appointment_title);

        installNoteSection = (RelativeLayout) this.findViewById(R.id.section_install_note);
        installNoteText = (EllipsizeTextView) this.findViewById(R.id.res_detail_install_note);
        installNoteText.setMaxLineCount(5);
        installNoteText.setAnimated(false);
        // The link movement method is one shared instance, created the first time it is needed, so
        // every detail view reuses the same object.
        if (ClickableLinkMovementMethod.instance == null) {
            ClickableLinkMovementMethod.instance = new ClickableLinkMovementMethod();
        }
        installNoteText.setMovementMethod(ClickableLinkMovementMethod.instance);
        installNoteText.setLinksClickable(true);
        expandIcon = (AppCompatImageView) this.findViewById(R.id.expand_icon);
        installNoteText.setExpandIcon(expandIcon);
        divider = this.findViewById(R.id.section_divider_top);

        resGiftInfo = this.findViewById(R.id.section_gift);
        resGiftInfoTxt = (TextView) this.findViewById(R.id.gift_txt);
        taskSection = this.findViewById(R.id.section_task);
        taskText = (TextView) this.findViewById(R.id.task_txt);
        rewardContainer = (LinearLayout) this.findViewById(R.id.section_reward);

        strategySection = this.findViewById(R.id.section_strategy);
        newsTitle = (ResDetailTitleItem) this.findViewById(R.id.more_news_title);
        newsContainer = (LinearLayout) this.findViewById(R.id.more_news_container);
        infoContainer = (LinearLayout) this.findViewById(R.id.info_container);
        progressBar = (ProgressBar) this.findViewById(R.id.install_note_more);
        tagText = (TextView) this.findViewById(R.id.tags);
        introText = (ExpandableTextView) this.findViewById(R.id.res_detail_intro);
        versionText = (TextView) this.findViewById(R.id.res_detail_version);
        dateText = (TextView) this.findViewById(R.id.res_detail_date_text);
        packageSection = (LinearLayout) this.findViewById(R.id.section_package);
        // The gallery and the panel are built over the inflated content view, not over this view.
        // Callers get them through getResSnapContent and getResOtherGameContent.
        snapContent = new ImageGallery(getContext(), contentView);
        otherGameContent = new ResDetailPanel(getContext(), contentView);
        // Must run after inflation, because it looks up the second group of views in the same
        // layout.
        initDetailViews();
    }

    /**
     * Appends one key/value row to infoContainer and then a 1dp divider. setResInfo relies on the
     * divider always being the last child, so it can remove the trailing one. The row is inflated
     * with attachToRoot false, so the container's layout params are applied before addView.
     */
    public final void addInfoRow(String key, CharSequence value, int layoutRes) {
        LayoutInflater inflater = LayoutInflater.from(this.viewContext);
        View rowView = inflater.inflate(layoutRes, this.infoContainer, false);
        TextView keyText = (TextView) rowView.findViewById(R.id.info_key);
        TextView valueText = (TextView) rowView.findViewById(R.id.info_value);
        keyText.setText(key);
        valueText.setText(value);
        this.infoContainer.addView(rowView);
        View newFrameLayout = new View(getContext());
        newFrameLayout.setBackgroundColor(getColor(R.color.res_detail_content_new_frame_layout_background_color));
        android.widget.LinearLayout.LayoutParams layoutParams = new  android.widget.LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DiguaApp.dpToPx(1.0F));
        this.infoContainer.addView(newFrameLayout, layoutParams);
    }


    /**
     * Fills the strategy section with at most one row per news category, plus the first original
     * article. A null info hides the section, and so do lists that are all null or empty. The
     * first item of each non-empty list is collected in a fixed order: strategy, huodong, news,
     * evaluate, FAQ.
     */
    public void setNewsInfo(long id, long type, GameInfoTO info) {
        if (info == null) {
            strategySection.setVisibility(View.GONE);
            return;
        }
        List<NewsTO> strategyList = info.getStrategyList();
        List<OriginalTO> originList = info.getOriginList();
        List<NewsTO> infoList = info.getHuodongList();
        List<NewsTO> instructionList = info.getNewsList();
        List<NewsTO> evalList = info.getEvaluateList();
        List<NewsTO> faqList = info.getFaqList();


        // bit flags of the news categories that have entries
        int diff = 0;
        // Bit 0 marks strategy, 1 origin, 2 huodong, 3 news, 4 evaluate and 5 FAQ. For example,
        // only strategy and evaluate entries give 1 + 16 = 17, and that value goes to the
        // more-click listener. The origin bit is set even though origin items never enter
        // displayList.
        ArrayList<NewsTO> displayList = new ArrayList<NewsTO>();
        if (strategyList != null && !strategyList.isEmpty()) {
            displayList.add(strategyList.get(0));
            diff += 1;
        }
        if (originList != null && !originList.isEmpty()) {
            diff += 1 << 1;
        }
        if (infoList != null && !infoList.isEmpty()) {
            displayList.add(infoList.get(0));
            diff += 1 << 2;
        }
        if (instructionList != null && !instructionList.isEmpty()) {
            displayList.add(instructionList.get(0));
            diff += 1 << 3;
        }
        if (evalList != null && !evalList.isEmpty()) {
            displayList.add(evalList.get(0));
            diff += 1 << 4;
        }
        if (faqList != null && !faqList.isEmpty()) {
            displayList.add(faqList.get(0));
            diff += 1 << 5;
        }

        // The origin entry is kept out of displayList because it is an OriginalTO, not a NewsTO.
        // It gets its own label and open listener after the news rows.
        OriginalTO originalTo = null;
        if (originList != null && !originList.isEmpty()) {
            originalTo = originList.get(0);
        }
        if (displayList.isEmpty() && originalTo == null) {
            strategySection.setVisibility(View.GONE);
        } else {
            strategySection.setVisibility(View.VISIBLE);

            // Type 2 hides the more arrow. ResDetailTitleItem.setMoreClickListener attaches only
            // while the arrow is visible, so for type 2 no more-click listener is installed by the
            // next call.
            boolean showArrow = type != 2;
            newsTitle.setMoreVisibility(showArrow ? View.VISIBLE : View.GONE);

            final int diff_final = diff;
            newsTitle.setMoreClickListener(new ResDetailClickListener(this, id, type, diff_final));
            // Cleared first, so calling this again replaces the rows instead of appending to them.
            newsContainer.removeAllViews();
            if (!displayList.isEmpty()) {
                for (NewsTO newsTO : displayList) {
                    View newsItem = LayoutInflater.from(context).inflate(
                            R.layout.res_detail_content_2, null);
                    // Zero means no category matched, and the row then keeps the label text its
                    // layout provides.
                    int titleRes = 0;
                    TextView textTitle = (TextView) newsItem.findViewById(R.id.more_news_title_lable);
                    TextView textVal = (TextView) newsItem.findViewById(R.id.more_news_title_val);

                    // Category ids map in pairs onto shared label strings (13 with 72, 15 with 70,
                    // 25 with 71), while 26 and 73 each have their own. Any other id leaves
                    // titleRes at zero.
                    switch (newsTO.getCateId()) {
                        case 13:
                        case 72:
                            titleRes = R.string.res_detail_content_title_res_2;
                            break;
                        case 15:
                        case 70:
                            titleRes = R.string.search_area_title_news;
                            break;
                        case 25:
                        case 71:
                            titleRes = R.string.res_detail_content_title_res;
                            break;
                        case 26:
                            titleRes = R.string.banner_tag_default;
                            break;
                        case 73:
                            titleRes = R.string.res_detail_content_title_res_3;
                            break;
                    }

                    if (titleRes != 0) {
                        textTitle.setText(titleRes);
                    }
                    textVal.setText(newsTO.getTitle());

                    NewsTO newsTOFinal = newsTO;
                    long typeFinal = type;
                    long idFinal = id;
                    newsItem.setOnClickListener(new NewsClickListener(this, newsTOFinal, typeFinal, idFinal));

                    newsContainer.addView(newsItem);
                    // Each news row is followed by a 1dp divider with a 16dp top margin. The
                    // origin row's divider below has no margin.
                    View newFrameLayout = new View(getContext());
                    newFrameLayout.setBackgroundColor(getColor(R.color.res_detail_content_new_frame_layout_background_color));
                    android.widget.LinearLayout.LayoutParams layoutParams = new android.widget.LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DiguaApp.dpToPx(1.0F));
                    layoutParams.topMargin = DiguaApp.dpToPx(16.0F);
                    newsContainer.addView(newFrameLayout, layoutParams);
                }
            }

            // Added after the loop, so the origin entry always comes after the news rows.
            if (originalTo != null) {
                View newsItem = LayoutInflater.from(context).inflate(R.layout.res_detail_content_2, null);
                TextView textTitle = (TextView) newsItem.findViewById(R.id.more_news_title_lable);
                TextView textVal = (TextView) newsItem.findViewById(R.id.more_news_title_val);


                textTitle.setText(R.string.res_detail_content_text_title_text);
                textVal.setText(originalTo.getTitle());

                newsItem.setOnClickListener(new ResDetailOpenListener(this, originalTo));

                newsContainer.addView(newsItem);
                View newFrameLayout = new View(getContext());
                newFrameLayout.setBackgroundColor(getColor(R.color.res_detail_content_new_frame_layout_background_color));
                android.widget.LinearLayout.LayoutParams layoutParams = new android.widget.LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DiguaApp.dpToPx(1.0F));
                newsContainer.addView(newFrameLayout, layoutParams);
            }

            // remove the trailing divider
            if (newsContainer.getChildCount() > 0)
                newsContainer.removeViewAt(newsContainer.getChildCount() - 1);
        }
    }

    /**
     * An empty intro hides the whole package section, even when packages exist. Otherwise the
     * intro is parsed as HTML and collapsed to two lines. Only the first package supplies the
     * version label and the elapsed-time date.
     */
    public void setPackageInfo(String intro, List<PackageTO> packages) {
        if (TextUtils.isEmpty(intro)) {
            packageSection.setVisibility(View.GONE);
        } else {
            packageSection.setVisibility(View.VISIBLE);
            introText.setMaxLines(2);
            introText.setText(Html.fromHtml(intro));
            PackageTO p = null;
            if (!AppUtils.isCollectionEmpty(packages)) {
                p = packages.get(0);
            }
            if (p != null) {
                versionText.setText(StringUtils.newBuilder("版本 ").append(p.getVersionName())
                        .toString());
                dateText.setText(UiHelper.formatElapsed(p.getCreateDate()));
            } else {
                // Without a package, only the divider below the package row is hidden; versionText
                // and dateText are not touched.
                View packageDivider = this.findViewById(R.id.section_divider_package);
                packageDivider.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Picks the badge drawn to the right of the developer name. Values 1 to 4 each have a
     * drawable; any other value leaves the name's compound drawables unchanged.
     */
    private void setIdentStatus(int identStatus) {
        switch (identStatus) {
            case 1:
                devNameText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_user_grant_1, 0);
                break;
            case 2:
                devNameText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_user_grant_2, 0);
                break;
            case 3:
                devNameText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.res_detail_content_dev_name_text_compound_drawables_with_int, 0);
                break;
            case 4:
                devNameText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_user_grant_4, 0);
                break;
        }
    }

    /**
     * Shows the appointment section only for a resource whose activity has a nonzero id. A null
     * resource, a null activity or id 0 returns without changing the section's visibility. The
     * reward layout appears only for a non-empty reward list.
     */
    public void setAppointmentInfo(ResourceDetailTO resourceInfo) {
        if (null != resourceInfo && null != resourceInfo.getActivity()) {
            ActionTO action = resourceInfo.getActivity();
            if (action.getId() == 0) {
                return;
            }
            this.appointmentSection.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(action.getName())) {
                this.appointmentName.setVisibility(View.GONE);
            } else {
                this.appointmentName.setVisibility(View.VISIBLE);
                this.appointmentName.setText(action.getName());
            }

            List<ActionRewardTO> listReward = action.getListReward();
            if (null != listReward && listReward.size() > 0) {
                this.rewardLayout.setVisibility(View.VISIBLE);
                this.rewardLayout.setRewardList(listReward, R.drawable.res_detail_content_reward_layout_reward_list, R.color.res_detail_content_reward_layout_reward_list);
            } else {
                this.rewardLayout.setVisibility(View.GONE);
            }

            // A registered activity gets a disabled button with the second label, so the button no
            // longer takes clicks.
            if (action.isRegister()) {
                appointmentButton.setEnabled(false);
                appointmentButton.setText(R.string.res_detail_content_appointment_button_text_2);
            } else {
                appointmentButton.setEnabled(true);
                appointmentButton.setText(R.string.res_detail_content_appointment_button_text);
            }
            appointmentButton.setOnClickListener(new BookActivityClickListener(this, resourceInfo, action));
            // The name and the surrounding area get the same action-url behavior, so a tap
            // anywhere in the area opens it.
            appointmentName.setOnClickListener(new ActionUrlClickListener(this, action));
            appointmentArea.setOnClickListener(new ActionUrlClickListener(this, action));
            // Attached only if the title's more arrow is already visible, per
            // ResDetailTitleItem.setMoreClickListener.
            appointmentTitle.setMoreClickListener(new ResDetailStatListener(this));
        }
    }

    /**
     * Shows the developer section when a user name is present; the name and its badge appear only
     * when getIsShowMid returns 1. The developer text is parsed as HTML. Each link span is swapped
     * for a CustomURLSpan with a fixed opaque blue color and the shared default link handler.
     */
    public void setDevInfo(DeveloperSayTO devInfo) {
        if (null != devInfo && !TextUtils.isEmpty(devInfo.getUserName())) {
            this.devSection.setVisibility(View.VISIBLE);
            if (devInfo.getIsShowMid() == 1) {
                this.devNameText.setVisibility(View.VISIBLE);
                this.devNameText.setText(devInfo.getUserName());
                this.setIdentStatus(devInfo.getIdentType());
            } else {
                this.devNameText.setVisibility(View.GONE);
            }

            // The cast relies on Html.fromHtml returning a SpannableStringBuilder, which allows
            // spans to be replaced in place.
            SpannableStringBuilder spannable = (SpannableStringBuilder) Html.fromHtml(devInfo.getDevSay());
            URLSpan[] urlSpans = spannable.getSpans(0, spannable.length(), URLSpan.class);
            for (URLSpan urlSpan : urlSpans) {
                // Start and end are read before removeSpan, because a span that has been removed
                // no longer reports a position.
                int start = spannable.getSpanStart(urlSpan);
                int end = spannable.getSpanEnd(urlSpan);
                spannable.removeSpan(urlSpan);
                CustomURLSpan span = new CustomURLSpan(urlSpan.getURL(),
                        DefaultLinkHandler.instance);
                span.setTextColor(0xFF139CEA);
                spannable.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            // LinkMovementMethod routes taps on the text to the clickable spans; without it the
            // links would be drawn but would not respond.
            devSayText.getTextView().setMovementMethod(LinkMovementMethod.getInstance());
            devSayText.setText(spannable);
        } else {
            this.devSection.setVisibility(View.GONE);
        }

    }

    public void setDevNameClickListener(android.view.View.OnClickListener clickListener) {
        this.devNameText.setOnClickListener(clickListener);
    }

    /**
     * Hides the section when desc and caption are both empty; otherwise desc, caption and tags are
     * each shown or hidden on their own. The caption is inserted into a format string before
     * display. The desc divider follows the tags and shows only when tags are present.
     */
    public void setDescInfo(String desc, String caption, String tags) {
        if (TextUtils.isEmpty(desc) && TextUtils.isEmpty(caption)) {
            this.descSection.setVisibility(View.GONE);
        } else {
            if (!TextUtils.isEmpty(desc)) {
                descText.setText(desc);
            } else {
                descText.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(caption)) {
                subtitleText.setVisibility(View.VISIBLE);
                caption = getContext().getString(R.string.res_detail_content_caption,
                       caption);
                subtitleText.setText(caption);
            } else {
                subtitleText.setVisibility(View.GONE);
            }

            View sectionDivider = this.findViewById(R.id.section_divider_desc);
            if (TextUtils.isEmpty(tags)) {
                this.tagText.setVisibility(View.GONE);
                sectionDivider.setVisibility(View.GONE);
            } else {
                this.tagText.setVisibility(View.VISIBLE);
                sectionDivider.setVisibility(View.VISIBLE);
                this.tagText.setText(tags);
            }

        }
    }

    /**
     * Stores the flag that setRewardInfo and setTaskInfo read, and hides the gift view when it is
     * true. The divider is hidden here only if rewards and tasks were already reported empty.
     */
    public void setHideGift(boolean hideGift) {
        this.hideGift = hideGift;
        this.resGiftInfo.setVisibility(hideGift ? View.GONE : View.VISIBLE);
        if (this.hideGift && this.noTasks && this.noRewards) {
            this.divider.setVisibility(View.GONE);
        }

    }

    /**
     * An empty note hides the section. Otherwise the HTML is parsed with ListTagHandler for list
     * tags and one trailing newline is cut, so the five-line view does not end on a blank line.
     * Each link span is replaced by a CustomURLSpan whose clicks go to a LinkClickListener bound
     * to this view.
     */
    public void setInstallNote(String installNote) {
        if (!TextUtils.isEmpty(installNote)) {
            SpannableStringBuilder text;

            text = (SpannableStringBuilder) Html.fromHtml(installNote, null, new ListTagHandler());

            if (!TextUtils.isEmpty(text)) {
                String str = text.toString();
                // Only one newline is removed; text that ends in two newlines keeps the second
                // one.
                if (str.endsWith("\n")) {
                    text = (SpannableStringBuilder) text.subSequence(0, text.length() - 1);
                }
            }
            URLSpan[] urlSpans = text.getSpans(0, text.length(), URLSpan.class);
            for (URLSpan urlSpan : urlSpans) {
                // Positions are read before the old span is removed, then the new span is set over
                // the same range.
                int start = text.getSpanStart(urlSpan);
                int end = text.getSpanEnd(urlSpan);
                text.removeSpan(urlSpan);
                CustomURLSpan span = new CustomURLSpan(urlSpan.getURL(), new LinkClickListener(ResDetailContent.this));
                text.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            installNoteText.setText(text);
            installNoteSection.setVisibility(View.VISIBLE);
        } else {
            installNoteSection.setVisibility(View.GONE);
        }

    }

    /**
     * Appends info rows for the resource and its first package: the vendor when present, then
     * version, size and date from the package. res must not be null, and its resource type is read
     * as a Long. Type 5 adds a service row, types 1 and 2 add language and state rows, and other
     * types add neither.
     */
    public void setResInfo(ResourceDetailTO res) {
        List<PackageTO> pkgTos = res.getPackages();
        PackageTO pkg = pkgTos == null || pkgTos.isEmpty() ? null : pkgTos.get(0);
        if (!TextUtils.isEmpty(res.getVendorName()))
            addInfoRow("厂商", res.getVendorName(), R.layout.res_detail_content_4);
        if (pkg != null) {
            addInfoRow("版本", pkg.getVersionName(), R.layout.res_detail_content_4);
            addInfoRow("大小", UiUtils.formatSizeTwoDecimals(pkg.getFileSize()), R.layout.res_detail_content_4);
            addInfoRow("更新时间", UiHelper.formatDate(pkg.getCreateDate(), "yyyy-MM-dd"), R.layout.res_detail_content_4);
        }

        if (5L == res.getResourceType().longValue()) {
            // Service info marks line breaks with [br], which is turned into an HTML break before
            // parsing.
            if (!TextUtils.isEmpty(res.getServiceInfo()))
                addInfoRow("联系客服", Html.fromHtml(res.getServiceInfo().replace("[br]", "<br/>")), R.layout.res_detail_content_4);
        } else if (1L == res.getResourceType().longValue() || 2L == res.getResourceType().longValue()) {
            if (!TextUtils.isEmpty(res.getLanguage()))
                addInfoRow("语言", res.getLanguage(), R.layout.res_detail_content_4);
            String stateStr = null;
            // For a paid resource the amount goes into one of two strings, depending on whether it
            // was bought. A free resource shows the charge type name. A null or empty state adds
            // no row.
            if (res.isNeedPay()) {
                if (res.isHasBuy()) {
                    stateStr = context.getString(R.string.res_detail_content_state_str, res.getAmount());
                } else {
                    stateStr = context.getString(R.string.res_detail_content_state_str_2, res.getAmount());
                }
            } else {
                stateStr = res.getChargeTypeName();
            }
            if (!TextUtils.isEmpty(stateStr))
                addInfoRow("状态", stateStr, R.layout.res_detail_content_4);
        }

        // Each row comes with a trailing divider, so the last child is always a divider. For
        // example, a vendor plus a package gives 8 children, and index 7 is removed. With no rows,
        // the section's own divider is hidden instead.
        if (this.infoContainer.getChildCount() > 0)
            this.infoContainer.removeViewAt(this.infoContainer.getChildCount() - 1);
        else {
            View infoDivider = findViewById(R.id.section_divider_info);
            infoDivider.setVisibility(View.GONE);
        }
    }

    /**
     * A null or empty list sets noRewards and may hide the top divider, and the reward container
     * is left as it was. Otherwise the container is cleared and one row is built per reward.
     */
    public void setRewardInfo(final List<NetGamePayActivityTO> rewardList) {
        if (rewardList == null || rewardList.size() == 0) {
            this.noRewards = true;
            if (this.hideGift && this.noTasks) {
                this.divider.setVisibility(View.GONE);
            }
        } else {
            noRewards = false;
            rewardContainer.removeAllViews();
            // Rows are inflated in a first pass into a SparseArray keyed by position. A second
            // pass binds them in the same order, so row i always shows reward i.
            SparseArray<View> rewardItemViews = new SparseArray<>();
            for (int i = 0; i < rewardList.size(); i++) {
                rewardItemViews.put(i, LayoutInflater.from(context).inflate(R.layout.res_detail_content_3, rewardContainer, false));
            }
            for (int i = 0; i < rewardList.size(); i++) {
                final NetGamePayActivityTO reward = rewardList.get(i);
                View itemView = rewardItemViews.get(i);

                TextView title = (TextView) itemView.findViewById(R.id.reward_item_title);
                TextView desc = (TextView) itemView.findViewById(R.id.reward_item_desc);
                final ImageView arrow = (ImageView) itemView.findViewById(R.id.more_arrow);
                if(TextUtils.isEmpty(reward.getUrl())) {
                    // INVISIBLE rather than GONE keeps the arrow's space, so rows with and without
                    // a link stay aligned.
                    arrow.setVisibility(View.INVISIBLE);
                } else {
                    arrow.setVisibility(View.VISIBLE);
                }
                title.setText(reward.getName());
                desc.setText(reward.getDescription());
                itemView.setOnClickListener(new PayActivityClickListener(this, reward));
                rewardContainer.addView(itemView);
            }
        }
    }

    /**
     * Drops tasks whose action type equals the NETGAME_JUST_SHOWINFO name. If none remain, the
     * section is hidden and noTasks is set, the same as for a null or empty list. Otherwise the
     * text is formatted with the remaining count and the first remaining task's description. For
     * example, 3 tasks of which one is show-info give "2" and the description of the first other
     * task.
     */
    public void setTaskInfo(List<MissionTO> taskList) {
        if (taskList != null && taskList.size() != 0) {
            ArrayList<MissionTO> dataList = new ArrayList<>();
            for (MissionTO task : taskList) {
                // Compared with the enum's toString, so the action type must match that string
                // exactly, including case.
                if (TaskType.NETGAME_JUST_SHOWINFO.toString().equals(task.getActionType()))
                    continue;
                dataList.add(task);
            }
            if (dataList.size() == 0) {
                this.taskSection.setVisibility(View.GONE);
                this.noTasks = true;
                if (this.hideGift && this.noRewards)
                    this.divider.setVisibility(View.GONE);
            } else {
                this.noTasks = false;
                MissionTO tiYan = dataList.get(0);

                StringUtils.setFormattedText(context, R.string.res_detail_content_formatted_text, new Object[] {String.valueOf(dataList.size()), tiYan.getDescription()}, this.taskText);
                taskSection.setOnClickListener(new ResDetailContentClickListener(this));
            }
        } else {
            this.taskSection.setVisibility(View.GONE);
            this.noTasks = true;
            if (this.hideGift && this.noRewards) {
                this.divider.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Views of the second group, assigned by initDetailViews during initViews.
     */
    private TextView vendorTitleText, othersTitleText, likeText, heatText, languageText, chargeText, publishDateText,
            outlineText, appReadText, requirementText;
    private View vendorSection, vendorMoreBtn, othersSection, othersMoreBtn;
    private NestGridView vendorGamesGrid, otherGamesGrid;
    private LinearLayout otherVersionContainer, tagListContainer;
    private android.widget.ScrollView scrollView;

    /** Looks up the views of the older detail page (vendor games, other players, versions, counters). */
    private void initDetailViews() {
        vendorSection = findViewById(R.id.res_detail_vendor_section);
        vendorTitleText = (TextView) findViewById(R.id.res_detail_vendor_title);
        vendorMoreBtn = findViewById(R.id.res_detail_vendor_more);
        vendorGamesGrid = (NestGridView) findViewById(R.id.res_detail_vendor_games);
        othersSection = findViewById(R.id.res_detail_others_section);
        othersTitleText = (TextView) findViewById(R.id.res_detail_others_title);
        othersMoreBtn = findViewById(R.id.res_detail_others_more);
        otherGamesGrid = (NestGridView) findViewById(R.id.res_detail_other_games);
        otherVersionContainer = (LinearLayout) findViewById(R.id.res_detail_other_versions);
        tagListContainer = (LinearLayout) findViewById(R.id.res_detail_tag_list);
        likeText = (TextView) findViewById(R.id.res_detail_like);
        heatText = (TextView) findViewById(R.id.res_detail_heat);
        languageText = (TextView) findViewById(R.id.res_detail_language);
        chargeText = (TextView) findViewById(R.id.res_detail_charge);
        publishDateText = (TextView) findViewById(R.id.res_detail_publish_date);
        outlineText = (TextView) findViewById(R.id.res_detail_outline);
        appReadText = (TextView) findViewById(R.id.res_detail_app_read);
        requirementText = (TextView) findViewById(R.id.res_detail_requirements);
        scrollView = (android.widget.ScrollView) findViewById(R.id.res_detail_scroll);
    }

    public android.widget.ScrollView getScrollView() {
        return scrollView;
    }

    /**
     * Acts on the vendor more button only; setMoreOtherGamesListener covers the others section.
     */
    public void setMoreClickListener(View.OnClickListener listener) {
        vendorMoreBtn.setOnClickListener(listener);
    }

    public void setMoreOtherGamesListener(View.OnClickListener listener) {
        othersMoreBtn.setOnClickListener(listener);
    }

    public void setVendorTitle(String title) {
        vendorTitleText.setText(title);
    }

    /**
     * Setting an adapter also shows the vendor section; hideVendorGames hides it again.
     */
    public void setVendorGamesAdapter(android.widget.ListAdapter adapter) {
        vendorSection.setVisibility(View.VISIBLE);
        vendorGamesGrid.setAdapter(adapter);
    }

    public void hideMoreBtn() {
        vendorMoreBtn.setVisibility(View.GONE);
    }

    public void hideVendorGames() {
        vendorSection.setVisibility(View.GONE);
    }

    /**
     * Returns the title as currently displayed, which is the last setOthersTitle value or the
     * layout's own text.
     */
    public String getOthersTitle() {
        return othersTitleText.getText().toString();
    }

    public void setOthersTitle(String title) {
        othersTitleText.setText(title);
    }

    public void setOtherGamesAdapter(android.widget.ListAdapter adapter) {
        otherGamesGrid.setAdapter(adapter);
    }

    public void setOtherGamesVisibility(int visibility) {
        othersSection.setVisibility(visibility);
    }

    public void hideMoreOtherGamesBtn() {
        othersMoreBtn.setVisibility(View.GONE);
    }

    /** One row per other version; the current resource is left out. A null list clears the rows. */
    public void setOtherVersions(List<ResourceDetailTO> versions, ResourceDetailTO current) {
        // Cleared before the null check, so a null list also removes the old rows.
        otherVersionContainer.removeAllViews();
        if (versions == null) {
            otherVersionContainer.setVisibility(View.GONE);
            return;
        }
        List<ResourceDetailTO> shown = new ArrayList<ResourceDetailTO>();
        for (ResourceDetailTO version : versions) {
            // Ids are compared with Objects.equals, so a null id matches only another null id. A
            // null current keeps every version.
            if (current == null || !java.util.Objects.equals(version.getId(), current.getId())) {
                shown.add(version);
            }
        }
        for (int i = 0; i < shown.size(); i++) {
            OtherVersionItemView item = new OtherVersionItemView(getContext());
            item.setResourceDetail(shown.get(i));
            // Every row but the last draws its separator line. For example, 3 versions of which
            // one is current add 2 rows, and only the first shows its line.
            item.setLineVisible(i < shown.size() - 1);
            otherVersionContainer.addView(item);
        }
        // Hidden when every version was filtered out.
        otherVersionContainer.setVisibility(shown.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /**
     * Rebinds each row with the detail it already holds, so it redraws from that object's current
     * state. The cast assumes that only setOtherVersions adds children to this container.
     */
    public void refreshOtherVersionItems() {
        for (int i = 0; i < otherVersionContainer.getChildCount(); i++) {
            OtherVersionItemView item = (OtherVersionItemView) otherVersionContainer.getChildAt(i);
            item.setResourceDetail(item.getResourceDetail());
        }
    }

    public void setVersionText(String version) {
        versionText.setText(version);
    }

    public void setLikeText(String like) {
        likeText.setText(like);
    }

    public void setHeatText(int heat) {
        heatText.setText(String.valueOf(heat));
    }

    public void setLanguage(String language) {
        languageText.setText(language);
    }

    public void setChargeText(String charge) {
        chargeText.setText(charge);
    }

    public void setPublishDate(long date) {
        publishDateText.setText(UiHelper.formatDate(date, "yyyy-MM-dd"));
    }

    public void setPublishDateVisibility(int visibility) {
        publishDateText.setVisibility(visibility);
    }

    public void setOutline(String outline) {
        outlineText.setText(outline);
        // setText runs either way; the view is hidden when the outline is null or empty.
        outlineText.setVisibility(TextUtils.isEmpty(outline) ? View.GONE : View.VISIBLE);
    }

    public void setIntro(String intro) {
        // Null becomes an empty string instead of being passed to the view.
        introText.setText(intro == null ? "" : intro);
    }

    public void setAppRead(String appRead) {
        // HTML is parsed only for non-null input. Visibility follows the raw string, so markup
        // that renders as nothing still leaves the view shown.
        appReadText.setText(appRead == null ? "" : Html.fromHtml(appRead));
        appReadText.setVisibility(TextUtils.isEmpty(appRead) ? View.GONE : View.VISIBLE);
    }

    /** One label per tag; the resource type is kept on each label's tag for its click handler. */
    public void setTagList(List<String> tags, Long resourceType) {
        // Cleared first, so each call replaces the labels.
        tagListContainer.removeAllViews();
        if (tags == null || tags.isEmpty()) {
            tagListContainer.setVisibility(View.GONE);
            return;
        }
        tagListContainer.setVisibility(View.VISIBLE);
        for (String tag : tags) {
            TextView label = new TextView(getContext());
            label.setText(tag);
            label.setTag(resourceType);
            // 4dp padding on each side and none above or below.
            label.setPadding(DiguaApp.dpToPx(4.0F), 0, DiguaApp.dpToPx(4.0F), 0);
            tagListContainer.addView(label);
        }
    }

    /**
     * Joins the selected requirement strings with spaces and trims the trailing space for display.
     * Visibility uses the untrimmed length, which is zero only when all three flags are false. For
     * example, needGoogle alone gives its string plus a space, shown without the space.
     */
    public void setRequirementTags(boolean needGoogle, boolean needNetwork, boolean hasAd) {
        StringBuilder text = new StringBuilder();
        if (needGoogle) text.append(getContext().getString(R.string.res_detail_need_google)).append(' ');
        if (needNetwork) text.append(getContext().getString(R.string.res_detail_need_network)).append(' ');
        if (hasAd) text.append(getContext().getString(R.string.res_detail_has_ad));
        requirementText.setText(text.toString().trim());
        requirementText.setVisibility(text.length() == 0 ? View.GONE : View.VISIBLE);
    }

    public View getResGiftInfo() {
        return resGiftInfo;
    }

    public TextView getResGiftInfoTxt() {
        return resGiftInfoTxt;
    }

    public ResDetailPanel getResOtherGameContent() {
        return otherGameContent;
    }

    public ImageGallery getResSnapContent() {
        return snapContent;
    }
}
