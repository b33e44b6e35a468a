/*
 * Upgrade prompt built from stacked views: a background image, a body whose web view shows the
 * HTML given to setUpgradeInfo, a title bar laid over the body's top, a bottom strip image and a
 * row of upgrade and later buttons. Each resized child gets a portrait and a landscape set of
 * LayoutParams up front, and changeToPortMode and changeToLandMode only swap which set is applied.
 * A config-change UI event registered in init picks the mode from ConfigManager. Clicks go to the
 * listeners passed to setUpgradeOnClick and setCancelOnClick.
 */
package com.obmelin.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obmelin.R;
import com.obmelin.constants.EventConstant;
import com.obmelin.ui.manager.ConfigManager;
import com.obmelin.ui.uiEvent.UiEvent;
import com.obmelin.ui.uiEvent.UiEventListener;
import com.obmelin.ui.uiEvent.UiEventManager;

public class UpgradeDialog extends DGRelativeLayout {

	private static final int ID_BOTTOM_BODY = 20001;
	private static final int ID_BODY = 20002;

	LinearLayout topLayout;
	ImageView image;
	TextView title;
	Button upgrade;
	Button cancel;
	LinearLayout bodyLayout;
	ImageView bottomBody;
	LinearLayout bottomLayout;
	ImageView bg;

	LinearLayout.LayoutParams titleLP;

	LinearLayout.LayoutParams imageLP;

	LinearLayout.LayoutParams btnLP;

	RelativeLayout.LayoutParams topLayoutPortLP;
	RelativeLayout.LayoutParams topLayoutLandLP;

	RelativeLayout.LayoutParams bottomPortLP;
	RelativeLayout.LayoutParams bottomLandLP;

	DGWebView webView;

	LinearLayout.LayoutParams webViewPortLP;
	LinearLayout.LayoutParams webViewLandLP;

	RelativeLayout.LayoutParams bodyLayoutPortLP;
	RelativeLayout.LayoutParams bodyLayoutLandLP;

	RelativeLayout.LayoutParams bottomBodyPortLP;
	RelativeLayout.LayoutParams bottomBodyLandLP;

	RelativeLayout.LayoutParams bgPortLP;
	RelativeLayout.LayoutParams bgLandLP;

	public UpgradeDialog(Context context) {
		super(context);
		init();
		// Children without horizontal rules, such as the background, title bar and body, are
		// centered across this layout's width.
		this.setGravity(Gravity.CENTER_HORIZONTAL);
	}

	private void init() {
		// The order of adding sets the drawing order. The background goes first so it sits beneath
		// everything, and the title bar comes after the body so it draws over the body's top.
		initBG();
		initBody();
		initTopLayout();
		initBottomLayout();
		UiEventManager uiEventManger = UiEventManager.getInstance();
		uiEventManger.registerUiEventListener(new UiEvent(EventConstant.CATEGORY_SYSTEM, EventConstant.SYSTEM_ACTION_CONFIG_CHANGE),
				new UiEventListener() {

					@Override
					public void onUiEvent(UiEvent uiEvent) {
						// A config value of 1 selects portrait and any other value selects
						// landscape. Until such an event or a direct call arrives, the dialog
						// shows the portrait params it was built with.
						if (ConfigManager.getConfig() == 1) {
							changeToPortMode();
						} else {
							changeToLandMode();
						}
					}
				});
	}

	private void initBG() {
		// The heights match the stacked content: portrait is 350 body + 74 strip + 80 buttons =
		// 504 against 505, and landscape is 180 + 74 + 80 = 334 against 335.
		bgLandLP = new RelativeLayout.LayoutParams((int) (620 * scalX),
				(int) (335 * scalX));
		bgPortLP = new RelativeLayout.LayoutParams((int) (413 * scalX),
				(int) (505 * scalX));

		bg = new ImageView(context);
		bg.setBackgroundResource(R.drawable.bg_upgrade);
		bg.setLayoutParams(bgPortLP);

		this.addView(bg);
	}

	private void initTopLayout() {
		topLayoutPortLP = new RelativeLayout.LayoutParams((int) (413 * scalX),
				(int) (96 * scalX));
		topLayoutLandLP = new RelativeLayout.LayoutParams((int) (620 * scalX),
				(int) (96 * scalX));
		topLayout = new LinearLayout(context);
		// The title bar has no positioning rules, so it sits at the top of the dialog and overlaps
		// the body, which also starts there.
		topLayout.setLayoutParams(topLayoutPortLP);

		imageLP = new LinearLayout.LayoutParams((int) (36 * scalX),
				(int) (36 * scalX));
		imageLP.setMargins((int) (44 * scalX), (int) (29 * scalX), 0, 0);
		image = new ImageView(context);
		image.setBackgroundResource(R.drawable.icon_upgrade);
		image.setLayoutParams(imageLP);

		titleLP = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		titleLP.setMargins((int) (35 * scalX), (int) (20 * scalX), 0, 0);
		title = new TextView(context);
		title.setText(R.string.upgrade_title);
		title.setTextColor(Color.BLACK);
		// setTextSize works in sp, so the scalX-based pixel size is divided by density to convert
		// it.
		title.setTextSize(27 * scalX / density);
		title.setLayoutParams(titleLP);

		topLayout.addView(image);
		topLayout.addView(title);
		topLayout.setBackgroundResource(R.drawable.upgrade_title);
		this.addView(topLayout);

	}

	private void initBody() {

		bodyLayoutLandLP = new RelativeLayout.LayoutParams((int) (620 * scalX),
				(int) (180 * scalX));

		bodyLayoutPortLP = new RelativeLayout.LayoutParams((int) (413 * scalX),
				(int) (350 * scalX));

		bodyLayout = new LinearLayout(context);
		bodyLayout.setId(ID_BODY);
		bodyLayout.setBackgroundResource(R.drawable.bg_body);
		// The 90-unit top padding keeps the web view below the 96-unit title bar laid over the
		// body.
		bodyLayout.setPadding((int) (15 * scalX), (int) (90 * scalX),
				(int) (15 * scalX), 0);

		bodyLayout.setLayoutParams(bodyLayoutPortLP);

		webViewPortLP = new LinearLayout.LayoutParams((int) (413 * scalX),
				LayoutParams.FILL_PARENT);
		webViewLandLP = new LinearLayout.LayoutParams((int) (620 * scalX),
				LayoutParams.FILL_PARENT);

		webView = new DGWebView(context);
		webView.setScrollContainer(true);
		webView.getSettings().setSupportZoom(false);
		webView.setLayoutParams(webViewPortLP);
		// The web view is fully transparent, so the body's drawable shows behind the page.
		webView.setBackgroundColor(Color.argb(0, 0, 0, 0));
		webView.setVerticalScrollBarEnabled(false);
		webView.setHorizontalScrollBarEnabled(false);
		
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);


		bottomBodyPortLP = new RelativeLayout.LayoutParams((int) (413 * scalX),
				(int) (74 * scalX));
		// bottomBody is placed BELOW the body through ID_BODY, and the buttons go BELOW bottomBody
		// through ID_BOTTOM_BODY, which forms the vertical chain.
		bottomBodyPortLP.addRule(RelativeLayout.BELOW, ID_BODY);

		bottomBodyLandLP = new RelativeLayout.LayoutParams((int) (620 * scalX),
				(int) (74 * scalX));
		bottomBodyLandLP.addRule(RelativeLayout.BELOW, ID_BODY);

		bottomBody = new ImageView(context);
		bottomBody.setId(ID_BOTTOM_BODY);
		bottomBody.setLayoutParams(bottomBodyPortLP);
		bottomBody.setBackgroundResource(R.drawable.bg_body_bottom);

		bodyLayout.addView(webView);
		this.addView(bodyLayout);
		this.addView(bottomBody);

	}

	private void initBottomLayout() {
		btnLP = new LinearLayout.LayoutParams((int) (115 * scalX),
				(int) (45 * scalX));
		btnLP.setMargins((int) (20 * scalX), (int) (10 * scalX),
				(int) (20 * scalX), (int) (10 * scalX));

		upgrade = new Button(context);
		upgrade.setText(R.string.upgrade);
		upgrade.setTextColor(Color.WHITE);
		upgrade.setTextSize(21 * scalX / density);
		upgrade.setBackgroundResource(R.drawable.select_btn_mg);

		cancel = new Button(context);
		cancel.setText(R.string.upgrade_later);
		cancel.setTextColor(Color.WHITE);
		cancel.setTextSize(21 * scalX / density);
		cancel.setBackgroundResource(R.drawable.select_btn_mg);

		bottomPortLP = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				(int) (80 * scalX));
		bottomPortLP.addRule(RelativeLayout.CENTER_HORIZONTAL);
		bottomPortLP.addRule(RelativeLayout.BELOW, ID_BOTTOM_BODY);
		bottomLayout = new LinearLayout(context);
		// Both buttons share one LayoutParams instance, so they get the same 115x45 size and
		// margins.
		bottomLayout.addView(upgrade, btnLP);
		bottomLayout.addView(cancel, btnLP);
		this.addView(bottomLayout, bottomPortLP);
	}

	public void setUpgradeInfo(String s){
		// The string is loaded as UTF-8 HTML with no base URL and no history URL.
		webView.loadDataWithBaseURL(null, s, "text/html", "utf-8", null);

	}
	
	public void setUpgradeOnClick(View.OnClickListener l) {
		upgrade.setOnClickListener(l);
	}

	public void setCancelOnClick(View.OnClickListener l) {
		cancel.setOnClickListener(l);
	}

	public void changeToLandMode() {
		// Widths switch from 413 to 620 units. The body height drops from 350 to 180, while the
		// strip and title heights stay the same.
		topLayout.setLayoutParams(topLayoutLandLP);
		bottomBody.setLayoutParams(bottomBodyLandLP);
		bodyLayout.setLayoutParams(bodyLayoutLandLP);
		bg.setLayoutParams(bgLandLP);
		webView.setLayoutParams(webViewLandLP);
	}

	public void changeToPortMode() {
		topLayout.setLayoutParams(topLayoutPortLP);
		bottomBody.setLayoutParams(bottomBodyPortLP);
		bodyLayout.setLayoutParams(bodyLayoutPortLP);
		bg.setLayoutParams(bgPortLP);
		webView.setLayoutParams(webViewPortLP);
	}
}
