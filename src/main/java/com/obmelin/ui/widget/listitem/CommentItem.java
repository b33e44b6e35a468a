/*
 * Builds a comment row in code: a left column with the user's avatar and name, and a right column
 * with a header line (device and source) above a panel holding the comment text, a divider and a
 * footer of floor number, date and star image. init sets scalX and then builds the right column
 * before the left one. The right column's left padding of 68 scaled units reserves exactly the
 * width of the left column, which is added afterwards and so draws on top of that gap. The public
 * setters only push text or drawable resources into the child views.
 */
package com.obmelin.ui.widget.listitem;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obmelin.R;
import com.obmelin.ui.widget.DGRelativeLayout;
import com.obmelin.util.UiUtil;

public class CommentItem extends DGRelativeLayout {

    protected LinearLayout rightLinearLayout, userNameLayout, leftLinearLayout, bbsCenter, bottomLayout;

    protected RelativeLayout bbsBottom, bbsTop;

    protected LinearLayout.LayoutParams sourceLP;

    protected ImageView userIcon, bbsLine, star;

    protected TextView userName, comment, floor, date, device, source;

    protected RelativeLayout.LayoutParams userNameLayoutLP;

    public CommentItem(Context context) {
        super(context);

        init();

        setBackgroundColor(getColor(R.color.color_gameinfo));

    }

    private void init() {

        // scalX must be set first; every scaled size in both builders reads it.
        scalX = UiUtil.getScalX(context, UiUtil.isPad(context));

        // The right column is added to this layout first, so the left column, added second, draws
        // over its padded left edge.
        initRightLayout();

        initLeftLayout();

    }

    private void initLeftLayout() {
        // This 68-unit width matches the right column's left padding, so the two columns do not
        // overlap visibly.
        RelativeLayout.LayoutParams leftLayoutLP = new RelativeLayout.LayoutParams(
                (int) (68 * scalX), LayoutParams.WRAP_CONTENT);

        leftLayoutLP.setMargins(0, (int) (25 * scalX), 0, 0);
        leftLinearLayout = new LinearLayout(context);
        leftLinearLayout.setOrientation(LinearLayout.VERTICAL);
        leftLinearLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        leftLinearLayout.setLayoutParams(leftLayoutLP);
        RelativeLayout.LayoutParams iconLP = new RelativeLayout.LayoutParams(
                (int) (58 * scalX), (int) (58 * scalX));
        iconLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        userIcon = new ImageView(context);
        userIcon.setLayoutParams(iconLP);
        userIcon.setBackgroundResource(R.drawable.user_1);
        userName = new TextView(context);
        userName.setGravity(Gravity.CENTER);
        userName.setWidth(getIntForScalX(68));
        userName.setTextSize(16 * scalX / density);
        // This top padding is in raw pixels and does not scale with scalX.
        userName.setPadding(0, 10, 0, 0);
        userName.setTextColor(getColor(R.color.blue));
        userName.setTypeface(Typeface.DEFAULT_BOLD);
        leftLinearLayout.addView(userIcon);
        leftLinearLayout.addView(userName);
        addView(leftLinearLayout);
    }

    private void initRightLayout() {
        rightLinearLayout = new LinearLayout(context);
        rightLinearLayout.setOrientation(LinearLayout.VERTICAL);
        rightLinearLayout.setLayoutParams(new RelativeLayout.LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
        // A left padding of 68 scaled units keeps the header and panel clear of the left column.
        rightLinearLayout.setPadding((int) (68 * scalX), (int) (10 * scalX), (int) (20 * scalX),
                (int) (15 * scalX));

        initBbsCenter();
        addView(rightLinearLayout);

    }

    private void initBbsCenter() {
        userNameLayoutLP = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.WRAP_CONTENT);
        userNameLayoutLP.setMargins((int) (40 * scalX), 12, 0, 10);
        userNameLayout = new LinearLayout(context);
        userNameLayout.setLayoutParams(userNameLayoutLP);
        device = new TextView(context);
        device.setSingleLine(true);
        // Device text stays on one line and is capped at 180 scaled units wide, so a long device
        // name cannot push the source text out of the header.
        device.setMaxWidth((int) (180 * scalX));
        device.setTextSize(14 * scalX / density);
        device.setPadding((int) (45 * scalX), 10, 0, 5);
        device.setTextColor(Color.GRAY);
        device.setTypeface(Typeface.DEFAULT_BOLD);
        // The source view fills what the header has left and right-aligns its text, so the source
        // ends at the header's right edge.
        sourceLP = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        sourceLP.gravity = Gravity.RIGHT;
        source = new TextView(context);
        source.setTextColor(Color.GRAY);
        source.setGravity(Gravity.RIGHT);
        source.setWidth((int) (260 * scalX));
        source.setPadding(0, 10, (int) (20 * scalX), 5);
        source.setLayoutParams(sourceLP);
        source.setTextSize(16 * scalX / density);

        userNameLayout.addView(device);
        userNameLayout.addView(source);
        RelativeLayout.LayoutParams centerLP = new RelativeLayout.LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        centerLP.setMargins(0, 5, 0, 0);
        bbsCenter = new LinearLayout(context);
        bbsCenter.setLayoutParams(centerLP);
        bbsCenter.setBackgroundResource(R.drawable.bbs_center);
        bbsCenter.setOrientation(LinearLayout.VERTICAL);
        comment = new TextView(context);
        comment.setTextSize(21 * scalX / density);
        comment.setPadding((int) (45 * scalX), 5, (int) (15 * scalX), (int) (10 * scalX));
        comment.setTextColor(getColor(R.color.black));

        // The divider is a one-pixel-high line across the panel.
        LinearLayout.LayoutParams lineLP = new LinearLayout.LayoutParams(
                LayoutParams.FILL_PARENT, 1);

        lineLP.setMargins((int) (40 * scalX), 0, (int) (20 * scalX), 0);
        bbsLine = new ImageView(context);
        bbsLine.setLayoutParams(lineLP);

        bbsLine.setBackgroundResource(R.drawable.bbs_line);
        bottomLayout = new LinearLayout(context);
        bottomLayout.setPadding((int) (40 * scalX), (int) (10 * scalX), (int) (15 * scalX), 10);
        bottomLayout.setOrientation(LinearLayout.HORIZONTAL);
        bottomLayout.setGravity(Gravity.CENTER_VERTICAL);
        floor = new TextView(context);
        floor.setTextSize(16 * scalX / density);
        floor.setSingleLine(true);
        floor.setWidth((int) (60 * scalX));
        floor.setTextColor(Color.GRAY);
        date = new TextView(context);
        date.setTextColor(Color.GRAY);
        date.setTextSize(16 * scalX / density);
        date.setWidth((int) (160 * scalX));
        star = new ImageView(context);
        star.setLayoutParams(new LayoutParams((int) (80 * scalX), (int) (16 * scalX)));
        star.setBackgroundResource(R.drawable.star_3);
        bottomLayout.addView(floor);
        bottomLayout.addView(date);
        bottomLayout.addView(star);
        // The order of these addView calls sets the vertical order in the panel: comment, divider,
        // then footer.
        bbsCenter.addView(comment);
        bbsCenter.addView(bbsLine);
        bbsCenter.addView(bottomLayout);
        // The header line is added above the panel in the right column.
        rightLinearLayout.addView(userNameLayout);
        rightLinearLayout.addView(bbsCenter);
    }

    @Override
    protected int getColor(int color) {
        return context.getResources().getColor(color);
    }

    public void setuserName(String name) {
        userName.setText(name);
    }

    public void setDeviceType(String type) {
        device.setText(type);
    }

    public void setuserName(int res) {
        userName.setText(res);
    }

    public void setuserIcon(int res) {
        userIcon.setBackgroundResource(res);
    }

    public void setComment(String text) {
        comment.setText(text);
    }

    public void setFloor(String text) {
        floor.setText(text);
    }

    public void setDate(String text) {
        date.setText(text);
    }

    public void setSource(String sourceText) {
        // A null source becomes empty text, so a recycled row does not keep the previous source.
        String text = sourceText == null ? "" : sourceText;
        source.setText(text);
    }

    /**
     * A value of 1 to 5 picks the matching image; any value above 5 or below 0, such as 7 or -1,
     * shows star_5, because the switch then falls to its default. A value of 0 changes nothing and
     * keeps the previous image, which starts as star_3.
     */
    public void setStars(int stars) {
        if (stars > 5 || stars < 0) {
            star.setBackgroundResource(R.drawable.star_5);
        }
        switch (stars) {
        case 1:
            star.setBackgroundResource(R.drawable.star_1);
            break;
        case 2:
            star.setBackgroundResource(R.drawable.star_2);
            break;
        case 3:
            star.setBackgroundResource(R.drawable.star_3);
            break;
        case 4:
            star.setBackgroundResource(R.drawable.star_4);
            break;
        case 5:
            star.setBackgroundResource(R.drawable.star_5);
            break;
        default:
            break;
        }
    }

}
