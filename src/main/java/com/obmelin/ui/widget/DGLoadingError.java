/*
 * Footer row shown when a list fails to load. It inflates the list_footer_error layout, then
 * replaces the layout params of its alert image, retry text and message text so every size scales
 * with scalX. init order matters: initTextView places the message RIGHT_OF the image and LEFT_OF
 * retry using their ids, so both views must already be looked up. The row height is fixed at 60 *
 * scalX. Clicks on retry go to whatever listener setRetryOnClick supplies.
 */
package com.obmelin.ui.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obmelin.R;
import com.obmelin.util.UiUtil;

public class DGLoadingError extends DGRelativeLayout {

    View view;

    RelativeLayout.LayoutParams progressBarLayoutParams;
    RelativeLayout.LayoutParams imageLP;
    RelativeLayout.LayoutParams retryLP;
    RelativeLayout.LayoutParams textViewLayoutParams;

    ImageView image;
    TextView retry;
    TextView textView;

    public DGLoadingError(Context context) {
        super(context);
        init();
        this.setBackgroundResource(R.drawable.bg_listitem);
        this.setGravity(Gravity.CENTER);
    }

    protected void init() {
        // Computed here, before any dimension, because every size below multiplies by it. For
        // example, scalX 1.5 gives a 90 px row and a 36 px icon.
        scalX = UiUtil.getScalX(context, UiUtil.isPad(context));
        // Inflated without a parent, so the explicit params set below decide its size inside this
        // layout.
        view = LayoutInflater.from(context).inflate(R.layout.list_footer_error, null);
        // The 5 px top and bottom padding is not scaled.
        view.setPadding(0, 5, 0, 5);
        view.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, (int) (60f * scalX)));
        initImage();
        initRetry();
        initTextView();
        addView(view);
    }

    protected void initImage() {
        imageLP = new LayoutParams((int) (24 * scalX), (int) (24 * scalX));
        imageLP.addRule(RelativeLayout.CENTER_VERTICAL);
        // Left margin 40 * scalX from the edge and 20 * scalX before the message text.
        imageLP.setMargins((int) (40f * scalX), 0, (int) (20f * scalX), 0);

        image = (ImageView) view.findViewById(R.id.image);
        image.setLayoutParams(imageLP);
        image.setBackgroundResource(R.drawable.ic_dialog_alert);
    }

    protected void initRetry() {
        retryLP = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        retryLP.addRule(RelativeLayout.CENTER_VERTICAL);
        retryLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // Right-aligned with a 40 * scalX gap, mirroring the image's left margin.
        retryLP.setMargins(0, 0, (int) (40f * scalX), 0);

        retry = (TextView) view.findViewById(R.id.retry);
        retry.setGravity(Gravity.CENTER);
        retry.setPadding((int) (15f * scalX), (int) (5f * scalX), (int) (5f * scalX),
                (int) (5f * scalX));
        // setTextSize(float) treats the value as sp. Dividing by the inherited density means that
        // with scalX 1.5 and density 1.5 the result is 18.
        retry.setTextSize(18f * scalX / density);
        retry.setLayoutParams(retryLP);
    }

    protected void initTextView() {
        textViewLayoutParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        // Depends on the image and retry ids from the inflated layout, so the message fills only
        // the space between them.
        textViewLayoutParams.addRule(RelativeLayout.RIGHT_OF, image.getId());
        textViewLayoutParams.addRule(RelativeLayout.LEFT_OF, retry.getId());
        textViewLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        textView = (TextView) view.findViewById(R.id.text);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(21f * scalX / density);
        textView.setLayoutParams(textViewLayoutParams);
    }

    /**
     * Valid only after construction, since retry is assigned inside init.
     */
    public void setRetryOnClick(View.OnClickListener onClickListener) {
        retry.setOnClickListener(onClickListener);
    }

}
