/*
 * A card for a scanned resource with an icon, title, category, file size and up to three buttons,
 * plus loading, error and result areas. initViews binds the children and styles the negative
 * button and the starting positive button. showError swaps the loading and result areas for an
 * error message picked from the Volley error type. Each button's text setter hides the button when
 * the text is empty and shows it otherwise, and its click listener is set on its own.
 */
package com.obmelin.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.ui.UiUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.obmelin.R;

public class ScanResultView extends FrameLayout {

    public ImageView icon;
    public TextView titleView;
    public TextView categoryView;
    public TextView fileSizeView;
    public Button negativeBtn;
    public Button neutralBtn;
    public Button positiveBtn;
    public View loadingView;
    public TextView errorText;
    public View extraView;

    public ScanResultView(Context context) {
        super(context);
        initViews(context);

    }

    public ScanResultView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public ScanResultView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public final void initViews(Context context) {
        // With a non-null parent, View.inflate attaches the layout to this view and returns this
        // view, so root and this find the same children.
        final View root = View.inflate(context, R.layout.scan_result_view, this);
        icon = (ImageView) root.findViewById(R.id.icon);
        titleView = (TextView) root.findViewById(com.obmelin.R.id.title);
        categoryView = (TextView) root.findViewById(com.obmelin.R.id.category_name);
        fileSizeView = (TextView) root.findViewById(com.obmelin.R.id.file_size);
        negativeBtn = (Button) findViewById(com.obmelin.R.id.negative_button);
        neutralBtn = (Button) findViewById(com.obmelin.R.id.neutral_button);
        positiveBtn = (Button) findViewById(com.obmelin.R.id.positive_button);
        loadingView = findViewById(com.obmelin.R.id.loading);
        errorText = (TextView) findViewById(com.obmelin.R.id.tv_error);
        extraView = findViewById(com.obmelin.R.id.scan_results);
        int color = getContext().getResources().getColor(R.color.system_message_adapter_context3);
        negativeBtn.setTextColor(color);
        negativeBtn.setBackgroundResource(R.drawable.scan_result_view_negative_btn_background_resource);

        // The positive button starts with its enabled look.
        setPositiveBtnEnable(true);

    }

    public void showError(VolleyError volleyError) {
        loadingView.setVisibility(View.GONE);
        errorText.setVisibility(View.VISIBLE);
        extraView.setVisibility(View.GONE);
        // A null error still switches to the error view but keeps the text the layout already had.
        // Timeout, auth-failure and network errors each pick their own message, and any other
        // subclass keeps the default assigned first.
        if (volleyError != null) {
            int resId = R.string.footer_loading_view_message_resource_3;
            if (volleyError instanceof TimeoutError) {
                resId = R.string.footer_loading_view_message_resource_2;
            } else if (volleyError instanceof AuthFailureError) {
                resId = R.string.footer_loading_view_message_resource;
            } else if (volleyError instanceof NetworkError) {
                resId = R.string.comment_like_failed;
            }
            errorText.setText(resId);
        }
    }

    public ImageView getIcon() {
        return icon;
    }

    public void setCategoryName(String categoryName) {
        categoryView.setText(categoryName);
    }

    public void setFileSize(long fileSize) {
        // Zero or negative sizes hide the view. A positive size sets the text without touching
        // visibility, so an earlier hide stays in effect.
        if (fileSize <= 0) {
            fileSizeView.setVisibility(View.GONE);
        } else {
            fileSizeView.setText(UiUtils.formatSizeTwoDecimals(fileSize));
        }
    }

    public void setNegativeBtnClickListener(OnClickListener listener) {
        negativeBtn.setOnClickListener(listener);
    }

    public void setNegativeBtnText(CharSequence text) {
        // TextUtils.isEmpty also covers null, so both null and "" hide the button.
        if (TextUtils.isEmpty(text)) {
            negativeBtn.setVisibility(View.GONE);
        } else {
            negativeBtn.setText(text);
            negativeBtn.setVisibility(View.VISIBLE);
        }
    }

    public void setNeutralBtnClickListener(OnClickListener listener) {
        neutralBtn.setOnClickListener(listener);
    }

    public void setNeutralBtnText(CharSequence text) {
        if (TextUtils.isEmpty(text)) {
            neutralBtn.setVisibility(View.GONE);
        } else {
            neutralBtn.setText(text);
            neutralBtn.setVisibility(View.VISIBLE);
        }
    }

    public void setPositiveBtnClickListener(OnClickListener listener) {
        positiveBtn.setOnClickListener(listener);
    }

    public void setPositiveBtnEnable(boolean enabled) {
        // Only the background and the text color change: white on the positive background, black
        // on the negative one. The enabled state is never touched, so the click listener fires
        // either way.
        if (enabled) {
            positiveBtn.setBackgroundResource(R.drawable.scan_result_view_positive_btn_background_resource);
            positiveBtn.setTextColor(0xFFFFFFFF);
        } else {
            positiveBtn.setBackgroundResource(R.drawable.scan_result_view_negative_btn_background_resource);
            positiveBtn.setTextColor(0xFF000000);
        }
    }

    public void setPositiveBtnText(CharSequence text) {
        if (TextUtils.isEmpty(text)) {
            positiveBtn.setVisibility(View.GONE);
        } else {
            positiveBtn.setText(text);
            positiveBtn.setVisibility(View.VISIBLE);
        }
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }
}
