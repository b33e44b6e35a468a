/*
 * Builds a list row with an image on the left and two single-line text views stacked to its right:
 * a black name above a grey info line. The constructor picks a scale factor first and only then
 * builds the children, because every size, margin and text size below is multiplied by scalX.
 * After construction the setters only change the text or the image background.
 */
package com.obmelin.ui.widget.listitem;

import android.content.Context;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obmelin.R;
import com.obmelin.ui.widget.DGImageView;
import com.obmelin.ui.widget.DGRelativeLayout;
import com.obmelin.util.UiUtil;

public class LabelItem extends DGRelativeLayout {

    TextView labelName;

    TextView labelInfo;

    DGImageView image;

    /**
     * These fixed ids let the RelativeLayout rules in initLabelName and initLabelInfo place views
     * right of the image and below the name.
     */
    private static final int ID_IMAGE = 230000;

    private static final int ID_NAME = 240000;

    public LabelItem(Context context) {
        super(context);

        // Screens matched by is320x280 get a fixed factor of 0.5 instead of the computed one.
        if (UiUtil.is320x280(context)) {
            scalX = 0.5f;
        } else {
            scalX = UiUtil.getScalX(context, false);
        }

        init();
    }

    private void init() {

        initImageView();
        initLabelName();
        initLabelInfo();
    }

    private void initImageView() {
        // The image is 97 by 52 scaled units, truncated to int. With scalX 0.5 that is 48 by 26
        // pixels, and each 5-unit margin becomes 2 pixels.
        RelativeLayout.LayoutParams imageViewLP = new RelativeLayout.LayoutParams(
                (int) (97 * scalX), (int) (52 * scalX));

        imageViewLP.setMargins(0, (int) (5 * scalX), 0, (int) (5 * scalX));
        imageViewLP.addRule(RelativeLayout.CENTER_VERTICAL);

        image = new DGImageView(context);
        image.setScaleType(ImageView.ScaleType.FIT_XY);
        image.setId(ID_IMAGE);
        image.setLayoutParams(imageViewLP);

        addView(image);
    }

    private void initLabelName() {
        RelativeLayout.LayoutParams modelLP = new RelativeLayout.LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        modelLP.setMargins((int) (15 * scalX), 0, 0, 0);
        modelLP.addRule(RelativeLayout.RIGHT_OF, ID_IMAGE);

        labelName = new TextView(context);
        // The size is scaled by scalX and divided by density. The branch below replaces 19 with 24
        // on the two small screen sizes.
        labelName.setTextSize(19 * scalX / density);

        if (UiUtil.is320x240(context) || UiUtil.is320x280(context)) {
            labelName.setTextSize(24 * scalX / density);
        }
        labelName.setSingleLine(true);
        labelName.setLayoutParams(modelLP);
        labelName.setId(ID_NAME);
        labelName.setLines(1);
        labelName.setTextColor(getColor(R.color.black));

        addView(labelName);
    }

    private void initLabelInfo() {
        RelativeLayout.LayoutParams modelLP = new RelativeLayout.LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        modelLP.setMargins((int) (15 * scalX), (int) (5 * scalX), 0, 0);
        modelLP.addRule(RelativeLayout.RIGHT_OF, ID_IMAGE);
        modelLP.addRule(RelativeLayout.BELOW, ID_NAME);

        labelInfo = new TextView(context);
        labelInfo.setTextColor(getColor(R.color.grey));
        labelInfo.setLines(1);
        labelInfo.setTextSize(15 * scalX / density);
        labelInfo.setLayoutParams(modelLP);
        addView(labelInfo);
    }

    public void setLabelName(String textStr) {
        labelName.setText(textStr);
    }

    public void setLabelInfo(String infoStr) {
        labelInfo.setText(infoStr);
    }

    /**
     * The resource becomes the view background, not its image content, so it fills the view
     * bounds.
     */
    public void setIcon(int resId) {
        image.setBackgroundResource(resId);
    }

    public ImageView getImageView() {
        return image;
    }
}
