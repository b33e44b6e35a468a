/*
 * Builds an alert dialog whose title, message, custom content, icon and up to three buttons are
 * stored by setters and applied to the inflated layout in onCreate. The title and message setters
 * also update their views once those exist. Button texts and listeners are read only in onCreate,
 * so they must be set before the dialog is first shown. Each button forwards its click to its
 * DialogInterface listener with the matching BUTTON_ constant, and negative and positive then
 * dismiss unless disableAutoDismiss was called. The window width is 90% of the screen's shorter
 * side.
 */
package com.obmelin.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obmelin.R;

public class CustomAlertDialog extends Dialog implements View.OnClickListener {

    private CharSequence title;

    private CharSequence message;

    private CharSequence negativeText;

    private CharSequence neutralText;

    private CharSequence positiveText;

    private android.content.DialogInterface.OnClickListener negativeListener;

    private android.content.DialogInterface.OnClickListener neutralListener;
    
    private android.content.DialogInterface.OnClickListener positiveListener;

    private TextView titleView;
    
    private LinearLayout contentLayout;
    
    private CheckBox checkBox;

    private Button negativeButton;

    private Button neutralButton;
    
    private Button positiveButton;

    private TextView messageView;
    
    private View buttonsLayout;
    
    private View customView;
    
    private ViewGroup.LayoutParams customLayoutParams;
    
    private int iconRes;
    
    /**
     * When true, negative and positive clicks dismiss after their listener runs; the neutral
     * button never dismisses.
     */
    private boolean autoDismiss = true;

    public CustomAlertDialog(Context context) {
        super(context, R.style.dialog);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Calls super because this class overrides setContentView(int) to store custom content;
        // the override would treat the dialog frame itself as custom content.
        super.setContentView(R.layout.dl_alert_dialog);
        
        WindowManager.LayoutParams p = getWindow().getAttributes();
        Display d = getWindow().getWindowManager().getDefaultDisplay(); 
        double widthPercent = 0.9;
        // Using the shorter side gives the same width in portrait and landscape. Example: a
        // 1080x1920 display gives 1080 * 0.9 = 972 pixels.
        int screenWidth = Math.min(d.getWidth(), d.getHeight());
        p.width = (int) (screenWidth * widthPercent);
        getWindow().setAttributes(p);
        
        titleView = (TextView) findViewById(R.id.title);
        contentLayout = (LinearLayout) findViewById(R.id.content);
        checkBox = (CheckBox)findViewById(R.id.my_check_box);
        negativeButton = (Button) findViewById(R.id.negative_button);
        negativeButton.setOnClickListener(this);
        neutralButton = (Button) findViewById(R.id.neutral_button);
        neutralButton.setOnClickListener(this);
        positiveButton = (Button) findViewById(R.id.positive_button);
        positiveButton.setOnClickListener(this);
        messageView = (TextView) findViewById(R.id.message);
        buttonsLayout = findViewById(R.id.buttons_layout);
        
        // The icon is applied only with a non-empty title, because the title view is hidden
        // otherwise.
        if (TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setText(title);
            titleView.setCompoundDrawablesWithIntrinsicBounds(iconRes, 0, 0, 0);
        }
        if (TextUtils.isEmpty(message)) {
            messageView.setVisibility(View.GONE);
        } else {
            messageView.setVisibility(View.VISIBLE);
            messageView.setText(message);
        }
        // Custom content is added only here, so a content view set after onCreate is stored but
        // never added.
        if (customView != null) {
            if (customLayoutParams == null) {
                contentLayout.addView(customView);
            } else {
                contentLayout.addView(customView, customLayoutParams);
            }
        }
        // With no button text at all the whole button row is hidden; otherwise each button shows
        // only if its own text is non-empty.
        if (TextUtils.isEmpty(neutralText)&&TextUtils.isEmpty(negativeText)&&TextUtils.isEmpty(positiveText)) {
            buttonsLayout.setVisibility(View.GONE);
        } else {
            if (TextUtils.isEmpty(negativeText)) {
                negativeButton.setVisibility(View.GONE);
            } else {
                negativeButton.setVisibility(View.VISIBLE);
                negativeButton.setText(negativeText);
            }
            // Without a neutral button, positive is blue with white text and negative is grey.
            // With a neutral button, all three are grey with dark text.
            if (TextUtils.isEmpty(neutralText)) {
                neutralButton.setVisibility(View.GONE);
                negativeButton.setBackgroundResource(R.drawable.dialog_btn_grey);
                negativeButton.setTextColor(getContext().getResources().getColor(R.color.text_dark_black));
                positiveButton.setBackgroundResource(R.drawable.dialog_btn_blue);
                positiveButton.setTextColor(Color.WHITE);
            } else {
                neutralButton.setVisibility(View.VISIBLE);
                neutralButton.setText(neutralText);
                
                int textColor = getContext().getResources().getColor(R.color.text_dark_black);
                
                negativeButton.setBackgroundResource(R.drawable.dialog_btn_grey);
                negativeButton.setTextColor(textColor);
                neutralButton.setBackgroundResource(R.drawable.dialog_btn_grey);
                neutralButton.setTextColor(textColor);
                positiveButton.setBackgroundResource(R.drawable.dialog_btn_grey);
                positiveButton.setTextColor(textColor);
            }
            if (TextUtils.isEmpty(positiveText)) {
                positiveButton.setVisibility(View.GONE);
            } else {
                positiveButton.setVisibility(View.VISIBLE);
                positiveButton.setText(positiveText);
            }
        }
    }

    /**
     * Inflates the layout without a parent and stores it as custom content; the dialog's own
     * layout is not replaced. The second setPadding call wins, so the view keeps the left and
     * right content spacing with no top or bottom padding.
     */
    @Override
    public final void setContentView(int layoutResId) {
        customView = LayoutInflater.from(getContext()).inflate(layoutResId, null);
        int left = customView.getResources().getDimensionPixelSize(R.dimen.dialog_content_left_space);
        int right = customView.getResources().getDimensionPixelSize(R.dimen.dialog_content_right_space);
        int top = customView.getResources().getDimensionPixelSize(R.dimen.dialog_content_top_space);
        int bottom = customView.getResources().getDimensionPixelSize(R.dimen.dialog_content_bottom_space);
        customView.setPadding(left, top, right, bottom);
        customView.setPadding(left, 0, right, 0);
    }
    
    /**
     * Like setContentView(int) for a ready view: it keeps only left and right spacing and is
     * stored, not shown, until onCreate adds it.
     */
    @Override
    public void setContentView(View view) {
        int left = view.getResources().getDimensionPixelSize(R.dimen.dialog_content_left_space);
        int right = view.getResources().getDimensionPixelSize(R.dimen.dialog_content_right_space);
        int top = view.getResources().getDimensionPixelSize(R.dimen.dialog_content_top_space);
        int bottom = view.getResources().getDimensionPixelSize(R.dimen.dialog_content_bottom_space);
        view.setPadding(left, top, right, bottom);
        view.setPadding(left, 0, right, 0);
        
        customView = view;
    }
    
    /**
     * Unlike the other two overloads, this keeps all four content spacings as padding. onCreate
     * adds the view with these layout params.
     */
    @Override
    public void setContentView(View view, ViewGroup.LayoutParams layoutParams) {
        int left = view.getResources().getDimensionPixelSize(R.dimen.dialog_content_left_space);
        int right = view.getResources().getDimensionPixelSize(R.dimen.dialog_content_right_space);
        int top = view.getResources().getDimensionPixelSize(R.dimen.dialog_content_top_space);
        int bottom = view.getResources().getDimensionPixelSize(R.dimen.dialog_content_bottom_space);
        view.setPadding(left, top, right, bottom);
        
        customView = view;
        customLayoutParams = layoutParams;
    }
    
    /**
     * Sets the alert drawable as the title's left icon and updates the title view at once if it
     * exists. The icon is visible only when the title is non-empty.
     */
    public final void setAlertIcon() {
        iconRes = R.drawable.ic_dialog_alert;
        if (titleView != null) {
            titleView.setCompoundDrawablesWithIntrinsicBounds(iconRes, 0, 0, 0);
        }
    }
    
    public final void setMessage(int message) {
        setMessage(getContext().getString(message));
    }

    public final void setMessage(CharSequence message) {
        this.message = message;
        if (messageView != null) {
            messageView.setText(this.message);
        }
    }
    
    @Override
    public void setTitle(int title) {
        setTitle(getContext().getString(title));
    }

    @Override
    public void setTitle(CharSequence title) {
        this.title = title;
        if (titleView != null) {
            titleView.setText(this.title);
        }
    }
    
    public final void setNegativeButton(CharSequence text, android.content.DialogInterface.OnClickListener listener) {
        negativeText = text;
        negativeListener = listener;
    }
    
    public final void setNegativeButton(int textId, android.content.DialogInterface.OnClickListener listener) {
        negativeText = getContext().getText(textId);
        negativeListener = listener;
    }
    
    /**
     * The text always comes from the dialog_no_network_setting string; the caller supplies only
     * the listener.
     */
    public final void setNeutralButton(android.content.DialogInterface.OnClickListener listener) {
        neutralText = getContext().getText(R.string.dialog_no_network_setting);
        neutralListener = listener;
    }

    public final void setPositiveButton(CharSequence text, android.content.DialogInterface.OnClickListener listener) {
        positiveText = text;
        positiveListener = listener;
    }
    
    public final void setPositiveButton(int textId, android.content.DialogInterface.OnClickListener listener) {
        positiveText = getContext().getText(textId);
        positiveListener = listener;
    }
    
    /**
     * After this call, negative and positive clicks leave the dialog open and closing is left to
     * their listeners.
     */
    public final void disableAutoDismiss() {
        this.autoDismiss = false;
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.negative_button:
            if (negativeListener != null) {
                negativeListener.onClick(this, BUTTON_NEGATIVE);
            }
            
            if (autoDismiss) {
                dismiss();
            }
            break;
        case R.id.neutral_button:
            if (neutralListener != null) {
                neutralListener.onClick(this, BUTTON_NEUTRAL);
            }
            break;
        case R.id.positive_button:
            if (positiveListener != null) {
                positiveListener.onClick(this, BUTTON_POSITIVE);
            }
            
            if (autoDismiss) {
                dismiss();
            }
            break;
        }
    }
    
}
