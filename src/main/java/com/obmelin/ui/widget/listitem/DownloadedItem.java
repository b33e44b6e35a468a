/*
 * Builds one row of a list of downloaded entries: a top RelativeLayout holding an icon, a bold
 * name, a red state text, version and size texts, a checkbox, an indeterminate progress bar and an
 * upgrade text, with an MgPopupItem placed below it. The init methods create each child view,
 * apply its portrait LayoutParams and add it to topLayout. Public setters pass text, images,
 * checked state and popup handlers straight to those children. setLoading swaps the version, size
 * and state texts for the progress bar and upgrade text. Clicking the row toggles the popup and
 * uses the ListView given through setListView to scroll the row into view.
 */
package com.obmelin.ui.widget.listitem;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obmelin.R;
import com.obmelin.ui.widget.DGCheckBox;
import com.obmelin.ui.widget.DGImageView;
import com.obmelin.ui.widget.DGRelativeLayout;
import com.obmelin.ui.widget.DGTextView;
import com.obmelin.util.UiUtil;

public class DownloadedItem extends DGRelativeLayout {

    protected RelativeLayout topLayout;
    protected RelativeLayout.LayoutParams topLayoutLP;
    /**
     * The ID_ constants are assigned with setId so that sibling views can refer to them in
     * RelativeLayout rules; they must stay distinct within topLayout.
     */
    public static final int ID_TOP_LAYOUT = 64;

    protected DGImageView gameIcon;
    /**
     * Each child keeps a portrait and a landscape LayoutParams pair; the init methods attach only
     * the Port instance.
     */
    protected RelativeLayout.LayoutParams iconPortLP;
    protected RelativeLayout.LayoutParams iconLandLP;
    public static final int ID_GAME_ICON = 61;
    
    protected TextView gameName;
    protected RelativeLayout.LayoutParams namePortLP;
    protected RelativeLayout.LayoutParams nameLandLP;
    public static final int ID_GAME_NAME = 62;

    protected TextView version;
    protected RelativeLayout.LayoutParams versionPortLP;
    protected RelativeLayout.LayoutParams versionLandLP;

    protected TextView versionInfo;
    protected RelativeLayout.LayoutParams versionInfoPortLP;
    protected RelativeLayout.LayoutParams versionInfoLandLP;

    protected TextView size;
    protected RelativeLayout.LayoutParams sizePortLP;
    protected RelativeLayout.LayoutParams sizeLandLP;

    protected TextView state;
    protected RelativeLayout.LayoutParams statePortLP;
    protected RelativeLayout.LayoutParams stateLandLP;

    protected TextView enName;
    protected RelativeLayout.LayoutParams enNamePortLP;
    protected RelativeLayout.LayoutParams enNameLandLP;

    protected ProgressBar progressBar;
    protected RelativeLayout.LayoutParams progressBarPortLP;
    protected RelativeLayout.LayoutParams progressBarLandLP;
    public static final int ID_PROGRESS = 63;

    protected TextView upgradeIng;
    protected RelativeLayout.LayoutParams upgradeIngPortLP;
    protected RelativeLayout.LayoutParams upgradeIngLandLP;

    /**
     * Added to this row beside topLayout, not inside it, and placed below it by a RelativeLayout
     * rule.
     */
    protected MgPopupItem popupItem;
    protected RelativeLayout.LayoutParams popupItemLP;

    protected DGCheckBox checkBox;
    protected RelativeLayout.LayoutParams checkBoxLP;
	
	private int position;
	
	/**
	 * May stay null if setListView is never called; the click handler then skips scrolling.
	 */
	public ListView listView;

    public DownloadedItem(Context context) {
        super(context);
        init();
    }

    private void init() {
    	
    	// Computed first because every init method below scales its sizes and margins by scalX.
    	scalX = UiUtil.getScalX(context, UiUtil.isPad(context));

        topLayout = new RelativeLayout(context);
        topLayoutLP = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        topLayout.setLayoutParams(topLayoutLP);
        topLayout.setId(ID_TOP_LAYOUT);
        topLayout.setBackgroundResource(R.drawable.select_white_item);

        // topLayout must be attached and hold its id before the init calls, since they add their
        // views into it and the popup is laid out BELOW ID_TOP_LAYOUT.
        addView(topLayout);

        initGameIcon();
        initGameName();
        initState();
        initEnName();
        initVersion();
        initSize();
        initCheckBox();
        initPopupItem();
        
        // upgradeIng refers to ID_PROGRESS before the progress bar exists; RelativeLayout resolves
        // its rules at measure time, so this order still works.
        initUpgrade();

        initProgressBar();

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            	
            	// Zero when no list is set, which makes the overflow test below always true, but
            	// the inner null check then skips scrolling.
            	int listH = listView != null ? listView.getHeight() : 0;
            	// The row's bottom edge in its parent's coordinates, read before the popup is
            	// shown, so it does not yet include the popup.
            	int top = getBottom();
            	// Estimated popup height used in place of a measured one, since the popup has not
            	// been laid out yet.
            	int popupH = (int)(80*scalX);
            	if (popupItem.getVisibility() == View.VISIBLE) {
            		popupItem.setVisibility(View.GONE);
            	} else {
            		popupItem.setVisibility(View.VISIBLE);
            		
            		// scroll the list so the expanded popup is not cut off at the bottom
            		if (top+popupH > listH) {
            			if (listView != null) {
            				// Worked example: with scalX 1, listH 800 and top 760, top+popupH is
            				// 840, so space is 40 pixels that must scroll out of view.
            				int space = top+popupH-listH;
            				// Looks only at visible children 1 to 4 and picks the first whose top
            				// lies below space. If none qualifies, the list is not scrolled.
            				for (int i=1; i<5; i++) {
            					View item = listView.getChildAt(i);
            					if (item != null) {
            						if (item.getTop()>space) {
            							// Makes that child the first visible row. With space 40
            							// and child 1 at top 100, the list scrolls up by one row
            							// and the expanded popup fits.
            							listView.setSelection(listView.getFirstVisiblePosition()+i);
            							break;
            						}
            					}
            				}
            				
            			}
            		}
            	}
            }

        });
    }

    protected void initGameIcon() {

        // A 78*scalX square, and the 6*scalX padding below is inside it; for example, scalX 1.5
        // gives a 117-pixel box with a 9-pixel inset.
        iconPortLP = new RelativeLayout.LayoutParams((int)(78*scalX), (int)(78*scalX));
        iconPortLP.setMargins(getDensityScalX(8), (int)(14*scalX), 0, (int)(14*scalX));
        
        iconLandLP = new RelativeLayout.LayoutParams((int)(78*scalX), (int)(78*scalX));
        iconLandLP.setMargins(getDensityScalX(8), (int)(14*scalX), 0, (int)(14*scalX));

        gameIcon = new DGImageView(context);
        gameIcon.setPadding((int)(6*scalX), (int)(6*scalX), (int)(6*scalX), (int)(6*scalX));
        gameIcon.setBackgroundResource(R.drawable.bg_icon);
        gameIcon.setId(ID_GAME_ICON);
        gameIcon.setLayoutParams(iconPortLP);

        topLayout.addView(gameIcon);

    }

    public DGImageView getIcon() {
        return gameIcon;
    }
    
    public void setGameIcon(int resId) {
        gameIcon.setImageResource(resId);
    }

    public void setGameIcon(Bitmap bitmap) {
        gameIcon.setImageBitmap(bitmap);
    }

    protected void initGameName() {

        // Fixed width with single-line end ellipsis below, so long names are cut off instead of
        // wrapping into the version row.
        namePortLP = new RelativeLayout.LayoutParams((int)(200*scalX), LayoutParams.WRAP_CONTENT);
        namePortLP.setMargins(getDensityScalX(8), (int)(15*scalX), (int)(100*scalX), 0);
        namePortLP.addRule(RelativeLayout.RIGHT_OF, ID_GAME_ICON);

        nameLandLP = new RelativeLayout.LayoutParams((int)(470*scalX), LayoutParams.WRAP_CONTENT);
        nameLandLP.setMargins(getDensityScalX(8), (int)(20*scalX), 0, 0);
        nameLandLP.addRule(RelativeLayout.RIGHT_OF, ID_GAME_ICON);

        gameName = new DGTextView(context);
        gameName.setId(ID_GAME_NAME);
        gameName.setSingleLine(true);
        gameName.setEllipsize(TextUtils.TruncateAt.END);
        // setTextSize(float) takes scaled-pixel units, so the scaled value is divided by the
        // inherited density field; the other texts follow the same pattern.
        gameName.setTextSize(24*scalX/density);
        gameName.setTypeface(Typeface.DEFAULT_BOLD);
        gameName.setTextColor(getColor(R.color.list_game_name));
        gameName.setLayoutParams(namePortLP);

        topLayout.addView(gameName);
    }

    public void setGameName(String name) {
        gameName.setText(name);
    }

    protected void initCheckBox() {

        // A 96*scalX square pinned to the right edge of topLayout.
        checkBoxLP = new RelativeLayout.LayoutParams(((int)(96*scalX)), ((int)(96*scalX)));
        checkBoxLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        checkBoxLP.setMargins(0, (int)(4*scalX), 0, (int)(4*scalX));

        checkBox = new DGCheckBox(context);
        // Keeps the checkbox from taking focus away from the row, so taps outside it still reach
        // the row's click listener.
        checkBox.setFocusable(false);
        checkBox.setLayoutParams(checkBoxLP);

        topLayout.addView(checkBox);

    }

    public boolean isChecked() {
        return checkBox.isChecked();
    }

    public void setChecked(boolean checked) {
        checkBox.setChecked(checked);
    }
    
    /**
     * The listener is attached to the checkbox itself, so the row's click handler does not see
     * checkbox taps.
     */
    public void setOnCheckedChangeListener(DGCheckBox.OnCheckedChangeListener ll){
    	checkBox.setOnCheckedChangeListener(ll);
    	
    }

    protected void initPopupItem() {

        popupItemLP = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        // The -5 is in raw pixels, not scaled, so the popup overlaps the top layout's bottom edge
        // by 5 pixels at any scale.
        popupItemLP.setMargins(0, -5, 0, 0);
        popupItemLP.addRule(RelativeLayout.BELOW, ID_TOP_LAYOUT);

        popupItem = new MgPopupItem(context);
        popupItem.setLayoutParams(popupItemLP);

        addView(popupItem);
    }

    public void setPopupBtnNames(String[] names) {
        // Button titles and click handlers are held by MgPopupItem; this row only forwards them.
        popupItem.setTitle(names);
    }

    public void setPopupBtnOnClick(OnClickListener ol, int id) {
        popupItem.setOnClick(ol, id);
    }
    
    /**
     * Unlike a row click, showing or hiding the popup here never scrolls the list.
     */
    public void hidePopupItem() {
        popupItem.setVisibility(View.GONE);
    }

    public void showPopupItem() {
        popupItem.setVisibility(View.VISIBLE);
    }

    protected void initState() {

        statePortLP = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        statePortLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // Aligned to the parent's right edge and offset left by 80*scalX.
        statePortLP.setMargins(0, (int)(20*scalX), (int)(80*scalX), 0);

        stateLandLP = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        stateLandLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        stateLandLP.setMargins(0, (int)(20*scalX), (int)(120*scalX), 0);

        state = new TextView(context);
        state.setTextSize(18*scalX/density);
        state.setTextColor(getColor(R.color.red));

        // Passing the LayoutParams to addView attaches them at the same time as the view is added.
        topLayout.addView(state, statePortLP);
    }

    public void setState(String txt) {
        state.setText(txt);
    }

    public void setState(int resId) {
        state.setText(resId);
    }

    /**
     * Only temporary: setLoading, whichever way it is called, sets the state view's visibility
     * again, and setLoading(false) makes it VISIBLE.
     */
    public void setStateGone() {
        state.setVisibility(View.GONE);
    }

    private void initEnName() {

        enNamePortLP = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        enNamePortLP.addRule(RelativeLayout.BELOW, ID_GAME_NAME);
        enNamePortLP.setMargins((int)(20*scalX), (int)(0*scalX), 0, 0);
        enNamePortLP.addRule(RelativeLayout.RIGHT_OF, ID_GAME_ICON);

        enNameLandLP = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        enNameLandLP.addRule(RelativeLayout.BELOW, ID_GAME_NAME);
        enNameLandLP.setMargins((int)(20*scalX), (int)(15*scalX), 0, 0);
        enNameLandLP.addRule(RelativeLayout.RIGHT_OF, ID_GAME_ICON);

        enName = new TextView(context);
        enName.setLayoutParams(enNamePortLP);
        enName.setText("This is english name");
        enName.setSingleLine(true);
        enName.setEllipsize(TextUtils.TruncateAt.END);
        enName.setTextSize(14*scalX/density);
        enName.setTextColor(getColor(R.color.grey));
        // Starts GONE, and no method in this class shows it; setEnName only changes its text.
        enName.setVisibility(View.GONE);

        topLayout.addView(enName);

    }

    public void setEnName(String txt) {
        enName.setText(txt);
    }

    private void initVersion() {

        versionPortLP = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        versionPortLP.addRule(RelativeLayout.BELOW, ID_GAME_NAME);
        // The version label, versionInfo (left margin 65) and size (left margin 240) share one
        // line below the name. They are spaced by left margins, not chained rules, so wide text
        // can overlap the next item.
        versionPortLP.setMargins(getDensityScalX(8), (int)(20*scalX), 0, 0);
        versionPortLP.addRule(RelativeLayout.RIGHT_OF, ID_GAME_ICON);

        versionLandLP = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        versionLandLP.addRule(RelativeLayout.BELOW, ID_GAME_NAME);
        versionLandLP.setMargins(getDensityScalX(8), (int)(20*scalX), 0, 0);
        versionLandLP.addRule(RelativeLayout.RIGHT_OF, ID_GAME_ICON);

        version = new TextView(context);
        version.setLayoutParams(versionPortLP);
        version.setTextSize(14*scalX/density);
        version.setTextColor(getColor(R.color.grey));
        // Fixed label text; setVersion changes only versionInfo, never this label.
        version.setText("版本：");

        topLayout.addView(version);

        versionInfoPortLP = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        versionInfoPortLP.addRule(RelativeLayout.BELOW, ID_GAME_NAME);
        versionInfoPortLP.setMargins((int)(65*scalX), (int)(20*scalX), 0, 0);
        versionInfoPortLP.addRule(RelativeLayout.RIGHT_OF, ID_GAME_ICON);

        versionInfoLandLP = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        versionInfoLandLP.addRule(RelativeLayout.BELOW, ID_GAME_NAME);
        versionInfoLandLP.setMargins((int)(65*scalX), (int)(20*scalX), 0, 0);
        versionInfoLandLP.addRule(RelativeLayout.RIGHT_OF, ID_GAME_ICON);

        versionInfo = new TextView(context);
        versionInfo.setLayoutParams(versionInfoPortLP);
        versionInfo.setTextSize(14*scalX/density);
        versionInfo.setTextColor(getColor(R.color.grey));
        versionInfo.setText("2.2");

        topLayout.addView(versionInfo);

    }
    
    public void setVersion(String txt) {
        versionInfo.setText(txt);
    }

    private void initSize() {

        sizePortLP = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        sizePortLP.addRule(RelativeLayout.BELOW, ID_GAME_NAME);
        sizePortLP.addRule(RelativeLayout.RIGHT_OF, ID_GAME_ICON);
        sizePortLP.setMargins((int)(240*scalX), (int)(20*scalX), 0, 0);

        sizeLandLP = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        sizeLandLP.addRule(RelativeLayout.BELOW, ID_GAME_NAME);
        sizeLandLP.setMargins((int)(240*scalX), (int)(20*scalX), 0, 0);
        sizeLandLP.addRule(RelativeLayout.RIGHT_OF, ID_GAME_ICON);

        size = new TextView(context);
        size.setLayoutParams(sizePortLP);
        size.setTextSize(14*scalX/density);
        size.setTextColor(getColor(R.color.grey));
        size.setText("5.5M");

        topLayout.addView(size);

    }
    public void setSize(String txt) {
        size.setText(txt);
    }

    private void initUpgrade() {

        upgradeIngPortLP = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        upgradeIngPortLP.setMargins((int)(30*scalX), 0, 0, 0);
        upgradeIngPortLP.addRule(RelativeLayout.RIGHT_OF, ID_GAME_ICON);
        // Sits below the progress bar in portrait, so the bar must keep its id for this rule to
        // resolve.
        upgradeIngPortLP.addRule(RelativeLayout.BELOW, ID_PROGRESS);

        upgradeIngLandLP = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        upgradeIngLandLP.setMargins((int)(150*scalX), (int)(10*scalX), 0, 0);
        upgradeIngLandLP.addRule(RelativeLayout.BELOW, ID_GAME_NAME);

        upgradeIng = new TextView(context);
        // Starts GONE; setLoading later switches it between VISIBLE and INVISIBLE, so it never
        // returns to GONE.
        upgradeIng.setVisibility(View.GONE);
        upgradeIng.setGravity(Gravity.CENTER);
        upgradeIng.setTextSize(16*scalX/density);
        upgradeIng.setTextColor(Color.BLACK);
        upgradeIng.setLayoutParams(upgradeIngPortLP);

        topLayout.addView(upgradeIng);

    }
    public void setUpgradeState(String txt) {
        upgradeIng.setText(txt);
    }

    protected void initProgressBar() {

        // A 230*scalX by 10*scalX strip placed right of the icon and below the name, in the same
        // band as the version and size texts.
        progressBarPortLP = new RelativeLayout.LayoutParams(((int)(230*scalX)), ((int)(10*scalX)));
        progressBarPortLP.addRule(RelativeLayout.RIGHT_OF, ID_GAME_ICON);
        progressBarPortLP.addRule(RelativeLayout.BELOW, ID_GAME_NAME);
        progressBarPortLP.setMargins(getDensityScalX(8), (int)(5*scalX), 0, (int)(5*scalX));

        progressBarLandLP = new RelativeLayout.LayoutParams(((int)(230*scalX)), ((int)(10*scalX)));
        progressBarLandLP.addRule(RelativeLayout.CENTER_VERTICAL);
        progressBarLandLP.setMargins((int)(415*scalX), 0, (int)(0*scalX), 0);

        // Inflated with a null parent, so it carries no layout params from the XML; the next lines
        // set id and params explicitly.
        progressBar = (ProgressBar) LayoutInflater.from(context).inflate(R.layout.progressbar_indeter, null);
        progressBar.setId(ID_PROGRESS);
        progressBar.setFocusable(true);
        progressBar.setIndeterminate(true);
        // INVISIBLE rather than GONE keeps the bar's space in the layout, so upgradeIng stays
        // anchored below it.
        progressBar.setVisibility(View.INVISIBLE);
        progressBar.setLayoutParams(progressBarPortLP);

        topLayout.addView(progressBar);

    }

    public void setLoading(boolean isLoading) {
        // Reset on every call, whether loading starts or stops, so the bar is always in
        // indeterminate mode when shown.
        progressBar.setIndeterminate(true);
        if (isLoading) {
            // While loading, the version, size and state texts are hidden (still taking space),
            // and the progress bar and upgrade text take their place.
            version.setVisibility(View.INVISIBLE);
            versionInfo.setVisibility(View.INVISIBLE);
            size.setVisibility(View.INVISIBLE);
            state.setVisibility(View.INVISIBLE);

            upgradeIng.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setFocusable(false);
        } else {
            // Reverses the loading case. It also sets state VISIBLE even if setStateGone was
            // called earlier.
            upgradeIng.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.INVISIBLE);
            progressBar.setFocusable(false);

            version.setVisibility(View.VISIBLE);
            versionInfo.setVisibility(View.VISIBLE);
            size.setVisibility(View.VISIBLE);
            state.setVisibility(View.VISIBLE);
        }
    }

    public void changeToLandMode() {
    }

    public void changeToPortMode() {
    }

	public void setPosition(int position) {
		// Only stored and returned; nothing in this class reads it.
		this.position = position;
	}

	public int getPosition() {
		
		return position;
	}
	
	public void setListView(ListView view) {
		
		// Needed before clicks if the row should scroll the list when its popup would extend past
		// the list's bottom edge.
		listView = view;
	}

}
