/*
 * Builds a navigation tab from an icon, a caption and a count badge, where the badge stays hidden
 * until showNum finds a value other than "0". The constructor runs init, which creates the three
 * child views and two sets of layout parameters, one for portrait and one for landscape, and then
 * applies the portrait set. changeToLandMode and changeToPortMode only swap these prebuilt
 * parameters, so they can be called repeatedly without recreating views. Sizes are multiplied by
 * the inherited scalX, which init sets to 1 on tablets before any size is computed.
 */
package com.obmelin.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obmelin.R;
import com.obmelin.util.UiUtil;

public class NavigationButton extends DGRelativeLayout {
// ------------------------------ FIELDS ------------------------------

    private static final int ID_IMAGE = 9999999;
    /**
     * This fixed id and the one for the image let the RelativeLayout rules of the caption and
     * badge refer to their sibling views.
     */
    private static final int ID_TEXT = 8888888;
    ImageView image;
    RelativeLayout.LayoutParams imageLandLP;
    RelativeLayout.LayoutParams imagePortLP;
    LinearLayout.LayoutParams landLP;
    DGNumView num;
    RelativeLayout.LayoutParams numLandLP;
    RelativeLayout.LayoutParams numPortLP;
    LinearLayout.LayoutParams portLP;
    TextView text;
    RelativeLayout.LayoutParams textLandLP;
    RelativeLayout.LayoutParams textPortLP;

// --------------------------- CONSTRUCTORS ---------------------------

    public NavigationButton(Context context) {
        super(context);
        init();
        setGravity(Gravity.CENTER);
    }

// -------------------------- OTHER METHODS --------------------------

    protected void init() {
    	// This must run before any LayoutParams are built, because every size below multiplies
    	// scalX; for example, scalX 1.5 on a phone gives a height of 105 pixels, while a tablet
    	// always gets 70.
    	if(UiUtil.isPad(context)) {
    		scalX = 1f;
    	}
        // The button takes a fifth of the inherited height in landscape and a fifth of the width
        // in portrait, so a width of 480 gives 96 pixels; these are LinearLayout params, so the
        // parent must be a LinearLayout for them to apply.
        landLP = new LinearLayout.LayoutParams(height / 5, (int) (70 * scalX));
        portLP = new LinearLayout.LayoutParams(width / 5, (int) (70 * scalX));
        initImageView();
        initTextView();
        initNum();
        // Needs image, text and num to exist, so it has to stay after the three init calls.
        changeToPortMode();
    }

    private void initImageView() {
        imagePortLP = new RelativeLayout.LayoutParams((int) (36 * scalX), (int) (36 * scalX));
        // In portrait the icon is inset 30 scaled pixels on both sides and 4 from the top; the
        // landscape version has no margins and is only centered vertically.
        imagePortLP.setMargins((int) (30 * scalX), (int) (4 * scalX), (int) (30 * scalX), 0);
        imageLandLP = new RelativeLayout.LayoutParams((int) (36 * scalX), (int) (36 * scalX));
        imageLandLP.addRule(RelativeLayout.CENTER_VERTICAL);
        image = new ImageView(context);
        image.setId(ID_IMAGE);
        image.setLayoutParams(imagePortLP);
        addView(image);
    }

    private void initTextView() {
        textPortLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The portrait caption hangs just below the icon, pulled up slightly by a negative top
        // margin, and starts 32 scaled pixels from the left, close to the icon's 30.
        textPortLP.setMargins((int) (32 * scalX), getIntForScalX(-3), 0, 0);
        textPortLP.addRule(RelativeLayout.BELOW, ID_IMAGE);
        textLandLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        textLandLP.addRule(RelativeLayout.CENTER_VERTICAL);
        textLandLP.addRule(RelativeLayout.RIGHT_OF, ID_IMAGE);
        text = new TextView(context);
        text.setId(ID_TEXT);
        // Dividing by density turns the scaled pixel size into the sp value that setTextSize
        // expects, so scalX 1.5 with density 1.5 gives 15 sp.
        text.setTextSize(15 * scalX / density);
        text.setTextColor(getResources().getColor(R.color.title_unpressed));
        text.setLayoutParams(textPortLP);
        addView(text);
    }

    private void initNum() {
        numLandLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout
                .LayoutParams.WRAP_CONTENT);
        numLandLP.addRule(RelativeLayout.RIGHT_OF, ID_TEXT);
        numLandLP.addRule(RelativeLayout.CENTER_VERTICAL);
        numPortLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout
                .LayoutParams.WRAP_CONTENT);
        // The portrait badge has no placement rule, so it sits at the top with a 56 scaled pixel
        // left margin and overlaps the icon, which spans 30 to 66.
        numPortLP.setMargins((int) (56 * scalX), 0, 0, 0);
        num = new DGNumView(context);
        num.setGravity(Gravity.CENTER);
        // Hidden from the start; only showNum can make it visible.
        num.setVisibility(View.GONE);
        num.setTextSize(15 * scalX / density);
        num.setTextColor(Color.WHITE);
        num.setLayoutParams(numPortLP);
        addView(num);
    }

    public void setNum(String number) {
        num.setText(number);
    }

    public void setText(int textRes) {
        text.setText(textRes);
    }

    public TextView getNumText() {
        return num.getTextView();
    }

    public void setText(String value) {
        text.setText(value);
    }

    public void hideNum() {
        num.setVisibility(View.GONE);
    }

    public void showNum() {
        // Any text other than exactly "0", including an empty string, makes the badge visible.
        if (getNumText().getText().toString().equals("0")) {
            num.setVisibility(View.GONE);
        } else {
            num.setVisibility(View.VISIBLE);
        }
    }

    public void setTextColor(int color) {
        text.setTextColor(color);
    }

    public void setIcon(int iconRes) {
        image.setImageResource(iconRes);
    }

    public void changeToLandMode() {
        image.setLayoutParams(imageLandLP);
        text.setLayoutParams(textLandLP);
        this.setLayoutParams(landLP);
        num.setLayoutParams(numLandLP);
    }

    public void changeToPortMode() {
        image.setLayoutParams(imagePortLP);
        text.setLayoutParams(textPortLP);
        this.setLayoutParams(portLP);
        num.setLayoutParams(numPortLP);
    }
}
