/*
 * Lays out a message screen: a page title on top, a WebView that renders the message as HTML, and
 * a bottom row of four icon buttons (last, next, delete and delete-all). Callers attach listeners
 * with the set...OnClick methods, switch each button's look and enabled state with the Enable and
 * Unable methods, and load text with setMessage, which first substitutes the device IMEI into the
 * HTML. changeToLandMode and changeToPortMode swap prepared landscape or portrait parameters onto
 * the WebView and the buttons.
 */
package com.obmelin.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obmelin.R;
import com.obmelin.util.ImeiHelper;
import com.obmelin.util.UiUtil;

public class MessageLayout extends DGRelativeLayout {

	/**
	 * IDs by which the WebView's BELOW and ABOVE rules find the title and the button row.
	 */
	public static final int ID_LAYOUT = 14001;
	public static final int ID_TITLE = 14002;

	private WebView message;
	private MyLinearLayout deleteAllButton;
	private MyLinearLayout deleteButton;
	private MyLinearLayout lastButton;
	private MyLinearLayout nextButton;
	private LinearLayout layout;

	PageTitle pageTitle;

	RelativeLayout.LayoutParams pageTitleLP;
	private RelativeLayout.LayoutParams messagePortLP;
	private RelativeLayout.LayoutParams messageLandLP;

	private RelativeLayout.LayoutParams layoutPortLP;
	private RelativeLayout.LayoutParams layoutLandLP;

	private LinearLayout.LayoutParams buttonPortLP;
	private LinearLayout.LayoutParams buttonLandLP;

	public MessageLayout(Context context) {
		super(context);
		init();
	}

	protected void init() {
		// scalX is set before the three builders run, because every size they compute reads it.
		scalX = UiUtil.getScalX(context, false);

		initPageTitle();
		initMessage();
		initBtnLayout();

	}

	private void initPageTitle() {

		pageTitleLP = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, getIntForScalX(58));
		pageTitle = new PageTitle(context, R.drawable.icon_message,
				R.string.message);
		pageTitle.setLayoutParams(pageTitleLP);
		pageTitle.setId(ID_TITLE);
		addView(pageTitle);

	}

	protected void initMessage() {

		messagePortLP = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		// In portrait the message is stretched between the title and the button row. Its left, top
		// and right margins scale with scalX and its bottom margin with scalY.
		messagePortLP.addRule(RelativeLayout.BELOW, ID_TITLE);
		messagePortLP.addRule(RelativeLayout.ABOVE, ID_LAYOUT);
		messagePortLP.setMargins((int) (45 * scalX), (int) (65 * scalX),
				(int) (45 * scalX), (int) (20 * scalY));
		messagePortLP.addRule(RelativeLayout.ALIGN_PARENT_TOP);

		messageLandLP = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		// In landscape the horizontal margins scale with scalY and the vertical ones with scalX.
		// The WebView is anchored only below the title, with no ABOVE rule and a 75-unit bottom
		// margin.
		messageLandLP.setMargins((int) (60 * scalY), (int) (10 * scalX),
				(int) (60 * scalY), (int) (75 * scalX));
		messageLandLP.addRule(RelativeLayout.BELOW, ID_TITLE);
		
		message = new WebView(context);
		message.setLayoutParams(messagePortLP);
		// The zero-alpha background lets the layout's own background show behind the HTML.
		// JavaScript is enabled for the loaded content.
		message.setBackgroundColor(Color.argb(0, 0, 0, 0));
		message.setVerticalScrollBarEnabled(false);
		message.getSettings().setJavaScriptEnabled(true);
		addView(message);
	}
	
	protected void initBtnLayout() {
		
		layoutPortLP = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		layoutPortLP.setMargins((int)(30*scalX), (int)(65*scalX),
				(int)(30*scalX), (int)(20*scalY));
		layoutPortLP.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		
		layoutLandLP = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		layoutLandLP.setMargins((int)(60*scalY), (int)(10*scalX),
				(int)(60*scalY), (int)(60*scalX));
		layoutLandLP.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

		// The row is horizontal, LinearLayout's default, and holds the buttons in the order last,
		// next, delete, delete-all. It carries ID_LAYOUT so the portrait WebView can sit above it.
		layout = new LinearLayout(context);
		layout.setLayoutParams(layoutPortLP);
		layout.setId(ID_LAYOUT);

		buttonPortLP = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, (int) (50 * scalX));
		// Each button gets weight 1 so the four share the row's width. The landscape variant
		// differs only in wider side margins of 30 scalY units.
		buttonPortLP.weight = 1;
		buttonPortLP.setMargins((int) (10 * scalX), 0, (int) (10 * scalX), 0);
		
		buttonLandLP = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, (int) (50 * scalX));
		buttonLandLP.weight = 1;
		buttonLandLP.setMargins((int) (30 * scalY), 0, (int) (30 * scalY), 0);

		// One LayoutParams object is shared by all four buttons, so changing it changes every one
		// of them.
		lastButton = new MyLinearLayout(context);
		lastButton.setIcon(R.drawable.last);
		lastButton.setLayoutParams(buttonPortLP);

		nextButton = new MyLinearLayout(context);
		nextButton.setIcon(R.drawable.next);
		nextButton.setLayoutParams(buttonPortLP);

		deleteButton = new MyLinearLayout(context);
		deleteButton.setIcon(R.drawable.del);
		deleteButton.setLayoutParams(buttonPortLP);

		deleteAllButton = new MyLinearLayout(context);
		deleteAllButton.setIcon(R.drawable.del_all);
		deleteAllButton.setLayoutParams(buttonPortLP);

		layout.addView(lastButton);
		layout.addView(nextButton);
		layout.addView(deleteButton);
		layout.addView(deleteAllButton);

		addView(layout);
	}	
	
	public void setTitle(String str) {
		pageTitle.setTitle(str);
	}

	public void setLastUnable() {
		lastButton.setBackgroundResource(R.drawable.btn_grey);
		lastButton.setEnabled(false);
		lastButton.setIcon(R.drawable.last_grey);
	}

	public void setNextUnable() {
		nextButton.setBackgroundResource(R.drawable.btn_grey);
		nextButton.setEnabled(false);
		nextButton.setIcon(R.drawable.next_grey);
	}

	public void setLastEnable() {
		lastButton.setBackgroundResource(R.drawable.select_btn_mg);
		lastButton.setEnabled(true);
		lastButton.setIcon(R.drawable.last);
	}

	public void setNextEnable() {
		nextButton.setBackgroundResource(R.drawable.select_btn_mg);
		nextButton.setEnabled(true);
		nextButton.setIcon(R.drawable.next);
	}

	public void setLastOnClick(View.OnClickListener onClickListener) {
		lastButton.setOnClickListener(onClickListener);
	}

	public void setNextOnClick(View.OnClickListener onClickListener) {
		nextButton.setOnClickListener(onClickListener);
	}

	public void setDeleteOnClick(View.OnClickListener onClickListener) {
		deleteButton.setOnClickListener(onClickListener);    

	}

	public void setDeleteAllOnClick(View.OnClickListener onClickListener) {
		deleteAllButton.setOnClickListener(onClickListener);
	}

	public void setMessage(String str) {
		// Each [IMEI]...[/IMEI] token with only word characters between the tags is replaced by
		// the device IMEI before loading. For example, "id=[IMEI]x[/IMEI]" becomes "id=" followed
		// by the IMEI. The page is loaded as UTF-8 HTML with no base URL.
		String message = setArguments(str,ImeiHelper.getImei(context));
		this.message.loadDataWithBaseURL(null, message, "text/html", "utf-8", null);
	}
	
	private String setArguments(String url,String IMEI) {
		// replaceAll reads the replacement with group syntax, so a $ or backslash in the IMEI
		// would be interpreted rather than copied.
		return url.replaceAll("\\[IMEI\\]\\w*\\[\\/IMEI\\]", IMEI);
	}

	/**
	 * Both delete buttons are always switched together by this method and setDeleteEnable.
	 */
	public void setDeleteUnable() {
		deleteAllButton.setEnabled(false);
		deleteAllButton.setBackgroundResource(R.drawable.btn_grey);
		deleteAllButton.setIcon(R.drawable.del_all_grey);
		deleteButton.setEnabled(false);
		deleteButton.setBackgroundResource(R.drawable.btn_grey);
		deleteButton.setIcon(R.drawable.del_grey);
	}

	public void setDeleteEnable() {
		deleteAllButton.setEnabled(true);
		deleteAllButton.setBackgroundResource(R.drawable.select_btn_mg);
		deleteAllButton.setIcon(R.drawable.del_all);
		deleteButton.setEnabled(true);
		deleteButton.setBackgroundResource(R.drawable.select_btn_mg);
		deleteButton.setIcon(R.drawable.del);
	}

	/**
	 * A TextView with black text, sized 24 scaled units converted to sp by dividing by density. It
	 * is non-static, so it reads the outer layout's scalX.
	 */
	class DGTextView extends TextView {
		
		public DGTextView(Context context) {
			super(context);
			setTextSize(24 * scalX / density);
			setTextColor(Color.BLACK);
		}
	}



	/**
	 * The button used for all four actions: a centred 30 by 30 scaled icon over a button
	 * background. It is non-static and reads the outer layout's scalX and context, so it can only
	 * be created through a MessageLayout.
	 */
	class MyLinearLayout extends LinearLayout {

		private ImageView image;

		public MyLinearLayout(Context context) {
			super(context);
			setGravity(Gravity.CENTER);
			init();
		}

		private void init() {
			image = new ImageView(context);
			image.setLayoutParams(new LinearLayout.LayoutParams((int)(30 * scalX),(int) (30 * scalX)));
			// Every button starts with the grey background until an Enable method swaps in
			// select_btn_mg. The view stays enabled by default until an Unable method runs.
			setBackgroundResource(R.drawable.btn_grey);
			addView(image);
		}

		/**
		 * The icon is set as the image's background rather than its source, so it is stretched to
		 * fill the 30 by 30 box.
		 */
		public void setIcon(int res) {
			image.setBackgroundResource(res);
		}
	}

	/**
	 * White, single-line, centred text on the button background. On 320x240 screens the size drops
	 * from 21 to 18 scaled units.
	 */
	class MyTextView extends TextView {

		public MyTextView(Context context) {
			super(context);
			setClickable(true);
			setTextColor(Color.WHITE);
			setTextSize(21 * scalX / density);
			if(UiUtil.is320x240(context)){
				setTextSize(18 * scalX / density);
			}
			setGravity(Gravity.CENTER);
			setSingleLine(true);
			setBackgroundResource(R.drawable.select_btn_mg);
		}
	}
	
	/**
	 * Only the WebView and the four buttons switch parameters; the title and the button row keep
	 * what init gave them.
	 */
	public void changeToLandMode() {
		message.setLayoutParams(messageLandLP);
		lastButton.setLayoutParams(buttonLandLP);
		nextButton.setLayoutParams(buttonLandLP);
		deleteButton.setLayoutParams(buttonLandLP);
		deleteAllButton.setLayoutParams(buttonLandLP);
	}

	public void changeToPortMode() {
		message.setLayoutParams(messagePortLP);
		lastButton.setLayoutParams(buttonPortLP);
		nextButton.setLayoutParams(buttonPortLP);
		deleteButton.setLayoutParams(buttonPortLP);
		deleteAllButton.setLayoutParams(buttonPortLP);
	}
	
}
