/*
 * A custom View that serves as a list-row action button. It draws a rounded background, an
 * optional border, a progress fill clipped to the current ratio and a centred label, and changes
 * its colours, text and click handler according to a DownloadState. Callers bind it through bind
 * or the two-argument setBtnStatus, which stores the download id (registering with EventBus),
 * stores the resource and then applies the state. While attached with a positive id, it reads the
 * current state from DownloadStateTracker and re-applies the state for each TimedCount event
 * carrying its id. The setters write into shared Paint objects that onDraw reads, and touches swap
 * in pressed colours until release.
 */
package com.obmelin.ui.widget.item;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.device.DeviceUtils;
import app.account.AccountManager;
import app.api2.ApiUrls;
import app.download.action.DownloadInstallClickListener;
import app.download.model.DownloadState;
import app.data.request.BaseRequest;
import app.data.request.TypedRequest;
import app.backup.task.DownloadStateTracker;
import app.download2.DownloadTaskManager;
import app.event.TimedCount;
import app.gift.GiftDetailFragment;
import app.pay.OrderResponseListener;
import app.pay.OrderTypeToken;
import app.pay.PayHelper;
import app.item.action.ListBtnCollectClick;
import app.item.action.ListBtnDetailClick;
import app.item.action.ListBtnFavoriteClick;
import app.geetest.UiHelper;
import app.ui.ActivityHolder;
import app.ui.AppUtils;
import app.ui.UiUtils;

import com.obmelin.DiguaApp;
import com.obmelin.R;
import com.obmelin.data.api.to.ResourceTO;

import java.util.HashMap;

public class ListProgressBtn extends View {
    /**
     * Setters change colour and size on these paints rather than on fields alone, so the paints
     * must exist before any setter runs; initAttributes creates them first.
     */
    public Paint textPaint;
    public Paint backgroundPaint;
    public Paint progressPaint;
    public Paint borderPaint;
    public Paint subTextPaint;

    public float textSize;
    public int progressColor;
    public int backgroundColor;
    public int borderColor;
    public int progressPressedColor;
    public int backgroundPressedColor;

    /**
     * Read from colour resources in initAttributes and reused by the state branches that fall back
     * to the plain look.
     */
    public int defaultTextColor;
    public int defaultBackgroundColor;
    public DownloadState status;
    public String downloadingText;
    public String retryText;
    public int cornerRadius;
    public String text;
    public boolean hasText;
    /**
     * Fraction of the width covered by the progress fill; setProgressRation keeps it between 0 and
     * 1.
     */
    public float progressRatio;
    public boolean drawBorder;
    public boolean showSize;
    /**
     * Tracks whether this view is registered with the default EventBus, so attach and
     * setDownloadId register at most once; detach and setDownloadId(0) reset it.
     */
    public boolean registered;

    /**
     * Zero means no download is bound; onAttachedToWindow only looks up state when the value is
     * positive.
     */
    public long downloadId;
    public int minWidth;
    public int minHeight;
    public RectF progressRect;
    public RectF bounds;
    public RectF borderRect;
    public float strokeWidth;
    /**
     * These two rectangles are reused by onDraw to measure text, so drawing allocates no new Rect
     * per frame.
     */
    public Rect primaryTextBounds =new Rect();
    public Rect secondaryTextBounds = new Rect();

    /**
     * When false, onDraw skips the progress fill entirely, whatever progressRatio holds.
     */
    public boolean drawProgress = false;

    public ResourceTO resourceTO;

    public ListProgressBtn(Context context) {
        super(context);
        initAttributes(context, null);
    }

    public ListProgressBtn(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        initAttributes(context, attrs);
    }

    public ListProgressBtn(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    public final void initAttributes(final Context context, final AttributeSet attrs) {

        // With a null AttributeSet (the one-argument constructor), every read below returns its
        // supplied default. The numeric indexes address entries of the ListProgressButton
        // styleable.
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ListProgressButton);

        // Default 20 is in raw pixels, not scaled by density.
        this.textSize = a.getDimensionPixelSize(11,
                20);
        this.progressColor = a.getColor(5,
                Color.GREEN);
        this.backgroundColor = a.getColor(0,
                Color.BLUE);
        this.borderColor = a.getColor(2,
                Color.GRAY);
        a.getColor(9,
                Color.BLACK);
        this.backgroundPressedColor = a.getColor(1,
                Color.DKGRAY);
        progressPressedColor = a.getColor(6,
                Color.RED);
        this.progressRatio = a.getFloat(7, 0);
        this.cornerRadius = (int) a.getDimension(3, 10);
        this.text = a.getString(8);
        this.drawBorder=a.getBoolean(4, true);
        this.showSize=a.getBoolean(10, false);


        // The TypedArray must be recycled after the last read and not touched afterwards.
        a.recycle();


        // getColor(int) on Resources is the older, theme-less lookup.
        this.defaultTextColor = getResources().getColor(R.color.list_progress_btn_default_text_color);
        this.defaultBackgroundColor = getResources().getColor(R.color.list_progress_btn_default_background_color);


        this.downloadingText = getResources().getString(R.string.action_progress_btn_text);
        this.retryText = getResources().getString(R.string.ijk_video_player_confirm_text);

        // Raw pixel values, not scaled by density, returned by the getSuggestedMinimum overrides
        // and used by onMeasure.
        minHeight = 40;
        minWidth = 100;
        progressPaint = new Paint();
        backgroundPaint = new Paint();
        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint = new Paint();
        subTextPaint = new Paint();
        textPaint.setTextAlign(Paint.Align.CENTER);
        progressPaint.setStyle(Paint.Style.FILL);
        backgroundPaint.setStyle(Paint.Style.FILL);
        borderPaint.setStyle(Paint.Style.STROKE);
        // The border stroke is 1dp thick; onDraw insets the border rectangle by half of it.
        strokeWidth = DiguaApp.dpToPx(1.0F);
        borderPaint.setStrokeWidth(strokeWidth);
        subTextPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setAntiAlias(true);
        textPaint.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        progressPaint.setAntiAlias(true);
        backgroundPaint.setAntiAlias(true);
        borderPaint.setAntiAlias(true);
        subTextPaint.setAntiAlias(true);
        progressRect = new RectF();
        bounds = new RectF();
        borderRect = new RectF();
        // Runs after the paints exist, because setTextColor, setTextSize and the colour setters
        // below write into them.
        setText(this.text);

        setTextColor(defaultTextColor);
        setTextSize(textSize);
        setProgressColor(progressColor);
        // Passes defaultBackgroundColor, and setBackgroundColor stores it in backgroundColor, so
        // the styled background colour read earlier is replaced here.
        setBackgroundColor(defaultBackgroundColor);
        setBorderColor(borderColor);
        // Passes the value already in the field, so setCornerRadius's inequality check keeps the
        // styled radius as it is.
        setCornerRadius(cornerRadius);
        setDrawBorder(drawBorder);
    }

    public long getDownloadId() {
        return this.downloadId;
    }

    public float getProgressRation() {
        return this.progressRatio;
    }

    public ResourceTO getResourceTO() {
        return this.resourceTO;
    }

    @Override
    public int getSuggestedMinimumHeight() {
        return this.minHeight;
    }

    @Override
    public int getSuggestedMinimumWidth() {
        return this.minWidth;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The stored status code is looked up in DownloadStateTracker's task map; a missing task
        // gives -1, which skips both registration and the state refresh.
        if (this.downloadId > 0) {
            int code;
            if (DownloadStateTracker.downloadTasks.containsKey(this.downloadId)) {
                code = DownloadStateTracker.downloadTasks.get(this.downloadId).status;
            } else {
                code = -1;
            }
            // Registering before the refresh means TimedCount events posted after this point also
            // reach onEventMainThread. The registered flag keeps a second attach from registering
            // twice.
            if (code >= 0) {
                if (!registered) {
                    registered = true;
                    de.greenrobot.event.EventBus.getDefault().register(this);
                }
                setBtnStatus(DownloadState.fromCode(code));
            }
        }
    }

    @Override
    public void onDetachedFromWindow() {
        // Clearing the flag lets the next onAttachedToWindow register again.
        registered = false;
        de.greenrobot.event.EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }

    /**
     * This set of four states selects the "downloading" label and layout in onDraw's size branch.
     */
    public final boolean isDownloading() {
        return status == DownloadState.DOWNLOADING
                || status == DownloadState.UPGRADING_DOWNLOADING
                || status == DownloadState.WAITING
                || status == DownloadState.CONNECTING;
    }

    /**
     * The second state set used by onDraw's size branch. A status in neither set falls through to
     * the single-line label.
     */
    public final boolean isPausedOrFailed() {
        return status == DownloadState.PAUSED
                || status == DownloadState.RETRY
                || status == DownloadState.DOWNLOADERROR
                || status == DownloadState.DELETED;
    }

    @Override
    public void onDraw(Canvas canvas) {
        int layoutWidth = getWidth();
        int layoutHeight = getHeight();
        // Example: width 200 and ratio 0.25 give a fill 50 pixels wide.
        float progressWidth = progressRatio * layoutWidth;
        bounds.set(0, 0, layoutWidth, layoutHeight);
        canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, backgroundPaint);

        if (this.drawBorder) {
            // Insetting by half the stroke keeps the whole 1dp stroke inside the view; a stroke on
            // the edge itself would be half clipped.
            borderRect.set(strokeWidth / 2, strokeWidth / 2, layoutWidth - strokeWidth / 2, layoutHeight - strokeWidth / 2);
            canvas.drawRoundRect(borderRect, cornerRadius, cornerRadius, borderPaint);
        }

        if (this.drawProgress) {
            // Draws the full rounded shape but clips it to the progress width, so the left corners
            // stay rounded and the right edge is a straight cut. save and restore keep the clip
            // from affecting the text drawn next.
            canvas.save();
            progressRect.set(0, 0, layoutWidth, layoutHeight);
            canvas.clipRect(0, 0, progressWidth, layoutHeight);
            canvas.drawRoundRect(progressRect, cornerRadius, cornerRadius, progressPaint);
            canvas.restore();
        }

        if (hasText) {
            int xPos = (getWidth() / 2);
            // The two-part layout is used only with showSize set and a status in one of the two
            // state sets. It overwrites textPaint's size with 15sp, and that size stays on the
            // paint for later single-line draws until setTextSize runs again.
            if (showSize && status != null && ( isPausedOrFailed() || isDownloading())) {
                textPaint.setTextSize(UiUtils.spToPx(15, getContext()));
                subTextPaint.setTextSize(UiUtils.spToPx(11, getContext()));
                // Everything after the first two characters of text becomes the smaller second
                // part, so text must have at least two characters here or substring throws.
                String secondaryText = text.substring(2);
                textPaint.getTextBounds(downloadingText, 0, downloadingText.length(), primaryTextBounds);
                subTextPaint.getTextBounds(secondaryText, 0, secondaryText.length(), secondaryTextBounds);
                Paint.FontMetricsInt fontMetricsInt = textPaint.getFontMetricsInt();
                Paint.FontMetricsInt fontMetricsIntSub = subTextPaint.getFontMetricsInt();
                // Centres each font box vertically. Example: height 40, top -20, bottom 5 gives
                // (40 - 5 - 20) / 2 = 7 with integer division, then 7 + 20 = 27 as the baseline.
                int baseline = (getMeasuredHeight() - fontMetricsInt.bottom + fontMetricsInt.top) /2 - fontMetricsInt.top;
                int subBaseline = (getMeasuredHeight() - fontMetricsIntSub.bottom + fontMetricsIntSub.top) /2 - fontMetricsIntSub.top;
                if (status == DownloadState.DOWNLOADING
                        || status == DownloadState.UPGRADING_DOWNLOADING
                        || status == DownloadState.WAITING
                        || status == DownloadState.CONNECTING) {
                    canvas.drawText(downloadingText, (getMeasuredWidth()- primaryTextBounds.width() - secondaryTextBounds.width()) / 2 + 45, baseline, textPaint);
                }else if (status == DownloadState.PAUSED
                        || status == DownloadState.RETRY
                        || status == DownloadState.DOWNLOADERROR
                        || status == DownloadState.DELETED){
                    canvas.drawText(retryText, (getMeasuredWidth()- primaryTextBounds.width() - secondaryTextBounds.width()) / 2 + 45, baseline, textPaint);
                }
                // The second part starts after the primary label's measured width, plus the fixed
                // pixel offset shown.
                canvas.drawText(secondaryText, ( (getMeasuredWidth()- primaryTextBounds.width() - secondaryTextBounds.width()) / 2) + primaryTextBounds.width() + 115 , subBaseline, subTextPaint);

            }else {
                // ascent is negative, so subtracting the average of descent and ascent centres the
                // glyphs. Example: height 40, ascent -15, descent 4 gives 20 + 5.5, truncated to
                // 25. The x position is the centre because textPaint aligns to the centre.
                int yPos = (int) ((getHeight() / 2) - ((textPaint.descent() + textPaint.ascent()) / 2));
                canvas.drawText(text, xPos, yPos, textPaint);
            }
        }
    }

    /**
     * Invoked by EventBus on the main thread for each posted TimedCount. The timestamp field is
     * matched against this view's downloadId, and count carries the state code passed to
     * DownloadState.fromCode.
     */
    public void onEventMainThread(TimedCount count) {
        if (count.timestamp != this.downloadId) {
            return;
        }
        setBtnStatus(DownloadState.fromCode(count.count));

    }

    @Override
    public void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {

        // These values come from the overrides above (100 by 40 pixels), not from the View
        // defaults.
        int minHeight = getSuggestedMinimumHeight();
        int minWidth = getSuggestedMinimumWidth();

        int w;
        int h;


        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);


        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);


        // EXACTLY takes the parent's size. AT_MOST takes the smaller of the limit and the minimum,
        // so a 300-pixel limit with minWidth 100 gives 100. UNSPECIFIED takes the minimum.
        if (widthMode == MeasureSpec.EXACTLY) {
            w = widthSize;
        } else {
            if (widthMode == MeasureSpec.AT_MOST) {
                w = Math.min(widthSize, minWidth);
            } else {
                w = minWidth;
            }

        }

        if (heightMode == MeasureSpec.EXACTLY) {
            h = heightSize;
        } else {
            if (heightMode == MeasureSpec.AT_MOST) {
                h = Math.min(heightSize, minHeight);
            } else {
                h = minHeight;
            }

        }
        setMeasuredDimension(w, h);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Pressed colours are swapped in only for a clickable view. Release or cancel restores
        // progressColor and backgroundColor, which hold whatever the last setter stored.
        if (this.isClickable()) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    progressPaint.setColor(progressPressedColor);
                    backgroundPaint.setColor(backgroundPressedColor);
                    invalidate();
                    break;
                case MotionEvent.ACTION_UP:
                    // Fall through
                case MotionEvent.ACTION_CANCEL:
                    progressPaint.setColor(progressColor);
                    backgroundPaint.setColor(backgroundColor);
                    invalidate();
                    break;
            }
        }
        // Delegating to super keeps the standard click dispatch, so the listener set by
        // setBtnStatus still fires on release.
        return super.onTouchEvent(event);
    }

    @Override
    public void setBackgroundColor(int color) {
        // Unlike the View method it overrides, this only recolours the paint used by onDraw. It
        // sets no background drawable and does not invalidate.
        backgroundColor = color;
        backgroundPaint.setColor(color);
    }

    public void setBackgroundPressedColor(int color) {
        if (backgroundPressedColor != color) {
            backgroundPressedColor = color;
        }
    }

    public void setBorderColor(int color) {
        borderColor = color;
        borderPaint.setColor(color);
    }

    /** The older status enum; its constants carry the same names as DownloadState's. */
    public void setDownloadStatus(com.obmelin.data.enums.DownloadStatus status) {
        // valueOf throws IllegalArgumentException when DownloadState has no constant with the same
        // name.
        setBtnStatus(DownloadState.valueOf(status.name()));
    }

    public void setBtnStatus(DownloadState _status) {

        // The status is stored before the switch, so a null state is recorded and then throws on
        // ordinal().
        status = _status;
        // Branches are keyed by declaration order in DownloadState, so reordering its constants
        // changes which branch each state takes. In Java the default label's position does not
        // matter: any ordinal not listed reaches it. Each branch resets clickability, progress
        // drawing, text and colours because the view may carry the look of an earlier state.
        switch (_status.ordinal()) {
            case 0:
                setClickable(false);
                setEnabled(false);
                setDrawProgress(false);
                setText(R.string.news_btn_download);
                setTextColor(Color.WHITE);
                setBackgroundColor(getResources().getColor(R.color.action_progress_btn_background_color));
                setBackgroundPressedColor(getResources().getColor(R.color.action_progress_btn_background_pressed_color));
                setDrawBorder(false);
                break;
            default:
                setClickable(false);
                setEnabled(false);
                setDrawProgress(false);
                setDrawBorder(false);
                setText(_status.label);
                setTextColor(defaultTextColor);
                setBackgroundColor(defaultBackgroundColor);
                setBackgroundPressedColor(getResources().getColor(R.color.action_progress_btn_background_pressed_color_3));
                break;
            case 2:
            case 3:
            case 5:
            case 11:
                // Progress is refreshed only when a resource is bound; otherwise the previous
                // ratio is drawn.
                if (resourceTO != null) {
                    setProgressRation(DownloadStateTracker.getProgress(resourceTO));
                }
                setClickable(true);
                setEnabled(true);
                setDrawProgress(true);
                // With showSize, the label gets a bracketed progress text appended, which onDraw's
                // size branch later splits off after the first two characters.
                if(showSize){
                    setText(getResources().getString(R.string.ijk_video_player_confirm_text)+"("+ DownloadStateTracker.getProgressText(resourceTO)+")");
                }else{
                    setText(R.string.ijk_video_player_confirm_text);
                }
                setTextColor(getResources().getColor(R.color.forum_tag_click_listener_selected_tag_view_text_color));
                setBackgroundColor(getResources().getColor(R.color.action_progress_btn_background_color));
                setBackgroundPressedColor(getResources().getColor(R.color.action_progress_btn_background_pressed_color));
                setProgressColor(getResources().getColor(R.color.action_progress_btn_background_color_3));
                setProgressPressedColor(getResources().getColor(R.color.action_progress_btn_background_pressed_color_3));
                setDrawBorder(false);
                // setOnClickListener runs after setClickable(true); Android's setOnClickListener
                // also makes the view clickable.
                setOnClickListener(new ListBtnFavoriteClick(this));
                break;
            case 4:
            case 6:
            case 14:
            case 18:
                if (resourceTO != null) {
                    setProgressRation(DownloadStateTracker.getProgress(resourceTO));
                }
                setClickable(true);
                setEnabled(true);
                setDrawProgress(true);
                if(showSize){
                    setText(getResources().getString(R.string.action_progress_btn_text)+"("+ DownloadStateTracker.getProgressText(resourceTO)+")");
                }else{
                    setText(R.string.action_progress_btn_text);
                }
                setTextColor(getResources().getColor(R.color.forum_tag_click_listener_selected_tag_view_text_color));
                setBackgroundColor(getResources().getColor(R.color.action_progress_btn_background_color));
                setBackgroundPressedColor(getResources().getColor(R.color.action_progress_btn_background_pressed_color));
                setProgressColor(getResources().getColor(R.color.action_progress_btn_background_color_3));
                setProgressPressedColor(getResources().getColor(R.color.action_progress_btn_background_pressed_color_3));
                setDrawBorder(false);
                setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener reads the downloadId field when clicked, so it acts on
                        // whatever id is bound at that moment.
                        DownloadTaskManager.getInstance(getContext()).deleteTask(downloadId);
                    }
                });
                break;
            case 20:
                setClickable(false);
                setEnabled(false);
                setDrawProgress(false);
                setText(R.string.action_progress_btn_text_2);
                setTextColor(Color.WHITE);
                setBackgroundColor(getResources().getColor(R.color.action_progress_btn_background_color));
                setBackgroundPressedColor(getResources().getColor(R.color.action_progress_btn_background_pressed_color));
                setDrawBorder(false);
                break;
            case 13:
                setClickable(true);
                setEnabled(true);
                setDrawProgress(false);
                setText(R.string.news_btn_download);
                setTextColor(defaultTextColor);
                setBackgroundColor(defaultBackgroundColor);
                setBackgroundPressedColor(getResources().getColor(R.color.action_progress_btn_background_pressed_color_3));
                setDrawBorder(false);
                // Clearing the listener removes any handler left by a previous state, so a click
                // here only fires the pressed-colour feedback.
                setOnClickListener(null);
                break;
            case 17:
                setClickable(true);
                setEnabled(true);
                setDrawProgress(false);
                setText(R.string.news_html_builder_text_2);
                setTextColor(defaultTextColor);
                setBackgroundColor(defaultBackgroundColor);
                setBackgroundPressedColor(getResources().getColor(R.color.action_progress_btn_background_pressed_color_3));
                setDrawBorder(false);
                break;
            case 12:
            case 15:
            case 19:
                setClickable(true);
                setEnabled(true);
                setDrawProgress(false);
                setText(R.string.news_html_builder_text_3);
                setTextColor(Color.WHITE);
                setBackgroundColor(getResources().getColor(R.color.action_progress_btn_background_color_3));
                setBackgroundPressedColor(getResources().getColor(R.color.action_progress_btn_background_pressed_color_3));
                setDrawBorder(false);
                // Reads resourceTO without a null check, so these three states require a bound
                // resource; the two-argument setBtnStatus sets it before the switch.
                setOnClickListener(new DownloadInstallClickListener(AppUtils.getSelectedPackage(resourceTO), this, resourceTO,
                        getContext(), resourceTO.getResourceType()));
                break;
            case 16:
                setClickable(true);
                setEnabled(true);
                setDrawProgress(false);
                setText(R.string.news_html_builder_text);
                setTextColor(getResources().getColor(R.color.topic_like_callback_like_view_text_color));
                setBackgroundColor(getResources().getColor(R.color.forum_tag_click_listener_selected_tag_view_text_color));
                setBackgroundPressedColor(getResources().getColor(R.color.forum_tag_click_listener_selected_tag_view_text_color));
                setBorderColor(getResources().getColor(R.color.topic_like_callback_like_view_text_color));
                setDrawBorder(true);
                break;
            case 21:
                setClickable(true);
                setEnabled(true);
                setDrawProgress(false);
                setText(R.string.list_progress_btn_text_4);
                setTextColor(getResources().getColor(R.color.list_progress_btn_text_color));
                setBackgroundColor(getResources().getColor(R.color.list_progress_btn_background_color));
                setBackgroundPressedColor(getResources().getColor(R.color.list_progress_btn_background_pressed_color));
                setBorderColor(getResources().getColor(R.color.list_progress_btn_text_color));
                setDrawBorder(false);
                // Holds a reference to this view, so the click handler can read the bound resource
                // and state when clicked.
                setOnClickListener(new ListBtnDetailClick(this));
                break;
            case 22:

                setClickable(true);
                setEnabled(true);
                setDrawProgress(false);
                setText(R.string.list_progress_btn_text_2);
                setTextColor(getResources().getColor(R.color.list_progress_btn_text_color));
                setBackgroundColor(getResources().getColor(R.color.list_progress_btn_background_color));
                setBackgroundColor(getResources().getColor(R.color.forum_tag_click_listener_selected_tag_view_text_color));
                setBackgroundPressedColor(getResources().getColor(R.color.forum_tag_click_listener_selected_tag_view_text_color));
                setBorderColor(getResources().getColor(R.color.list_progress_btn_text_color));
                setDrawBorder(true);
                setOnClickListener(new ListBtnCollectClick(this));
                break;
            case 23:
                setClickable(true);
                setEnabled(true);
                setDrawProgress(false);
                setText(R.string.list_progress_btn_text_3);
                setTextColor(defaultTextColor);
                setBackgroundColor(defaultBackgroundColor);
                setBackgroundPressedColor(getResources().getColor(R.color.action_progress_btn_background_pressed_color_3));
                setDrawBorder(false);
                break;
            case 24://立即购买
                setClickable(true);
                setEnabled(true);
                setDrawProgress(false);
                // Formats the amount from resourceTO into the label, so this state also requires a
                // bound resource.
                setText(getContext().getString(R.string.list_progress_btn_text, resourceTO.getAmount()));
                setTextColor(defaultTextColor);
                setBackgroundColor(defaultBackgroundColor);
                setBackgroundPressedColor(getResources().getColor(R.color.action_progress_btn_background_pressed_color_3));
                setDrawBorder(false);
                // The UNPAID status passed here makes setActionListener's activation check fail,
                // so after any mobile-network dialog the click runs this listener directly.
                setActionListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Context context = v.getContext();
                        resourceTO.getAmount();
                        // The anonymous class reads the resourceTO field when clicked, not when
                        // bound, so rebinding the view changes which resource is ordered.
                        String orderName = resourceTO.getName();
                        String resourceId = "" + resourceTO.getId();
                        boolean xFlag = PayHelper.payFlag;
                        // Rapid repeat taps return before any login check or order request.
                        if (DeviceUtils.isFastClick()) {
                            return;
                        }
                        // Without a logged-in user, only the login prompt is shown, with request
                        // code 2010, and no order is created.
                        if (AccountManager.currentUser == null)
                            UiUtils.requireLogin(ActivityHolder.context, 2010);
                        else {
                            HashMap<String, String> params2 = new HashMap<String, String>();
                            params2.put("resourceId", resourceId);
                            String payUrl = app.util.StringUtils.joinPath(ApiUrls.PAY_CREATE_ORDER, ApiUrls.encryptedApiUri);
                            // The order request is built for the encrypted API path with a single
                            // resourceId parameter; OrderResponseListener receives the response
                            // after reload() sends it.
                            BaseRequest request = new TypedRequest<>(context, payUrl, params2, new OrderTypeToken().getType());
                            request.addListener(new OrderResponseListener(context, orderName, resourceId));
                            request.reload();
                        }
                    }
                }, DownloadState.UNPAID, resourceTO);
                break;

        }
        // A single redraw covers every branch, since the setters above only change fields and
        // paints.
        invalidate();
    }

    public void setCornerRadius(int cornerRadius) {
        if (this.cornerRadius != cornerRadius) {
            // Converts the dp value to pixels, rounding to the nearest pixel: 10 at density 2
            // gives (int) 20.5 = 20. An argument equal to the stored value is left unconverted.
            this.cornerRadius = (int) (cornerRadius * getResources().getDisplayMetrics().density + 0.5f);
        }
    }

    public void setDownloadId(long id) {
        // An id of 0 unbinds: the flag is cleared and the view leaves EventBus, so it receives no
        // further TimedCount events.
        if (id == 0) {
            this.downloadId = id;
            registered = false;
            de.greenrobot.event.EventBus.getDefault().unregister(this);
        } else {
            if (this.downloadId != id) {
                this.downloadId = id;
            }
            // Any non-zero id, negative included, registers once here. onAttachedToWindow
            // registers only when the id is positive and a stored task exists.
            if (!registered) {
                registered = true;
                de.greenrobot.event.EventBus.getDefault().register(this);
            }
        }
    }

    public void setDrawBorder(boolean drawBorder) {
        this.drawBorder = drawBorder;
    }

    public void setDrawProgress(boolean drawProgress) {
        this.drawProgress = drawProgress;
    }

    public void setProgressColor(int color) {
        progressColor = color;
        progressPaint.setColor(color);
    }

    public void setProgressPressedColor(int color) {
        if (progressPressedColor != color) {
            progressPressedColor = color;
        }
    }

    public void setProgressRation(float ration) {
        // Clamps into 0 to 1: -0.2 becomes 0 and 1.3 becomes 1. NaN fails both comparisons and is
        // stored unchanged.
        if (ration < 0) {
            this.progressRatio = 0;
        } else if (ration > 1) {
            this.progressRatio = 1;
        } else {
            this.progressRatio = ration;
        }
    }

    public void setResourceTO(ResourceTO resourceTO) {
        this.resourceTO = resourceTO;
    }

    public void setText(String text) {
        // Null and empty strings both clear hasText, so onDraw skips the label.
        this.hasText = !TextUtils.isEmpty(text);
        this.text = text;
    }

    public void setTextColor(int color) {
        // Both paints take the same colour, so the two parts of the size layout always match.
        subTextPaint.setColor(color);
        textPaint.setColor(color);
    }

    public void setTextSize(float textSize) {
        // Stores the size and applies it to textPaint, replacing any 15sp size left there by
        // onDraw's size branch.
        this.textSize = textSize;
        textPaint.setTextSize(textSize);
    }

    public void bind(DownloadState status, ResourceTO resourceTO) {
        setBtnStatus(status, resourceTO);
    }

    public void setBtnStatus(DownloadState _status, ResourceTO resourceTO) {
        // The id and resource must be set before the state is applied, because several branches
        // read resourceTO for progress, the install listener or the price. getDownloadId is called
        // on the resource, so it must not be null.
        setDownloadId(resourceTO.getDownloadId());
        setResourceTO(resourceTO);
        setBtnStatus(_status);
    }

    public void setActionListener(final OnClickListener listener, final DownloadState status, final ResourceTO resource) {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                // On a mobile network the action waits for the dialog's confirm button. For
                // REGISTER no dialog is shown, so on a mobile network the click does nothing.
                if (UiHelper.isMobileNetwork(getContext())) {
                    DialogInterface.OnClickListener confirmListener = new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            handleAction(v);
                        }
                    };
                    if (DownloadState.REGISTER != status) {
                        UiHelper.showPermissionDialog(confirmListener);
                    }
                }else{
                    handleAction(v);
                }
            }

            public final void handleAction(final View v) {
                int activationItem = resource.getActivationItem();
                // The activation dialog appears only for a resource with a non-zero activation
                // item in the UNDOWNLOADED state; every other case runs the wrapped listener
                // directly.
                if (activationItem!=0&&DownloadState.UNDOWNLOADED == status) {
                    if (activationItem == 1) {
                        DialogInterface.OnClickListener confirmListener = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // On confirm, opens the gift detail fragment for this resource id,
                                // titled with its name and the gift suffix.
                                String title = resource.getName() + ActivityHolder.context.getString(R.string.channel_gift_suffix);
                                Bundle bundle = new Bundle();
                                bundle.putLong("id", resource.getId());
                                bundle.putBoolean("hasTitle", true);
                                UiHelper.startSimpleFragment(ActivityHolder.context, title, GiftDetailFragment.class.getName(), bundle);
                            }
                        };
                        UiHelper.showActivationDialog(resource.getName(), activationItem, confirmListener);
                        // For activation item 1, the wrapped listener runs right after the dialog
                        // is shown, without waiting for confirmation; for other items it runs only
                        // from the dialog's confirm button.
                        listener.onClick(v);
                    }else{
                        DialogInterface.OnClickListener confirmListener = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                             listener.onClick(v);
                            }
                        };
                        UiHelper.showActivationDialog(resource.getName(), activationItem, confirmListener);
                    }
                } else {
                    listener.onClick(v);
                }
            }
        });
    }

    public void setText(int id) {
        // Resolves the resource string and applies the same empty check as setText(String).
        String t = getResources().getString(id);
        this.hasText = !TextUtils.isEmpty(t);
        this.text = t;
    }
}
