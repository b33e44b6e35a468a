/*
 * Builds a small progress panel in code: an icon, a hidden image, a title, a divider, a spinner
 * and a message. The views are placed with RelativeLayout rules that refer to one another by the
 * fixed ids. Sizes are multiplied by scalX, and text sizes are also divided by density.
 * setLaodingMessage stores a prefix that setText then puts in front of its argument. setIcon
 * reveals the hidden image.
 */
package com.obmelin.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obmelin.R;

public class ClearCachDialog extends DGRelativeLayout {
	TextView title, text;
	View line;
	LayoutParams lineLP, textLP, titleLP, progressbarLP;
	String loadingMeaage = "";
	DGImageView dgImageView;
	/**
	 * 装饰图标
	 */
	ImageView icon;
	LayoutParams iconLP;

	/**
	 * The rules below use these ids to place sibling views, so each id must differ from the others
	 * in this layout.
	 */
	private static final int ID_ICON = 100001;
	private static final int ID_PROGRESS = 100002;
	private static final int ID_TITLE = 100003;
	private static final int ID_IAMGE = 100004;

	View progressbar;

	public ClearCachDialog(Context activity) {
		super(activity);
		init();
	}

	/**
	 * The public setters use the views created here, so they work only after the constructor has
	 * run init.
	 */
	private void init() {
		initIcon();
		initDgImageView();
		initTitle();
		initLine();
		initText();
		initProgressBar();
	}

	private void initIcon() {
		// Each scaled value is truncated to int; for example, with scalX 1.5 the 36 side becomes
		// 54 px.
		iconLP = new LayoutParams((int) (36 * scalX), (int) (36 * scalX));
		iconLP.setMargins(((int) (27 * scalX)), ((int) (22 * scalX)),
				((int) (5 * scalX)), ((int) (15 * scalX)));

		icon = new ImageView(context);
		icon.setLayoutParams(iconLP);
		icon.setId(ID_ICON);
		icon.setBackgroundResource(R.drawable.icon_clearcache);
		addView(icon);
	}

	/**
	 * @see DGImageView
	 */
	private void initDgImageView() {
		dgImageView = new DGImageView(context);
		LayoutParams iamgeLP = new LayoutParams(getIntForScalX(48),
				getIntForScalX(48));
		iamgeLP.setMargins(0, (int) (10 * scalX), 0, 0);
		// The title is RIGHT_OF this image. While the image is GONE, RelativeLayout follows the
		// image's own RIGHT_OF rule, so the title sits right of the icon.
		iamgeLP.addRule(RelativeLayout.RIGHT_OF, ID_ICON);
		dgImageView.setId(ID_IAMGE);
		dgImageView.setLayoutParams(iamgeLP);
		addView(dgImageView);
		dgImageView.setVisibility(View.GONE);
	}

	private void initTitle() {

		titleLP = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		titleLP.setMargins(((int) (5 * scalX)), ((int) (15 * scalX)), 0,
				(int) (15 * scalX));
		titleLP.addRule(RIGHT_OF, ID_IAMGE);

		title = new TextView(context);
		title.setId(ID_TITLE);
		title.setLayoutParams(titleLP);
		// setTextSize takes sp here; for example, scalX 1.5 and density 1.5 give 30.
		title.setTextSize(30 * scalX / density);
		title.setTextColor(Color.BLACK);

		addView(title);
	}

	public void setTitle(String str) {
		title.setText(str);
	}

	public void setTitle(int id) {
		title.setText(id);
	}

	private void initLine() {
		// The width field sets the width, but the height and side margins are raw pixels, not
		// scaled.
		lineLP = new LayoutParams(width, 2);
		lineLP.setMargins(5, 0, 5, 0);
		lineLP.addRule(RelativeLayout.BELOW, ID_TITLE);
		line = new View(context);
		line.setBackgroundResource(R.drawable.line_setting);
		line.setLayoutParams(lineLP);

		addView(line);
	}

	private void initText() {

		textLP = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		textLP.addRule(RelativeLayout.BELOW, ID_TITLE);
		// ID_PROGRESS is added later in init, which is fine because RelativeLayout resolves rules
		// at layout time, not when views are added.
		textLP.addRule(RelativeLayout.RIGHT_OF, ID_PROGRESS);
		textLP.setMargins(((int) (15 * scalX)), ((int) (30 * scalX)),
				((int) (45 * scalX)), (0));

		text = new TextView(context);
		text.setPadding(0, 0, 0, (int) (30 * scalX));
		// loadingMeaage is still empty here, so the message starts blank.
		text.setText(loadingMeaage);
		text.setTextSize(24 * scalX / density);

		text.setLayoutParams(textLP);

		addView(text);
	}

	/**
	 * 设置加载信息
	 * 
	 * @param loadingMeaage
	 */
	public void setLaodingMessage(String loadingMeaage) {
		// For example, "Clearing" is stored and shown as "Clearing...". A null argument becomes
		// "null...".
		this.loadingMeaage = loadingMeaage + "...";
		text.setText(this.loadingMeaage);
	}

	private void initProgressBar() {
		progressbarLP = new LayoutParams((int) (60 * scalX),
				(int) (60 * scalX));
		progressbarLP.setMargins(((int) (35 * scalX)), ((int) (20 * scalX)),
				((int) (25 * scalX)), ((int) (20 * scalX)));

		progressbarLP.addRule(RelativeLayout.BELOW, ID_TITLE);

		// With a null root the XML root's layout params are dropped, which is why params are set
		// explicitly on the next line.
		progressbar = LayoutInflater.from(context).inflate(
				R.layout.progressbar_white, null);
		progressbar.setLayoutParams(progressbarLP);
		progressbar.setId(ID_PROGRESS);

		addView(progressbar);
	}

	public void setText(String str) {
		// For example, after setLaodingMessage("Clearing"), setText("3 MB") shows "Clearing...3
		// MB". Before any message is set, the prefix is empty.
		text.setText(loadingMeaage + str);
	}
	
	public void setIcon(Drawable result) {
		// Making the image visible moves the title to its right. A null drawable shows the
		// icon_null resource instead.
		dgImageView.setVisibility(View.VISIBLE);
		if (result == null) {
			dgImageView.setImageResource(R.drawable.icon_null);
		} else {
			dgImageView.setImageDrawable(result);
		}
	}
}
