/*
 * Builds an update list row: a padded icon on the left, a bold single-line name to its right, and
 * a version badge below the name. Each child gets both a portrait and a landscape set of
 * RelativeLayout params, all sized by scalX. Only the portrait set is applied while the row is
 * built. The constructor calls init, which builds the icon, name and badge in that order; the name
 * and badge rules point at the icon and name ids. The setters change only the icon image, the name
 * text and the version text.
 */
package com.obmelin.ui.widget.listitem;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obmelin.R;
import com.obmelin.ui.widget.DGImageView;
import com.obmelin.ui.widget.DGRelativeLayout;
import com.obmelin.ui.widget.DGTextView;

public class MutiUpgradeItem extends DGRelativeLayout {

    /**
     * The RIGHT_OF and BELOW rules of the name and badge params refer to these ids.
     */
    public static final int ID_GAME_ICON = 71;

    public static final int ID_GAME_NAME = 72;

    protected DGImageView gameIcon;

    protected TextView gameName;

    TextView newVersion;

    TextView newVersionNum;

    LinearLayout newVersionLayout;

    protected RelativeLayout.LayoutParams iconPortLP;

    protected RelativeLayout.LayoutParams namePortLP;

    protected RelativeLayout.LayoutParams versionInfoPortLP;

    protected RelativeLayout.LayoutParams iconLandLP;

    protected RelativeLayout.LayoutParams nameLandLP;

    protected RelativeLayout.LayoutParams versionInfoLandLP;

    RelativeLayout.LayoutParams newVersionLayoutPortLP;

    RelativeLayout.LayoutParams newVersionLayoutLandLP;

    public MutiUpgradeItem(Context context) {
        super(context);

        init();
    }

    /**
     * Because the constructor calls this method, an override runs before any subclass field
     * initializers.
     */
    protected void init() {

        initGameIcon();
        initGameName();
        initVersion();
    }

    protected void initGameIcon() {

        // The icon is a square of 78 units; the landscape set differs only in a 20-unit left
        // margin instead of 15. With scalX 1 the icon is 78 pixels, with 14-pixel margins above
        // and below.
        iconPortLP = new RelativeLayout.LayoutParams((int) (78 * scalX),
                (int) (78 * scalX));
        iconPortLP.setMargins((int) (15 * scalX), (int) (14 * scalX), 0,
                              (int) (14 * scalX));

        iconLandLP = new RelativeLayout.LayoutParams((int) (78 * scalX), (int) (78 * scalX));
        iconLandLP.setMargins((int) (20 * scalX), (int) (14 * scalX), 0, (int) (14 * scalX));

        gameIcon = new DGImageView(context);
        // Padding of 6 units on every side keeps the image inset inside the bg_icon background.
        gameIcon.setPadding((int) (6 * scalX), (int) (6 * scalX), (int) (6 * scalX),
                            (int) (6 * scalX));
        gameIcon.setBackgroundResource(R.drawable.bg_icon);
        gameIcon.setId(ID_GAME_ICON);

        // The portrait params are the ones applied when the icon is created.
        gameIcon.setLayoutParams(iconPortLP);

        addView(gameIcon);
    }

    public DGImageView getIcon() {
        return gameIcon;
    }

    public void setGameIcon(int image) {
        gameIcon.setImageResource(image);
    }

    public void setGameIcon(Bitmap icon) {
        gameIcon.setImageBitmap(icon);
    }

    protected void initGameName() {

        // The name is 200 units wide in portrait and 470 in landscape. Because it is single-line
        // with an end ellipsis, text wider than 200 pixels at scalX 1 is cut with an ellipsis.
        namePortLP = new RelativeLayout.LayoutParams((int) (200 * scalX),
                LayoutParams.WRAP_CONTENT);
        namePortLP.setMargins((int) (20 * scalX), (int) (15 * scalX), 0, 0);
        namePortLP.addRule(RelativeLayout.RIGHT_OF, ID_GAME_ICON);

        nameLandLP = new RelativeLayout.LayoutParams((int) (470 * scalX),
                LayoutParams.WRAP_CONTENT);
        nameLandLP.setMargins((int) (20 * scalX),
                (int) (20 * scalX), 0, 0);
        nameLandLP.addRule(RelativeLayout.RIGHT_OF, ID_GAME_ICON);

        gameName = new DGTextView(context);
        gameName.setId(ID_GAME_NAME);
        gameName.setSingleLine(true);
        gameName.setEllipsize(TextUtils.TruncateAt.END);
        gameName.setTextSize(24 * scalX / density);
        gameName.setTypeface(Typeface.DEFAULT_BOLD);
        gameName.setTextColor(getColor(R.color.black));
        gameName.setLayoutParams(namePortLP);
        gameName.setText("测试游戏名");

        addView(gameName);
    }

    public void setGameName(String name) {
        gameName.setText(name);
    }

    private void initVersion() {
        // In portrait the badge is 115 units wide, sits right of the icon and below the name, and
        // has a 60-unit left indent. The landscape set is 105 units wide and vertically centered,
        // with no rule tying it to the icon or name.
        newVersionLayoutPortLP = new RelativeLayout.LayoutParams((int) (115 * scalX),
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        newVersionLayoutPortLP.setMargins((int) (60 * scalX), (int) (0 * scalX),
                (int) (0 * scalX), (int) (0 * scalX));
        newVersionLayoutPortLP.addRule(RelativeLayout.RIGHT_OF, ID_GAME_ICON);
        newVersionLayoutPortLP.addRule(RelativeLayout.BELOW, ID_GAME_NAME);

        newVersionLayoutLandLP = new RelativeLayout.LayoutParams((int) (105 * scalX),
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        newVersionLayoutLandLP.addRule(RelativeLayout.CENTER_VERTICAL);
        newVersionLayoutLandLP.setMargins((int) (60 * scalX), (int) (0 * scalX),
                (int) (0 * scalX), (int) (0 * scalX));

        newVersionLayout = new LinearLayout(context);
        newVersionLayout.setLayoutParams(newVersionLayoutPortLP);
        // The 1-pixel padding lets the stroke-colored background show as a border around the
        // children. The label has no background of its own, so its white text sits on that stroke
        // color.
        newVersionLayout.setPadding(1, 1, 1, 1);
        newVersionLayout.setBackgroundColor(getColor(R.color.stroke_new_version));

        newVersion = new TextView(context);
        newVersion.setText(R.string.newest);
        newVersion.setTextColor(getColor(R.color.white));
        newVersion.setTextSize(16 * scalX / density);

        newVersionNum = new TextView(context);
        newVersionNum.setGravity(Gravity.CENTER);
        // The version number fills the rest of the badge, centered on a single line over a white
        // background.
        newVersionNum.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.FILL_PARENT));
        newVersionNum.setSingleLine(true);
        newVersionNum.setTextColor(getColor(R.color.bg_newversion));
        newVersionNum.setTextSize(16 * scalX / density);
        newVersionNum.setBackgroundColor(getColor(R.color.white));

        newVersionLayout.addView(newVersion);
        newVersionLayout.addView(newVersionNum);
        addView(newVersionLayout);
    }

    /**
     * Only the number changes here; the label text stays fixed from R.string.newest.
     */
    public void setVersion(String version) {
        newVersionNum.setText(version);
    }
}
