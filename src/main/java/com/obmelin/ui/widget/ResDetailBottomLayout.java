/*
 * Positions three bottom panels over a ViewPager: the download and action buttons, the comment bar
 * and the review bar. Each panel slides up from below the bottom edge on its own page and sinks
 * again while the user swipes away. The pager drives this through pageChangeListener:
 * onPageScrolled maps the scrolled position onto firstPos, commentPos and reviewPos and calls
 * layoutPageView, which moves a child with child.layout rather than with layout params. onLayout
 * repeats that placement at rest so that a layout pass does not undo it, but only once
 * onSizeChanged has set layoutHeight. The remaining setters wire the buttons to callers' click
 * handlers, asking for confirmation before a download on a mobile network, and switch between the
 * single download button and the left/right pair.
 */
package com.obmelin.ui.widget;

import android.content.Context;
import android.content.DialogInterface;
import androidx.viewpager.widget.ViewPager;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.obmelin.R;
import com.obmelin.data.enums.DownloadStatus;
import com.obmelin.ui.widget.item.ListProgressBtn;
import com.obmelin.util.LoadingDialog2;
import com.obmelin.util.NetHelpers;

/**
 * 滚动底层
 */
public class ResDetailBottomLayout extends DGFrameLayout {

    /**
     * Fraction of a page swipe at which a panel is fully hidden: the outgoing page's panel sinks
     * over the first half of the swipe and the incoming page's panel rises over the second half.
     */
    private final float midpoint = 0.5f;

    /**
     * Page index that setCommentPos assigns; onPageScrolled also compares it against lastPage -
     * commentPos as a page gap.
     */
    private final int VIEW_ZINGDEX_1 = 1;

    /**
     * Page index that setReviewPos assigns.
     */
    private final int VIEW_ZINGDEX_2 = 2;

    /**
     * Holds the single download button and its text; it is shown in place of otherBtnLayout, which
     * holds leftBtn and rightBtn, and never together with it.
     */
    private View downloadLayout;

    private View otherBtnLayout;

    private ListProgressBtn downloadBtn;

    private TextView downloadText;

    private TextView leftBtn;

    private TextView rightBtn;

    private View moreDownloadBtn;

    /**
     * Action panel that slides with the pager; it is tied to page 0 (firstPos at rest) and to the
     * pages after reviewPos.
     */
    private View btnLayout;

    /**
     * Each of these panels is shown only while the pager is on commentPos or reviewPos
     * respectively.
     */
    private ViewGroup commentLayout;

    private ViewGroup reviewLayout;

    private ImageView likeButton;

    /**
     * Height of this view, taken in onSizeChanged; a panel is hidden by putting its top here, just
     * below the visible area, and shown fully by putting its top btnsHeight above. Stays 0 until
     * the first size change.
     */
    private int layoutHeight;

    /**
     * Pixel height every panel is laid out with, read from R.dimen.detail_bottom_btns_height.
     */
    private int btnsHeight;

    /**
     * Pager positions of the detail, comment and review pages; all are 0 until a setter assigns
     * them.
     */
    private int firstPos, commentPos, reviewPos;

    /**
     * Page from the latest onPageScrolled or setSelection; onLayout uses it to rebuild the resting
     * arrangement.
     */
    private int currentPage;

    private ViewPager.OnPageChangeListener externalPageListener;

    /**
     * Extra callback run after a download-starting click (status UNDOWNLOADED, UPGRADABLE or
     * PREDOWNLOAD) on the download or right button.
     */
    private View.OnClickListener downloadClickListener;

    /**
     * Single instance returned by both getPageChangeListener and getTabListener; it places the
     * panels first and then forwards each event to externalPageListener when one is set.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            if (externalPageListener != null) {
                externalPageListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            // Saved first so that onLayout can reapply this page's arrangement if a layout pass
            // happens mid-swipe.
            currentPage = position;

            // On page 0 the button panel belongs to the current page, so it sinks over the first
            // half of a swipe toward page 1.
            if (position == 0) { // headerview
                layoutPageView(btnLayout, position, position, positionOffset);
            } else if (position > reviewPos) {
                if (position == reviewPos + 1) {
                    if (layoutHeight != btnLayout.getBottom()) {
                        layoutPageView(btnLayout, position, position,
                                positionOffset);
                    }
                } else {
                    layoutPageView(btnLayout, position, position, 0);
                }
            } else if (position == reviewPos) {
                // Swiping from the review page to the next, the panel is treated as the next
                // page's, so it rises over the second half of the swipe.
                layoutPageView(btnLayout, position + 1, position,
                        positionOffset);
            } else if (position == commentPos) {
                // lastPage still holds the previous callback's position here: with commentPos 1
                // and lastPage 3 the gap 2 is greater than 1 and the panel is moved, while
                // lastPage 1 or 2 leaves it where it is.
                if (VIEW_ZINGDEX_1 < lastPage - commentPos) {
                    layoutPageView(btnLayout, position + 1, position,
                            positionOffset);
                }
            }
            // The comment and review panels are always placed against their own pages, so each one
            // is hidden away from its page.
            layoutPageView(commentLayout, commentPos, position, positionOffset);
            layoutPageView(reviewLayout, reviewPos, position, positionOffset);

            // Updated only after use, so the comment-page check above compares against the
            // previous callback's position.
            lastPage = position;

            if (externalPageListener != null) {
                externalPageListener.onPageScrolled(position, positionOffset,
                        positionOffsetPixels);
            }
        }

        public void onPageScrollStateChanged(int state) {
            if (externalPageListener != null) {
                externalPageListener.onPageScrollStateChanged(state);
            }
        };
    };

    public ResDetailBottomLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public ResDetailBottomLayout(Context context) {
        super(context);
        initViews();
    }

    /**
     * Moves child to where it stands when the pager is at currentPos and scrolled by
     * positionOffset, given that the panel belongs to page position. halfOffset is how much of the
     * panel shows: with btnsHeight 100 and offset 0.2 it is |0.2 - 0.5| * 100 * 2 = 60, so the top
     * sits 60 px above layoutHeight. The current page's panel shows for offsets up to 0.5, the
     * next page's panel from 0.5 on, and any other panel sits wholly below layoutHeight. At offset
     * 0 only the current page's panel shows, at full height.
     */
    private void layoutPageView(View child, int position, int currentPos,
            float positionOffset) {

        float halfOffset = Math.abs(positionOffset - midpoint) * btnsHeight * 2;
        if (positionOffset != 0) {
            if (currentPos == position) {
                if (positionOffset <= midpoint) {
                    child.layout(0, (int) (layoutHeight - halfOffset), viewWidth,
                            (int) (layoutHeight - halfOffset + btnsHeight));
                } else {
                    child.layout(0, layoutHeight, viewWidth, layoutHeight + btnsHeight);
                }
            } else if (currentPos == position - 1) {
                if (positionOffset >= midpoint) {
                    child.layout(0, (int) (layoutHeight - halfOffset), viewWidth,
                            (int) (layoutHeight - halfOffset + btnsHeight));
                } else {
                    child.layout(0, layoutHeight, viewWidth, layoutHeight + btnsHeight);
                }
            } else {
                child.layout(0, layoutHeight, viewWidth, layoutHeight + btnsHeight);
            }
        } else {
            if (currentPos == position) {
                child.layout(0, layoutHeight - btnsHeight, viewWidth, layoutHeight);
            } else {
                child.layout(0, layoutHeight, viewWidth, layoutHeight + btnsHeight);
            }
        }
    }

    /**
     * super.onLayout returns the children to their layout-file positions, so the panels are
     * re-placed here as at offset 0 for the resting page. On page 0 the button panel is placed
     * against firstPos, and past reviewPos it is shown. On the pages in between, it keeps the
     * position super.onLayout gave it.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
            int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (layoutHeight != 0) {
            if (currentPage == 0) {
                layoutPageView(btnLayout, firstPos, currentPage, 0);
            } else if (currentPage > reviewPos) {
                layoutPageView(btnLayout, currentPage, currentPage, 0);
            }
            layoutPageView(commentLayout, commentPos, currentPage, 0);
            layoutPageView(reviewLayout, reviewPos, currentPage, 0);
        }
    }

    private int lastPage = 0;

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The measured height becomes the line that panels are parked below; onLayout does nothing
        // until this is nonzero.
        layoutHeight = getMeasuredHeight();
    }

    public ViewGroup getCommentLayout() {
        return commentLayout;
    }

    public ViewGroup getReviewLayout() {
        return reviewLayout;
    }

    public ViewPager.OnPageChangeListener getPageChangeListener() {
        return pageChangeListener;
    }

    /**
     * Fixed indices: comment page 1 and review page 2, with setFirstPos putting the detail page at
     * 0. setMode and setCommentTabIndex also write commentPos, so the last of these calls wins.
     */
    public void setCommentPos() {
        commentPos = VIEW_ZINGDEX_1;
    }

    public void setFirstPos() {
        firstPos = 0;
    }

    public void setReviewPos() {
        reviewPos = VIEW_ZINGDEX_2;
    }

    /** Puts the panels where they stand for the pager's page position. */
    public void setSelection(int position) {
        currentPage = position;
        lastPage = position;
        // lastPage is reset as well, so the comment-page check in onPageScrolled does not compare
        // against a position from before the jump; requestLayout leads to onLayout, which places
        // the panels for the new page.
        requestLayout();
    }

    /** The page that the comment panel belongs to (the detail tab passes its comment tab). */
    public void setMode(int commentPage) {
        commentPos = commentPage;
    }

    /**
     * Read only by onLayout while the pager rests on page 0, where the button panel shows only if
     * this is 0.
     */
    public void setDetailTabIndex(int page) {
        firstPos = page;
    }

    public void setCommentTabIndex(int page) {
        commentPos = page;
    }

    /** The listener the detail tab's page indicator hands its page changes to. */
    public ViewPager.OnPageChangeListener getTabListener() {
        // Same instance that getPageChangeListener returns.
        return pageChangeListener;
    }

    /**
     * Called from both constructors: it reads the panel height, inflates detail_res_bottom into
     * this view and then looks up every child the other methods use, so the lookups must follow
     * the inflate.
     */
    private void initViews() {

        btnsHeight = getResources().getDimensionPixelOffset(
                R.dimen.detail_bottom_btns_height);

        LayoutInflater.from(getContext()).inflate(R.layout.detail_res_bottom,
                this);

        downloadLayout = findViewById(R.id.download_layout);
        otherBtnLayout = findViewById(R.id.other_btn_layout);

        commentLayout = (ViewGroup) findViewById(R.id.comment_layout);
        reviewLayout = (ViewGroup) findViewById(R.id.review_layout);

        likeButton = (ImageView) findViewById(R.id.btn_like);

        moreDownloadBtn = findViewById(R.id.btn_more_download);

        downloadBtn = (ListProgressBtn) findViewById(R.id.btn_download);

        downloadText = (TextView) findViewById(R.id.btn_download_text);

        leftBtn = (TextView) findViewById(R.id.btn_left);

        rightBtn = (TextView) findViewById(R.id.btn_right);

        btnLayout = findViewById(R.id.btn_layout);
        // Registering a listener, even an empty one, makes btnLayout clickable, so taps on its
        // bare area are consumed by it and do not pass to views beneath.
        btnLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

    }

    public void hideBtnLayout() {
        btnLayout.setVisibility(View.GONE);
    }

    public void showCommentLayout() {
        commentLayout.setVisibility(View.VISIBLE);
    }

    public void hideReviewLayout() {
        reviewLayout.setVisibility(View.GONE);
    }

    public void setLikeListener(View.OnClickListener like) {
        likeButton.setOnClickListener(like);
    }

    public void setMoreDownloadListener(View.OnClickListener more) {
        moreDownloadBtn.setOnClickListener(more);
    }

    /**
     * Wraps download so that the click runs at once when the device is not on a mobile network,
     * when status is null, or when status is INSTALLED, DOWNLOADED or UPGRADING_DOWNLOADED. Any
     * other status on a mobile network first shows LoadingDialog2's confirmation and runs download
     * from its callback. status is fixed when the listener is set, so a later status change is
     * seen only after this method is called again.
     */
    public void setDownloadListener(final View.OnClickListener download,
            final DownloadStatus status) {
        final View.OnClickListener listener = new View.OnClickListener() {

            @Override
            public void onClick(final View v) {

                if (!(NetHelpers.isMobileNetwork(getContext()))
                        || status == null
                        || status.equals(DownloadStatus.INSTALLED)
                        || status.equals(DownloadStatus.DOWNLOADED)
                        || status.equals(DownloadStatus.UPGRADING_DOWNLOADED)) {

                    download.onClick(v);
                    // The follow-up runs only for statuses that start a download; on this direct
                    // path those statuses occur only off a mobile network.
                    if (status == DownloadStatus.UNDOWNLOADED
                            || status == DownloadStatus.UPGRADABLE
                            || status == DownloadStatus.PREDOWNLOAD) {
                        if (downloadClickListener != null) {
                            downloadClickListener.onClick(v);
                        }
                    }

                    return;
                }

                // The same two steps as the direct path, run from the dialog callback with the
                // view from the original click.
                LoadingDialog2.showConfirm(new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        download.onClick(v);

                        if (status == DownloadStatus.UNDOWNLOADED
                                || status == DownloadStatus.UPGRADABLE
                                || status == DownloadStatus.PREDOWNLOAD) {
                            if (downloadClickListener != null) {
                                downloadClickListener.onClick(v);
                            }
                        }
                    }
                });
            }
        };
        downloadBtn.setOnClickListener(listener);
    }

    /**
     * Same network and status check as setDownloadListener, but the left button never triggers
     * downloadClickListener.
     */
    public void setLeftListener(final View.OnClickListener left,
            final DownloadStatus status) {
        final View.OnClickListener listener = new View.OnClickListener() {

            @Override
            public void onClick(final View v) {

                if (!(NetHelpers.isMobileNetwork(getContext()))
                        || status == null
                        || status.equals(DownloadStatus.INSTALLED)
                        || status.equals(DownloadStatus.DOWNLOADED)
                        || status.equals(DownloadStatus.UPGRADING_DOWNLOADED)) {

                    left.onClick(v);
                } else {
                    LoadingDialog2
                    .showConfirm(new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog,
                                int which) {

                            left.onClick(v);
                        }
                    });
                }
            }
        };
        leftBtn.setOnClickListener(listener);
    }

    /**
     * Same flow as setDownloadListener, including the downloadClickListener follow-up, applied to
     * rightBtn.
     */
    public void setRightListener(final View.OnClickListener right,
            final DownloadStatus status) {
        final View.OnClickListener listener = new View.OnClickListener() {

            @Override
            public void onClick(final View v) {

                if (!(NetHelpers.isMobileNetwork(getContext()))
                        || status == null
                        || status.equals(DownloadStatus.INSTALLED)
                        || status.equals(DownloadStatus.DOWNLOADED)
                        || status.equals(DownloadStatus.UPGRADING_DOWNLOADED)) {

                    right.onClick(v);

                    if (status == DownloadStatus.UNDOWNLOADED
                            || status == DownloadStatus.UPGRADABLE
                            || status == DownloadStatus.PREDOWNLOAD) {
                        if (downloadClickListener != null) {
                            downloadClickListener.onClick(v);
                        }
                    }

                    return;
                }

                LoadingDialog2.showConfirm(new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        right.onClick(v);

                        if (status == DownloadStatus.UNDOWNLOADED
                                || status == DownloadStatus.UPGRADABLE
                                || status == DownloadStatus.PREDOWNLOAD) {
                            if (downloadClickListener != null) {
                                downloadClickListener.onClick(v);
                            }
                        }
                    }
                });
            }
        };
        rightBtn.setOnClickListener(listener);
    }

    /**
     * Re-enables all three buttons even when text is null or empty, in which case the layout is
     * left unchanged. Otherwise it switches to the single-button layout, blanks the button's own
     * label and shows text in downloadText instead.
     */
    public void setDownloadText(SpannableStringBuilder text) {
        downloadBtn.setEnabled(true);
        leftBtn.setEnabled(true);
        rightBtn.setEnabled(true);
        if (TextUtils.isEmpty(text)) {
            return;
        }
        downloadLayout.setVisibility(View.VISIBLE);
        otherBtnLayout.setVisibility(View.GONE);

        downloadBtn.setText("");
        downloadBtn.invalidate();

        downloadText.setText(text);

        downloadText.setVisibility(View.VISIBLE);
    }

    /**
     * Only text[0] is used, and the array must hold at least one element. The label goes on the
     * button itself and downloadText is hidden, the reverse of setDownloadText.
     */
    public void setDownloadLabels(String[] text) {
        downloadBtn.setEnabled(true);
        leftBtn.setEnabled(true);
        rightBtn.setEnabled(true);

        downloadLayout.setVisibility(View.VISIBLE);
        otherBtnLayout.setVisibility(View.GONE);

        downloadBtn.setText(text[0]);
        downloadBtn.invalidate();

        downloadText.setText("");
        downloadText.setVisibility(View.GONE);
    }

    /**
     * Hands the status to the progress button to draw and switches to the single-button layout
     * without touching enabled state or labels.
     */
    public void setDownloadState(DownloadStatus status) {
        downloadBtn.setDownloadStatus(status);

        downloadLayout.setVisibility(View.VISIBLE);
        otherBtnLayout.setVisibility(View.GONE);
    }

    /**
     * Same as setButtonTexts.
     */
    public void setButtonTextIds(int... res) {
        setButtonTexts(res);
    }

    /**
     * Takes string resource ids: one id shows the single download button with that label, and two
     * ids show the left/right pair labelled in order. Any other count only re-enables the buttons,
     * moreDownloadBtn included, and leaves the visible layout as it was.
     */
    public void setButtonTexts(int... res) {
        downloadBtn.setEnabled(true);
        leftBtn.setEnabled(true);
        rightBtn.setEnabled(true);
        moreDownloadBtn.setEnabled(true);

        if (res.length == 1) {
            downloadLayout.setVisibility(View.VISIBLE);
            otherBtnLayout.setVisibility(View.GONE);

            downloadBtn.setText(res[0]);
            downloadBtn.invalidate();

            downloadText.setText("");
            downloadText.setVisibility(View.GONE);
        } else if (res.length == 2) {
            downloadLayout.setVisibility(View.GONE);
            otherBtnLayout.setVisibility(View.VISIBLE);

            leftBtn.setText(res[0]);
            rightBtn.setText(res[1]);
        }
    }

    public void setDownloadEnabled(boolean enabled) {
        downloadBtn.setEnabled(enabled);
    }

    /**
     * When liked and animated, the pressed image scales from half to full size around its center
     * over 500 ms, and the animation listener does nothing. Without animation the pressed image is
     * set directly, and unliked restores the plain image.
     */
    public void setLikeState(boolean isLiked, boolean animated) {
        if (isLiked) {
            if (animated) {
                ScaleAnimation a = new ScaleAnimation(0.5f, 1.0f, 0.5f, 1.0f,
                        Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f);
                a.setDuration(500);
                a.setAnimationListener(new android.view.animation.Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {

                    }
                });
                likeButton.setImageResource(R.drawable.detail_btn_like_pressed);
                likeButton.startAnimation(a);
            } else {
                likeButton.setImageResource(R.drawable.detail_btn_like_pressed);
            }
        } else {
            likeButton.setImageResource(R.drawable.detail_btn_like);
        }
    }

    /**
     * getRightBtn and getRightButton return the same view, as do getDownloadBtn and
     * getDownloadButton.
     */
    public View getRightBtn() {
        return rightBtn;
    }

    public View getDownloadBtn() {
        return downloadBtn;
    }

    public void setLeftClickListener(View.OnClickListener left, DownloadStatus status) {
        setLeftListener(left, status);
    }

    public void setRightClickListener(View.OnClickListener right, DownloadStatus status) {
        setRightListener(right, status);
    }

    /** The comment screen shows no download buttons and no review tab. */
    public void setupCommentMode() {
        hideBtnLayout();
        hideReviewLayout();
    }

    /** The comment screen's bar is the comment layout. */
    public void setupCommentBar() {
        showCommentLayout();
    }

    public View getRightButton() {
        return rightBtn;
    }

    public View getDownloadButton() {
        return downloadBtn;
    }

    public View getMoreDownloadButton() {
        return moreDownloadBtn;
    }

    /**
     * The download and right-button wrappers read this at click time, so it may be set before or
     * after them.
     */
    public void setDownloadClickListener(View.OnClickListener downloadClickListener) {
        this.downloadClickListener = downloadClickListener;
    }
}
