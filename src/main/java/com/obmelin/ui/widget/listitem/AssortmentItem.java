/*
 * Builds one fixed-height list row in code: a square icon at the left, a label just right of it,
 * and a count text pinned to the right edge, all vertically centred. A small arrow image also sits
 * at the right edge but starts hidden. Every size is a design value multiplied by scalX, so init
 * must set scalX before any child is built. Callers fill the row through setIcon, setName and
 * setGameCounts.
 */
package com.obmelin.ui.widget.listitem;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obmelin.R;
import com.obmelin.ui.widget.DGImageView;
import com.obmelin.ui.widget.DGRelativeLayout;
import com.obmelin.util.UiUtil;

public class AssortmentItem extends DGRelativeLayout {

    RelativeLayout.LayoutParams leftImageLayoutParams, textLayoutParams, rightImageLayoutParams, numLP;

    DGImageView background, leftImage;

    DGImageView rightImage;

    TextView text, num;

    /**
     * The text's RIGHT_OF rule looks the icon up by this id, so the icon must keep it for the
     * label to sit beside it.
     */
    final int ID_LEFT_IMAGE = 1202291139;

    final int ID_TEXT = 1202291140;

    public AssortmentItem(Context context) {
        super(context);

        // init runs before setLayoutParams because it is what sets scalX, and the row height reads
        // it; with scalX 1.5 the row is 138 px tall.
        init();

        setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, (int) (92 * scalX)));

        setBackgroundResource(R.drawable.select_white_item);
    }

    protected void init() {

        scalX = UiUtil.getScalX(context, UiUtil.isPad(context));

        // The background is added first so every later child draws over it.
        initBackground();

        initLeftImage();

        initText();

        initRightImage();

        initNum();

    }

    protected void initLeftImage() {

        leftImageLayoutParams = new RelativeLayout.LayoutParams((int) (66 * scalX), (int) (66 * scalX));
        leftImageLayoutParams.setMargins(getDensityScalX(8), 0, 0, 0);
        leftImageLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);

        leftImage = new DGImageView(context);
        leftImage.setId(ID_LEFT_IMAGE);
        leftImage.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(leftImage, leftImageLayoutParams);

    }

    protected void initRightImage() {

        // The arrow box is 9 by 13 design units and starts GONE, so it takes no space until it is
        // made visible.
        rightImageLayoutParams = new RelativeLayout.LayoutParams((int) (9 * scalX), (int) (13 * scalX));
        rightImageLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        rightImageLayoutParams.setMargins(0, 0, getDensityScalX(8), 0);
        rightImageLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        rightImage = new DGImageView(context);
        rightImage.setVisibility(View.GONE);
        rightImage.setBackgroundResource(R.drawable.typeto);
        rightImage.setLayoutParams(rightImageLayoutParams);

        addView(rightImage);

    }

    protected void initText() {

        textLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textLayoutParams.addRule(RelativeLayout.RIGHT_OF, ID_LEFT_IMAGE);
        textLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        textLayoutParams.setMargins(getDensityScalX(8), 0, 0, 0);

        text = new TextView(context);
        text.setId(ID_TEXT);
        // setTextSize takes scaled pixels, so dividing by density makes the text track the
        // scalX-based pixel sizes; with scalX 1.5 and density 1.5 this is 27 sp.
        text.setTextSize(27 * scalX / density);
        text.setTextColor(getResources().getColor(R.color.list_game_name));
        addView(text, textLayoutParams);

    }

    protected void initNum() {

        numLP = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        numLP.addRule(RelativeLayout.CENTER_VERTICAL);
        numLP.setMargins(0, 0, getDensityScalX(8), 0);
        numLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        num = new TextView(context);
        num.setLayoutParams(numLP);
        num.setTextSize(30 * scalX / density);
        num.setTextColor(getColor(R.color.game_num));
        addView(num);

    }

    protected void initBackground() {

        background = new DGImageView(context);

        background.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));

        addView(background);
    }

    public ImageView getImageView() {
        return leftImage;
    }

    public void setGameCounts(String counts) {
        // Null, empty or whitespace-only counts leave whatever count was shown before, since the
        // text is only written for a non-blank value.
        if (counts != null && !counts.trim().equals("")) {
            num.setText(counts);
        }
    }

    public void setIcon(Bitmap bitmap) {
        leftImage.setImageBitmap(bitmap);

    }

    public void setIcon(int res) {
        leftImage.setImageResource(res);
    }

    public void setName(String name) {
        text.setText(name);
    }

}
