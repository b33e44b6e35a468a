/*
 * Menu row with a title, optional content text, a notice badge, an indicator arrow, an icon and a
 * red dot. Layout attributes set the initial title, title drawable, icon, content and indicator
 * once, at construction. The setters then change each part, hiding content and notice when given
 * nothing.
 */
package com.obmelin.ui.widget.item;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obmelin.DiguaApp;
import com.obmelin.R;

public class DiscoveryMenuItem extends LinearLayout {

	public TextView titleView;

	public TextView contentView;

	public TextView noticeView;

	public ImageView indicatorView;

    public ImageView redCircleView;

    public ImageView iconView;

	public DiscoveryMenuItem(Context context) {
		super(context);
		initView(context, null);
	}

	public DiscoveryMenuItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context, attrs);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public DiscoveryMenuItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context, attrs);
	}

	public final void initView(Context context, AttributeSet attrs) {
		View view = View.inflate(context, R.layout.discovery_menu_item, this);
		titleView = (TextView) view.findViewById(R.id.title);
		contentView = (TextView) view.findViewById(R.id.content);
		noticeView = (TextView) view.findViewById(R.id.notice);
		indicatorView = (ImageView) view.findViewById(R.id.indicator);
        iconView = (ImageView) view.findViewById(R.id.discovery_menu_item_icon_view);
        redCircleView = (ImageView) view.findViewById(R.id.red_circle);

		// Built from code without attributes, the row keeps whatever the inflated layout shows.
		if (null == attrs) {
			return;
		}
		final Resources.Theme theme = context.getTheme();
		// Entries are read by their index in the DiscoveryMenuItem styleable; recycle in finally
		// frees the array even if a read throws.
		TypedArray typedArray = theme.obtainStyledAttributes(attrs, R.styleable.DiscoveryMenuItem, 0, 0);
		try {
            CharSequence title = typedArray.getText(5);
            CharSequence content = typedArray.getText(1);
            Drawable titleDrawable = typedArray.getDrawable(3);
            Drawable iconDrawable = typedArray.getDrawable(2);
            boolean showIndicator = typedArray.getBoolean(0, true);
            // getDimension returns pixels as a float and the cast truncates. An absent size reads
            // as 0 and is replaced by 20dp on the next line.
            int iconSize = (int) typedArray.getDimension(4, 0);
            iconSize = iconSize == 0 ? DiguaApp.dipToPx(context, 20) : iconSize;

		    if (!TextUtils.isEmpty(title)) {
                titleView.setText(title);
            }
            if (null != titleDrawable) {
                // Only a negative size reaches this branch, since 0 has already become 20dp; it
                // keeps the drawable's own size. Otherwise the drawable is squared to iconSize,
                // 20dp by 20dp by default.
                if (iconSize < 0) {
                    titleDrawable.setBounds(0, 0, titleDrawable.getIntrinsicWidth(), titleDrawable.getIntrinsicHeight());
                } else {
                    titleDrawable.setBounds(0, 0, iconSize, iconSize);
                }
                titleView.setCompoundDrawables(titleDrawable, null, null, null);
            } else {
                // Without a title drawable, the title's padding is cleared to 0 on every side.
                titleView.setPadding(0, 0, 0, 0);
            }
            if (null != iconDrawable) {
                iconView.setImageDrawable(iconDrawable);
            }
            // Empty content leaves the view's visibility as the layout set it.
            if (!TextUtils.isEmpty(content)) {
                contentView.setText(content);
                contentView.setVisibility(VISIBLE);
            }
            indicatorView.setVisibility(showIndicator ? VISIBLE : GONE);
		} finally {
			typedArray.recycle();
		}
	}

    public void setContentText(CharSequence content, int color) {
        if (!TextUtils.isEmpty(content)) {
            contentView.setText(content);
            contentView.setVisibility(View.VISIBLE);
            contentView.setTextColor(color);
        } else {
            contentView.setVisibility(View.GONE);
        }
    }
    public TextView getContentTextView() {
        return contentView;
    }

	/**
	 * Uses the link colour from resources; setContentText hides the view when the content is
	 * empty.
	 */
	public void setContent(CharSequence content) {
        setContentText(content, getResources().getColor(R.color.system_message_link_color));
	}

	public void setNotice(CharSequence notice) {
		if (!TextUtils.isEmpty(notice)) {
            noticeView.setText(notice);
            noticeView.setVisibility(VISIBLE);
            noticeView.setBackgroundResource(R.drawable.discovery_menu_item_notice_view_background_resource_2);
		} else {
			noticeView.setVisibility(GONE);
		}
	}

	/**
	 * Zero or a negative number hides the badge. 1 to 99 show the number, and anything larger,
	 * such as 150, shows "99+". The two badge setters use different backgrounds, so the last one
	 * called decides the look.
	 */
	public void setNumber(int notice) {
		if (notice > 0) {
			noticeView.setText(notice > 99 ? "99+" : String.valueOf(notice));
			noticeView.setVisibility(VISIBLE);
            noticeView.setBackgroundResource(R.drawable.discovery_menu_item_notice_view_background_resource);
		} else {
			noticeView.setVisibility(GONE);
		}
	}

	public void setRedCircle(boolean show) {
        redCircleView.setVisibility(show ? View.VISIBLE : View.GONE);
	}

    /**
     * An empty title is ignored, leaving the previous text.
     */
    public void setTitle(CharSequence title) {
		if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
		}
	}
}
