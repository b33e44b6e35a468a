package com.obmelin.zxing.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.NoConnectionError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.obmelin.R;
import com.obmelin.ui.widget.DGImageView;
import com.obmelin.util.FileSizeFormatter;

/**
 * a combination showing results of a scan or an error.
 *
 */
public class ScanResultView extends FrameLayout {

    private DGImageView icon;
    private TextView title;
    private TextView categoryName;
    private TextView size;
    private Button negativeButton;
    private Button neutralButton;
    private Button positiveButton;
    private View contentView;
    private TextView errorTips;
    private View loadingView;

    public ScanResultView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public ScanResultView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ScanResultView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {

        // Inflating with this view as root attaches the layout as its children, so lookups on this
        // view and on the returned view find the same widgets.
        View view = View.inflate(context, R.layout.erweima_result_view, this);

        icon = (DGImageView) view.findViewById(R.id.icon);
        title = (TextView) view.findViewById(R.id.title);
        categoryName = (TextView) view.findViewById(R.id.category_name);
        size = (TextView) view.findViewById(R.id.size);

        negativeButton = (Button) findViewById(R.id.negative_button);
        neutralButton = (Button) findViewById(R.id.neutral_button);
        positiveButton = (Button) findViewById(R.id.positive_button);

        contentView = findViewById(R.id.content_view);
        errorTips = (TextView) findViewById(R.id.error_tips);

        loadingView = findViewById(R.id.loading_view);

        // The negative button always has dark text on a grey background. Only the positive
        // button's style can change later.
        int color = getContext().getResources().getColor(R.color.text_dark_black);
        negativeButton.setTextColor(color);

        negativeButton.setBackgroundResource(R.drawable.dialog_btn_grey);

        // The positive button starts out blue. Callers can switch it with setPositiveButtonStyle.
        setPositiveButtonStyle(true);

    }

    public final DGImageView getIcon() {
        return icon;
    }

    /**
     * set the title for positive button, hidden if null or empty is passed.
     * @param text the button title
     */
    public final void setPositiveText(CharSequence text) {
        // Text is only set when the button is shown, so a hidden button keeps whatever text it had
        // before.
        if (TextUtils.isEmpty(text)) {
            positiveButton.setVisibility(GONE);
        } else {
            positiveButton.setText(text);
            positiveButton.setVisibility(VISIBLE);
        }
    }

    /**
     * set listener for the negative action.
     * @param listener the press listener.
     */
    public final void setNegativeClickListener(OnClickListener listener) {
        negativeButton.setOnClickListener(listener);
    }

    /**
     * set listener for positive button.
     * @param listener the press listener.
     */
    public final void setPositiveClickListener(OnClickListener listener) {
        positiveButton.setOnClickListener(listener);
    }

    /**
     * specify the style for positive button.
     * @param isBlue true use blue button, false use grey button.
     */
    public final void setPositiveButtonStyle(boolean isBlue) {
        if (isBlue) {
            positiveButton.setBackgroundResource(R.drawable.dialog_btn_blue);
            // Colors are ARGB with full alpha: white text on blue, black text on grey.
            positiveButton.setTextColor(0xffffffff);
        } else {
            positiveButton.setBackgroundResource(R.drawable.dialog_btn_grey);
            positiveButton.setTextColor(0xff000000);
        }
    }

    /**
     * display the error.
     * @param error the error.
     */
    public final void showError(VolleyError error) {
        // Content, error tips and loading view are exclusive. Each show method makes exactly one
        // of them visible.
        contentView.setVisibility(GONE);
        errorTips.setVisibility(VISIBLE);
        loadingView.setVisibility(GONE);

        // With a null error the tips are still shown, keeping their previous text.
        if (error != null) {
            // Any other VolleyError type falls back to the generic request error message.
            int stringResId = R.string.error_request_error;
            if (error instanceof TimeoutError) {
                stringResId = R.string.error_connect_timeout;
            } else if (error instanceof AuthFailureError) {
                stringResId = R.string.error_authorization_failed;
            } else if (error instanceof NoConnectionError) {
                stringResId = R.string.no_connection;
            }
            errorTips.setText(stringResId);
        }
    }

    /**
     * display a result.
     * @param title the result title.
     * @param resultCategory the category of the result.
     * @param size the size of the result, hidden if not positive.
     */
    public final void showResult(String title, String resultCategory, long size) {
        errorTips.setVisibility(GONE);
        loadingView.setVisibility(GONE);
        contentView.setVisibility(VISIBLE);

        // Title and category are set without checks. Null or empty text leaves the field blank but
        // visible.
        this.title.setText(title);
        this.categoryName.setText(resultCategory);
        // A size of zero or less hides the field instead of showing a formatted 0.
        if (size <= 0) {
            this.size.setVisibility(GONE);
        } else {
            this.size.setText(FileSizeFormatter.formatSize(Long.valueOf(size)));
            this.size.setVisibility(VISIBLE);
        }

    }

    /**
     * show the loading view.
     */
    public final void showLoading() {
        contentView.setVisibility(GONE);
        errorTips.setVisibility(GONE);
        loadingView.setVisibility(VISIBLE);
    }


}
