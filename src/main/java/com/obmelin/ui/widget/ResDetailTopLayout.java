/*
 * Fills the top section of a resource detail screen and runs its embedded video player. setTopView
 * takes a ResourceDetailTO and calls the private setters in a fixed order: icon, name, vendor
 * line, category link, status and requirement badges, rating, grade with voter count, then the
 * book info row. Separately, collapse and expand move a playing video into a small floating window
 * and back. player.ready records whether that window is open: showSmallPlayer sets it, and
 * hideSmallPlayer and resetPlayer clear it.
 */
package com.obmelin.ui.widget;

import app.download.model.DownloadState;
import app.ui.detail.CategoryClickListener;
import app.ui.detail.TestYourselfClickListener;
import app.geetest.UiHelper;
import app.ui.AppUtils;

import android.content.Context;
import android.graphics.Point;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obmelin.DiguaApp;
import com.obmelin.R;
import com.obmelin.data.api.to.PackageTO;
import com.obmelin.data.api.to.ResourceDetailTO;
import com.obmelin.ui.widget.item.ListProgressBtn;

import java.math.BigDecimal;
import java.util.List;

public class ResDetailTopLayout extends DGFrameLayout {

    /**
     * Passed as the top, right and bottom drawable ids in the badge setters; a resource id of 0
     * means no drawable, so each badge shows only its left icon.
     */
    public static final int DEFAULT_VALUE = 0;
    public TextView nameView;
    public ImageView iconView;
    public IJKPlayer player;
    /** The same player, under the name the detail screen uses. */
    public IJKPlayer videoPlayer;
    public TextView cpNameView;
    public TextView categoryView;
    public TextView vpnView;
    public TextView googleView;
    public TextView networkView;
    public TextView runCountView;
    public TextView statusView;
    public TextView peopleCountView;
    public TextView gradeView;
    public View bookInfoContainer;
    public TextView bookInfoText;
    public TextView bookInfoLabel;
    public TextView ratingView;
    public TextView ratingUnitView;
    public ListProgressBtn downloadBtn;

    public ResDetailTopLayout(Context context) {
        super(context);
        initViews();
    }

    public ResDetailTopLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }


    /**
     * Both constructors call this, so every child field is bound before any other method runs. The
     * player is stored under two names that point to the same object, and IJKPlayer.releaseAll
     * runs on every construction once binding is done.
     */
    public final void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.res_detail_top_layout, this);

        iconView = (ImageView) findViewById(R.id.small_icon);
        nameView = (TextView) findViewById(R.id.name);
        cpNameView = (TextView) findViewById(R.id.vendor_name);
        categoryView = (TextView) findViewById(R.id.category);
        vpnView = (TextView) findViewById(R.id.need_vpn);
        networkView = (TextView) findViewById(R.id.need_network);
        googleView = (TextView) findViewById(R.id.need_google);
        runCountView = (TextView) findViewById(R.id.test_yourself);
        bookInfoContainer = findViewById(R.id.book_info_container);
        bookInfoText = (TextView) findViewById(R.id.book_info_text);
        bookInfoLabel = (TextView) findViewById(R.id.book_info);
        gradeView = (TextView) findViewById(R.id.app_grade);
        peopleCountView = (TextView) findViewById(R.id.user_count_to_grade);
        ratingView = (TextView) findViewById(R.id.ratting_level_text);
        ratingUnitView = (TextView) findViewById(R.id.ratting_level_unit);
        statusView = (TextView) findViewById(R.id.how_to_download);
        downloadBtn = (ListProgressBtn) findViewById(R.id.quick_download_btn);
        player = findViewById(R.id.player);
        videoPlayer = player;
        IJKPlayer.releaseAll();
    }

    /**
     * The run-count entry shows only when runCount is at least 3, with a listener built from this
     * view and the count; 2 hides it and 3 shows it. When isGame is false the three badges keep
     * their visibility, and the non-game path in setStatus restyles them afterwards.
     */
    public final void updateRunCount(int runCount, boolean isGame) {

        if (isGame) {
            vpnView.setVisibility(View.GONE);
            networkView.setVisibility(View.GONE);
            googleView.setVisibility(View.GONE);
        }

        if (3 <= runCount) {
            runCountView.setVisibility(VISIBLE);
            runCountView.setOnClickListener(new TestYourselfClickListener(this, runCount));
        } else {
            runCountView.setVisibility(GONE);
        }
    }

    public ListProgressBtn getDownloadButton() {
        return downloadBtn;
    }

    /** The score (grade) text. */
    public TextView getScoreView() {
        return gradeView;
    }

    /**
     * Last value given to setScore, read only by hasScore; it starts at 0, which hasScore treats
     * as no score.
     */
    private float score;

    public DGImageView getIconView() {
        // The cast assumes the small_icon view in the inflated layout is a DGImageView; any other
        // type throws ClassCastException here.
        return (DGImageView) iconView;
    }

    public com.viewpagerindicator.CirclePageIndicator getSnapshotIndicator() {
        return (com.viewpagerindicator.CirclePageIndicator) findViewById(R.id.snapshot_indicator);
    }

    public void setName(String name) {
        nameView.setText(name);
    }

    public void setType(String type) {
        categoryView.setText(type);
    }

    public void setStars(int stars) {
        ((android.widget.RatingBar) findViewById(R.id.res_detail_top_stars)).setRating(stars);
    }

    /** The grade text; a score of 0 counts as none (see hasScore). */
    public void setScore(float score) {
        this.score = score;
        // Locale.US keeps a dot as the separator whatever the device locale, and one decimal is
        // always shown, so 7 becomes "7.0".
        gradeView.setText(String.format(java.util.Locale.US, "%.1f", score));
    }

    /**
     * Only strictly positive scores count; 0, which is also the starting value, and negatives
     * return false.
     */
    public boolean hasScore() {
        return score > 0;
    }

    public void setFileSize(long size) {
        ((TextView) findViewById(R.id.res_detail_top_size)).setText(app.ui.UiUtils.formatSizeTwoDecimals(size));
    }

    /** App bar collapsed: the playing video moves to the small window. */
    public void collapse() {
        showSmallPlayer();
    }

    /** App bar expanded: the small window goes back into the header. */
    public void expand() {
        hideSmallPlayer();
    }

    /** After the players were released, no small window is open any more. */
    public void resetPlayer() {
        // Only the flag is cleared and no window is closed here; this lets the next collapse open
        // a small window again.
        player.ready = false;
    }

    public ListProgressBtn getDownloadBtn() {
        return downloadBtn;
    }

    /**
     * The drawable and the text color are picked as a pair from the flag, and the Google and
     * network badges use the same color pair.
     */
    private void setNeedVPN(boolean needVPN) {
        int drawableId = needVPN ? R.drawable.res_detail_top_layout_drawable_id_2 : R.drawable.res_detail_top_layout_drawable_id_5;
        vpnView.setCompoundDrawablesWithIntrinsicBounds(drawableId, DEFAULT_VALUE, DEFAULT_VALUE, DEFAULT_VALUE);
        int textColor = needVPN ? getResources().getColor(R.color.res_detail_top_layout_text_color_2) : getResources().getColor(R.color.res_detail_top_layout_text_color);
        vpnView.setTextColor(textColor);
    }

    private void setNeedGoogle(boolean need) {
        int drawableId = need ? R.drawable.res_detail_top_layout_drawable_id : R.drawable.res_detail_top_layout_drawable_id_4;
        googleView.setCompoundDrawablesWithIntrinsicBounds(drawableId, DEFAULT_VALUE, DEFAULT_VALUE, DEFAULT_VALUE);

        // Only the Google badge has its text set here; the VPN and network badges keep the text
        // from the layout.
        googleView.setText(R.string.res_detail_top_layout_google_view_text);
        int textColor = need ? getResources().getColor(R.color.res_detail_top_layout_text_color_2) : getResources().getColor(R.color.res_detail_top_layout_text_color);
        googleView.setTextColor(textColor);
    }

    private void setNeedNet(boolean needNet) {
        int drawableId = needNet ? R.drawable.res_detail_top_layout_drawable_id_3 : R.drawable.res_detail_top_layout_drawable_id_6;
        networkView.setCompoundDrawablesWithIntrinsicBounds(drawableId, DEFAULT_VALUE, DEFAULT_VALUE, DEFAULT_VALUE);
        int textColor = needNet ? getResources().getColor(R.color.res_detail_top_layout_text_color_2) : getResources().getColor(R.color.res_detail_top_layout_text_color);
        networkView.setTextColor(textColor);
    }

    /**
     * Counts below 1000 are shown as a plain number. Larger counts are shown in thousands with one
     * decimal, rounded down, plus a "k": 1999 gives 1.9k and 1000 gives 1.0k. getGrade must be
     * non-null, which setGrade checks before calling this.
     */
    private void setPeopleCnt(ResourceDetailTO resourceDetailTO) {
        if (resourceDetailTO.getGrade().getPersonCnt() < 1000) {
            String people = String.format(getResources().getString(R.string.res_detail_top_layout_format), resourceDetailTO.getGrade().getPersonCnt());
            peopleCountView.setText(people);
        } else {
            float a = (float) resourceDetailTO.getGrade().getPersonCnt() / 1000;
            BigDecimal b = new BigDecimal(a).setScale(1, BigDecimal.ROUND_DOWN);
            String people = String.format(getResources().getString(R.string.res_detail_top_layout_format_2), b.toString() + "k");
            peopleCountView.setText(people);
        }
    }

    /**
     * A missing grade object or a grade of 0 or less puts placeholder texts in both the grade and
     * voter-count views and returns. Otherwise the raw text set first is replaced in both
     * branches. Grades below 10 round half up on the digits String.valueOf prints, so 8.65 becomes
     * 8.7, and 10 or more shows as "10".
     */
    private void setGrade(ResourceDetailTO resourceDetailTO) {
        if (resourceDetailTO.getGrade() == null || resourceDetailTO.getGrade().getGrade() <= 0) {
            gradeView.setText(getResources().getString(R.string.res_detail_top_layout_grade_view_text));
            peopleCountView.setText(getResources().getString(R.string.res_detail_top_layout_people_count_view_text));
            return;
        }

        float grade = resourceDetailTO.getGrade().getGrade();
        gradeView.setText(String.valueOf(grade));

        if (resourceDetailTO.getGrade().getGrade() < 10) {
            BigDecimal b = new BigDecimal(String.valueOf(grade)).setScale(1, BigDecimal.ROUND_HALF_UP);
            gradeView.setText(context.getResources().getString(R.string.res_detail_top_layout_grade_view_text_2, b.toString()));
        } else {
            gradeView.setText(context.getResources().getString(R.string.res_detail_top_layout_grade_view_text_2, "10"));
        }
        setPeopleCnt(resourceDetailTO);
    }

    /**
     * 设置分级文字及单位
     *
     * @param maturity
     */
    private void setRatting(int maturity) {
        // Values 1 to 4 each pick their own text; 0, negatives and anything above 4 fall back to
        // the text used for 1. The unit text is the same for every value.
        switch (maturity) {
            case 1:
                ratingView.setText(getResources().getString(R.string.res_detail_top_layout_rating_view_text));
                break;
            case 2:
                ratingView.setText(getResources().getString(R.string.res_detail_top_layout_rating_view_text_2));
                break;
            case 3:
                ratingView.setText(getResources().getString(R.string.res_detail_top_layout_rating_view_text_3));
                break;
            case 4:
                ratingView.setText(getResources().getString(R.string.res_detail_top_layout_rating_view_text_4));
                break;
            default:
                ratingView.setText(getResources().getString(R.string.res_detail_top_layout_rating_view_text));
        }

        ratingUnitView.setText(getResources().getString(R.string.res_detail_top_layout_rating_unit_view_text));
    }

    /**
     * 设置状态信息
     *
     * @param resourceDetailTO
     */
    private void setStatus(ResourceDetailTO resourceDetailTO) {
        String statusStr;
        if (resourceDetailTO.getResourceType() == 5) {
            updateRunCount(resourceDetailTO.getUserRunCount(), true);

            if (resourceDetailTO.getBigEvent() != null) {
                long date = resourceDetailTO.getBigEvent().getActivityDate();
                // The date format follows UiHelper.dayDiff: 0 gives only the time, a positive
                // count adds month and day, and a negative count gives the full date without the
                // time.
                long dayCnt = UiHelper.dayDiff(date);
                String formatStr;

                if (dayCnt == 0) {
                    formatStr = UiHelper.formatDate(date, "HH:mm");
                } else if (dayCnt > 0) {
                    formatStr = UiHelper.formatDate(date, "MM-dd HH:mm");
                } else {
                    formatStr = UiHelper.formatDate(date, "yyyy-MM-dd");
                }

                statusStr = getContext().getString(R.string.res_detail_top_layout_status_str, formatStr, resourceDetailTO.getBigEvent().getName());
                setStatus(statusStr);
            } else {
                // Without an event the operation status is used as it is, and a null or empty one
                // hides the status view.
                statusStr = resourceDetailTO.getOperationStatus();
                setStatus(statusStr);
            }


            findViewById(R.id.divider).setVisibility(GONE);
        } else {
            // Only this branch restyles the three badges from their need flags, and the empty
            // string hides the status view.
            updateRunCount(resourceDetailTO.getUserRunCount(), false);
            setNeedVPN(resourceDetailTO.isNeedVPN());
            setNeedGoogle(resourceDetailTO.isNeedGoogle());
            setNeedNet(resourceDetailTO.isNeedNetwork());
            setStatus("");
        }
    }

    /**
     * Returns early when the player is not visible, a small window is already open, or nothing is
     * playing. The window is half the screen's short side wide with a 16:9 height, so a short side
     * of 1080 gives 540 by 303 because 4860 / 16 truncates. autoPlayDelay then becomes 323.
     */
    public void showSmallPlayer() {
        if (player.getVisibility() != VISIBLE || player.ready || !player.isPlaying()) {
            return;
        }

        int width = DiguaApp.screenShortSide / 2;
        int height = width * 9 / 16;
        IJKPlayer.autoPlayDelay = height + 20;
        FrameLayout playerCtn = player.player.showSmallVideo(new Point(width, height), false, false);
        // If no window was created, ready stays false, so a later collapse can try again.
        if (playerCtn == null) {
            return;
        }

        ((RelativeLayout.LayoutParams) playerCtn.findViewById(R.id.text_ctn).getLayoutParams()).bottomMargin = 0;
        ((ViewGroup) playerCtn.getParent()).setPadding(0, 0, 20, 20);
        // Set last, so ready is true only for a window that opened and had its layout adjusted.
        player.ready = true;
    }

    public void hideSmallPlayer() {
        // This runs before the guard, so the total duration is applied again on every expand, even
        // when no small window is open.
        player.setTotalDuration(player.totalDuration);
        if (player.getVisibility() != VISIBLE || !player.ready) {
            return;
        }

        player.ready = false;
        player.player.hideSmallVideo();
    }

    /**
     * appTO must not be null. The vendor line ends up GONE on every path and only its text
     * differs: the short name for type 5 when it is not empty, otherwise the vendor name. The
     * category listener receives the whole appTO.
     */
    public void setTopView(final ResourceDetailTO appTO) {
        UiHelper.loadImage(getContext(), iconView, appTO.getIconUrl(), appTO.getCornerIconType());
        nameView.setText(appTO.getName());

        if (appTO.getResourceType() == 5) {
            if (!TextUtils.isEmpty(appTO.getCpShortName())) {
                cpNameView.setVisibility(GONE);
                cpNameView.setText(appTO.getCpShortName());
            } else {
                cpNameView.setVisibility(View.GONE);
            }
        } else {
            cpNameView.setVisibility(View.GONE);
            cpNameView.setText(appTO.getVendorName());
        }

        List<PackageTO> packageTOList = appTO.getPackages();
        if (packageTOList == null || packageTOList.isEmpty()) {
            appTO.getPublishDate();
        } else {
            packageTOList.get(0).getCreateDate();
        }

        categoryView.setText(appTO.getCategoryName());
        categoryView.setOnClickListener(new CategoryClickListener(appTO));

        setStatus(appTO);
        setRatting(appTO.getRatting());
        setGrade(appTO);
        setBookInfo(appTO);
    }

    /**
     * The container is never hidden here. With no book description it shows the download
     * description, or "0" when that is empty too. With a book description, REGISTER or HASREGISTER
     * shows the book description. Any other state shows the download description, and if that is
     * empty the container keeps its earlier visibility.
     */
    private void setBookInfo(ResourceDetailTO resourceDetailTO) {
        if (TextUtils.isEmpty(resourceDetailTO.getBookDesc())) {
            if (TextUtils.isEmpty(resourceDetailTO.getDownDesc())) {
                bookInfoContainer.setVisibility(View.VISIBLE);
                bookInfoText.setText("0");
                bookInfoLabel.setText(getResources().getString(R.string.res_detail_top_layout_book_info_label_text));
            } else {
                bookInfoContainer.setVisibility(View.VISIBLE);
                bookInfoText.setText(resourceDetailTO.getDownDesc());
                bookInfoLabel.setText(getResources().getString(R.string.res_detail_top_layout_book_info_label_text));
            }
        } else {
            DownloadState state = AppUtils.getResourceStatus(context, resourceDetailTO);

            if (state != DownloadState.REGISTER && state != DownloadState.HASREGISTER) {
                if (TextUtils.isEmpty(resourceDetailTO.getDownDesc())) {
                    //do noting
                } else {
                    bookInfoContainer.setVisibility(View.VISIBLE);
                    bookInfoText.setText(resourceDetailTO.getDownDesc());
                    bookInfoLabel.setText(getResources().getString(R.string.res_detail_top_layout_book_info_label_text));
                }
            } else {
                bookInfoContainer.setVisibility(View.VISIBLE);
                bookInfoText.setText(resourceDetailTO.getBookDesc());
                bookInfoLabel.setText(getResources().getString(R.string.res_detail_top_layout_book_info_label_text));
            }
        }
    }

    private void setStatus(String statusStr) {
        // TextUtils.isEmpty treats null like "", so a missing status also hides the view.
        if (TextUtils.isEmpty(statusStr)) {
            statusView.setVisibility(GONE);
        } else {
            statusView.setVisibility(VISIBLE);
            statusView.setText(statusStr);
        }
    }
}
