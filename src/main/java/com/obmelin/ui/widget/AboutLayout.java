/*
 * Builds an about screen in code: a title bar, four icon-and-text rows, a framed info text and a
 * confirm button, placed by RelativeLayout rules that refer to the fixed ID_ constants. Every row
 * view gets two LayoutParams objects built once in init. The portrait set is attached at creation,
 * and the landscape set is kept in fields. changeToLandMode and changeToPortMode swap between the
 * two sets and toggle the vertical line that splits landscape into two columns. Sizes are design
 * units multiplied by scalX or scalY, and callers attach their click handling through
 * setButtonOnClick.
 */
package com.obmelin.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.util.Linkify;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obmelin.R;
import com.obmelin.util.UiUtil;

public class AboutLayout extends DGRelativeLayout {

    /**
     * View ids used as anchors in BELOW, ALIGN_TOP and RIGHT_OF rules; each init method assigns
     * them to its views.
     */
    public static final int ID_TITLE = 1000;
    public static final int ID_DIGUA = 1001;
    public static final int ID_DANGLE = 1002;
    public static final int ID_XINLANG = 1003;
    public static final int ID_TENGXUN = 1004;
    public static final int ID_LINE = 1005;
    public static final int ID_INFO = 1006;

    PageTitle pageTitle;
    ImageView xinlang;
    ImageView tengxun;
    TextView button;
    MyTextView info;
    ImageView digua;
    ImageView dangle;
    MyTextView diguaText;
    MyTextView dangleText;
    MyTextView xinlangText;
    MyTextView tengxunText;

    View line;

    /**
     * Portrait parameters, attached when the views are created and reattached by changeToPortMode.
     */
    RelativeLayout.LayoutParams titlePortLP;
    RelativeLayout.LayoutParams diguaPortLP;
    RelativeLayout.LayoutParams diguaTextPortLP;
    RelativeLayout.LayoutParams danglePortLP;
    RelativeLayout.LayoutParams dangleTextPortLP;
    RelativeLayout.LayoutParams xinlangPortLP;
    RelativeLayout.LayoutParams xinlangTextPortLP;
    RelativeLayout.LayoutParams lineLP;
    RelativeLayout.LayoutParams tengxunPortLP;
    RelativeLayout.LayoutParams tengxunTextPortLP;
    RelativeLayout.LayoutParams infoPortLP;
    RelativeLayout.LayoutParams buttonPortLP;

    /**
     * Landscape parameters, built in init but attached only by changeToLandMode.
     */
    RelativeLayout.LayoutParams diguaLandLP;
    RelativeLayout.LayoutParams diguaTextLandLP;
    RelativeLayout.LayoutParams dangleLandLP;
    RelativeLayout.LayoutParams dangleTextLandLP;
    RelativeLayout.LayoutParams xinlangLandLP;
    RelativeLayout.LayoutParams xinlangTextLandLP;
    RelativeLayout.LayoutParams tengxunLandLP;
    RelativeLayout.LayoutParams tengxunTextLandLP;
    RelativeLayout.LayoutParams infoLandLP;
    RelativeLayout.LayoutParams pageTitleLP;
    RelativeLayout.LayoutParams buttonLandLP;

    /**
     * Builds and adds all child views, then adds a bottom padding of 20 units computed through
     * getIntForScalX.
     */
    public AboutLayout(Context context) {
        super(context);
        init();
        this.setPadding(0, 0, 0, getIntForScalX(20));
    }

    private void init() {
        // Only scalX is assigned in this class; scalY and density are used here without being set.
        scalX = UiUtil.getScalX(context, false);
        // Children are added in this call order, which is also their drawing order, and the rows
        // chain top to bottom: title, digua, dangle, line, xinlang, tengxun, info, button.
        initPageTitle();
        initDiGua();
        initDangLe();
        initLine();
        initXinLang();
        initTengXun();
        initInfo();
        initButton();

    }

    private void initPageTitle() {
        pageTitleLP = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                getIntForScalX(58));
        pageTitle = new PageTitle(context, R.drawable.icon_about,
                R.string.setting_about);
        pageTitle.setLayoutParams(pageTitleLP);
        pageTitle.setId(ID_TITLE);
        this.addView(pageTitle);
    }

    private void initDiGua() {
        // With scalX 1.5 the icon is 120 by 129 pixels with a 60-pixel left margin; the top margin
        // scales by scalY instead.
        diguaPortLP = new RelativeLayout.LayoutParams((int) (80 * scalX),
                (int) (86 * scalX));
        diguaPortLP.addRule(RelativeLayout.BELOW, ID_TITLE);
        diguaPortLP.setMargins((int) (40 * scalX), (int) (15 * scalY), 0, 0);

        // Same size as portrait, but both margins are taken from scalY.
        diguaLandLP = new RelativeLayout.LayoutParams((int) (80 * scalX),
                (int) (86 * scalX));
        diguaLandLP.setMargins((int) (20 * scalY), (int) (20 * scalY), 0, 0);
        diguaLandLP.addRule(RelativeLayout.BELOW, ID_TITLE);

        digua = new ImageView(context);
        digua.setBackgroundResource(R.drawable.digua);
        digua.setLayoutParams(diguaPortLP);
        digua.setId(ID_DIGUA);

        diguaTextPortLP = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // The 140-unit left margin clears the icon column (40 margin plus 80 width leaves a
        // 20-unit gap), and ALIGN_TOP lines the text up with the icon's top edge.
        diguaTextPortLP.setMargins((int) (140 * scalX), 0, (int) (50 * scalX),
                0);
        diguaTextPortLP.addRule(RelativeLayout.ALIGN_TOP, ID_DIGUA);

        // In landscape the text has a fixed width of 288 scalX units instead of wrapping its
        // content.
        diguaTextLandLP = new RelativeLayout.LayoutParams((int) (288 * scalX),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        diguaTextLandLP.setMargins((int) (125 * scalY), 0, (int) (0 * scalX), 0);
        diguaTextLandLP.addRule(RelativeLayout.ALIGN_TOP, ID_DIGUA);
        diguaText = new MyTextView(context);
        diguaText.setLayoutParams(diguaTextPortLP);
        String s = context.getString(R.string.about_digua);
        // The resource string is a format template, and its placeholder is filled with the fixed
        // second argument.
        diguaText.setText(String.format(s, "4.6"));
        this.addView(digua);
        this.addView(diguaText);

    }

    private void initDangLe() {
        // Each icon sits BELOW the previous row's icon, so a taller digua text does not push this
        // row down; only the icon heights and margins set the spacing.
        danglePortLP = new RelativeLayout.LayoutParams((int) (51 * scalX),
                (int) (48 * scalX));
        danglePortLP.setMargins((int) (40 * scalX), (int) (20 * scalY), 0, 0);
        danglePortLP.addRule(RelativeLayout.BELOW, ID_DIGUA);

        dangleLandLP = new RelativeLayout.LayoutParams((int) (51 * scalX),
                (int) (48 * scalX));
        dangleLandLP.setMargins((int) (20 * scalY), (int) (30 * scalY), 0, 0);
        dangleLandLP.addRule(RelativeLayout.BELOW, ID_DIGUA);

        dangle = new ImageView(context);
        dangle.setBackgroundResource(R.drawable.dangle);
        dangle.setLayoutParams(danglePortLP);
        dangle.setId(ID_DANGLE);

        dangleTextPortLP = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Carries both BELOW and ALIGN_TOP; the text's top edge follows the icon through
        // ALIGN_TOP.
        dangleTextPortLP.addRule(RelativeLayout.BELOW, ID_DIGUA);
        dangleTextPortLP.addRule(RelativeLayout.ALIGN_TOP, ID_DANGLE);
        dangleTextPortLP.setMargins((int) (140 * scalX), 0, (int) (50 * scalX),
                0);

        dangleTextLandLP = new RelativeLayout.LayoutParams((int) (288 * scalX),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        dangleTextLandLP.setMargins((int) (125 * scalY), 0, (int) (0 * scalX),
                0);
        dangleTextLandLP.addRule(RelativeLayout.ALIGN_TOP, ID_DANGLE);
        dangleText = new MyTextView(context);
        dangleText.setText(R.string.about_dangle);
        dangleText.setLayoutParams(dangleTextPortLP);

        this.addView(dangle);
        this.addView(dangleText);

    }

    // divider between the two columns, only shown in land mode
    private void initLine() {
        // Two raw pixels wide and 180 scalY units tall; its 390-unit left margin sets where the
        // right column begins, since xinlang and tengxun attach with RIGHT_OF.
        lineLP = new RelativeLayout.LayoutParams(2, (int) (180 * scalY));
        lineLP.setMargins((int) (390 * scalY), (int) (50 * scalY), 0, 0);
        line = new View(context);
        line.setId(ID_LINE);
        line.setLayoutParams(lineLP);
        // Hidden at first because the layout starts with portrait parameters; only
        // changeToLandMode shows it.
        line.setVisibility(View.GONE);
        line.setBackgroundResource(R.drawable.line_about);
        this.addView(line);
    }

    private void initXinLang() {
        xinlangPortLP = new RelativeLayout.LayoutParams((int) (54 * scalX),
                (int) (54 * scalX));
        xinlangPortLP.setMargins((int) (40 * scalX), (int) (20 * scalY), 0, 0);
        xinlangPortLP.addRule(RelativeLayout.BELOW, ID_DANGLE);

        xinlangLandLP = new RelativeLayout.LayoutParams((int) (54 * scalX),
                (int) (54 * scalX));
        // In landscape xinlang moves to the right of the line and directly under the title, so
        // both columns start at the same height.
        xinlangLandLP.addRule(RelativeLayout.RIGHT_OF, ID_LINE);
        xinlangLandLP.addRule(RelativeLayout.BELOW, ID_TITLE);
        xinlangLandLP.setMargins((int) (10 * scalY), (int) (20 * scalY), 0, 0);
        xinlang = new ImageView(context);
        xinlang.setBackgroundResource(R.drawable.xinlang);
        xinlang.setLayoutParams(xinlangPortLP);
        xinlang.setId(ID_XINLANG);

        xinlangTextPortLP = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        xinlangTextPortLP.addRule(RelativeLayout.BELOW, ID_DANGLE);
        xinlangTextPortLP.addRule(RelativeLayout.ALIGN_TOP, ID_XINLANG);
        xinlangTextPortLP.setMargins((int) (140 * scalX), 0, (int) (50 * scalX),
                0);

        xinlangTextLandLP = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        xinlangTextLandLP.addRule(RelativeLayout.ALIGN_TOP, ID_XINLANG);
        xinlangTextLandLP.addRule(RelativeLayout.RIGHT_OF, ID_LINE);
        // The right-column texts use a 95-unit left margin from the line rather than the 125 used
        // for the left column.
        xinlangTextLandLP.setMargins((int) (95 * scalY), 0, (int) (0 * scalX),
                0);
        xinlangText = new MyTextView(context);
        xinlangText.setText(R.string.about_xinlang);
        xinlangText.setLayoutParams(xinlangTextPortLP);
        this.addView(xinlang);
        this.addView(xinlangText);

    }

    private void initTengXun() {
        tengxunPortLP = new RelativeLayout.LayoutParams((int) (54 * scalX),
                (int) (54 * scalX));
        tengxunPortLP.setMargins((int) (40 * scalX), (int) (20 * scalY), 0, 0);
        tengxunPortLP.addRule(RelativeLayout.BELOW, ID_XINLANG);

        tengxunLandLP = new RelativeLayout.LayoutParams((int) (54 * scalX),
                (int) (54 * scalX));
        // Stays below xinlang in the right column, 50 scalY units down instead of the portrait 20.
        tengxunLandLP.addRule(RelativeLayout.BELOW, ID_XINLANG);
        tengxunLandLP.addRule(RelativeLayout.RIGHT_OF, ID_LINE);
        tengxunLandLP.setMargins((int) (10 * scalY), (int) (50 * scalY), 0, 0);
        tengxun = new ImageView(context);
        tengxun.setBackgroundResource(R.drawable.tengxun);
        tengxun.setLayoutParams(tengxunPortLP);
        tengxun.setId(ID_TENGXUN);

        tengxunTextPortLP = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        tengxunTextPortLP.addRule(RelativeLayout.BELOW, ID_XINLANG);
        tengxunTextPortLP.addRule(RelativeLayout.ALIGN_TOP, ID_TENGXUN);
        tengxunTextPortLP.setMargins((int) (140 * scalX), 0, (int) (50 * scalX),
                0);

        tengxunTextLandLP = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        tengxunTextLandLP.addRule(RelativeLayout.ALIGN_TOP, ID_TENGXUN);
        tengxunTextLandLP.addRule(RelativeLayout.RIGHT_OF, ID_LINE);
        tengxunTextLandLP.setMargins((int) (95 * scalY), 0, (int) (0 * scalX),
                0);
        tengxunText = new MyTextView(context);
        tengxunText.setText(R.string.about_tengxun);
        tengxunText.setLayoutParams(tengxunTextPortLP);

        this.addView(tengxun);
        this.addView(tengxunText);

    }

    private void initInfo() {
        infoPortLP = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Portrait scales the side margins by scalX and the top by scalY; landscape swaps the two
        // factors.
        infoPortLP.setMargins((int) (45 * scalX), (int) (105 * scalY),
                (int) (45 * scalX), 0);
        infoPortLP.addRule(RelativeLayout.BELOW, ID_TENGXUN);
        infoLandLP = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        infoLandLP.setMargins((int) (30 * scalY), (int) (105 * scalX),
                (int) (30 * scalY), 0);
        infoLandLP.addRule(RelativeLayout.BELOW, ID_TENGXUN);
        info = new MyTextView(context);
        info.setId(ID_INFO);
        // Padding is in raw pixels and is not scaled.
        info.setPadding(20, 10, 20, 10);
        info.setBackgroundResource(R.drawable.bg_about_info);
        info.setText(R.string.about_info);
        info.setLayoutParams(infoPortLP);
        this.addView(info);
    }

    protected void initButton() {
        // Portrait width and margins add up to 195 + 90 + 195 = 480 units, so the button is
        // centred only when the layout is 480 scalX units wide; landscape uses CENTER_HORIZONTAL
        // instead.
        buttonPortLP = new RelativeLayout.LayoutParams((int) (90 * scalX),
                (int) (45 * scalX));
        buttonPortLP.addRule(RelativeLayout.BELOW, ID_INFO);
        buttonPortLP.setMargins((int) (195 * scalX), (int) (30 * scalY),
                (int) (195 * scalX), 0);

        buttonLandLP = new RelativeLayout.LayoutParams((int) (100 * scalX),
                (int) (45 * scalY));
        buttonLandLP.addRule(RelativeLayout.BELOW, ID_INFO);
        buttonLandLP.addRule(RelativeLayout.CENTER_HORIZONTAL);
        buttonLandLP.setMargins((int) (0 * scalX), (int) (30 * scalY), 0,
                (int) (30 * scalY));

        button = new TextView(context);
        button.setTextColor(Color.WHITE);
        button.setClickable(true);
        // setTextSize takes sp, so dividing the scaled pixel size by density gives a
        // density-independent value; with scalX 1.5 and density 1.5 the text is 18sp.
        button.setTextSize(18 * scalX / density);
        button.setBackgroundResource(R.drawable.select_btn_mg);
        button.setText(R.string.confirm);
        button.setGravity(Gravity.CENTER);
        button.setLayoutParams(buttonPortLP);
        this.addView(button);

    }

    /**
     * The button is created during construction, so this can be called any time after the
     * constructor returns.
     */
    public void setButtonOnClick(View.OnClickListener listener) {

        button.setOnClickListener(listener);
    }

    /**
     * Attaches the landscape parameters to every row, the info text and the button, then shows the
     * divider line.
     */
    public void changeToLandMode() {
        digua.setLayoutParams(diguaLandLP);
        diguaText.setLayoutParams(diguaTextLandLP);
        dangle.setLayoutParams(dangleLandLP);
        dangleText.setLayoutParams(dangleTextLandLP);
        xinlang.setLayoutParams(xinlangLandLP);
        xinlangText.setLayoutParams(xinlangTextLandLP);
        tengxun.setLayoutParams(tengxunLandLP);
        tengxunText.setLayoutParams(tengxunTextLandLP);
        button.setLayoutParams(buttonLandLP);
        info.setLayoutParams(infoLandLP);
        line.setVisibility(VISIBLE);
        // On these three screen sizes the two-column layout is dropped. changeToPortMode restores
        // the portrait parameters and hides the line again, and the button alone is switched back
        // to its landscape parameters.
        if (UiUtil.is320x280(context) || UiUtil.is320x240(context)
                || UiUtil.is800x600(context)) {
            changeToPortMode();
            button.setLayoutParams(buttonLandLP);
        }

        // When this check holds, all four rows and the line are hidden, and neither mode method
        // ever makes the rows visible again.
        if (UiUtil.isHuaXunChang()) {
            digua.setVisibility(View.GONE);
            diguaText.setVisibility(View.GONE);
            dangle.setVisibility(View.GONE);
            dangleText.setVisibility(View.GONE);
            xinlang.setVisibility(View.GONE);
            xinlangText.setVisibility(View.GONE);
            tengxun.setVisibility(View.GONE);
            tengxunText.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
        }

    }

    /**
     * Reattaches the portrait parameters created at construction and hides the divider.
     */
    public void changeToPortMode() {
        digua.setLayoutParams(diguaPortLP);
        diguaText.setLayoutParams(diguaTextPortLP);
        dangle.setLayoutParams(danglePortLP);
        dangleText.setLayoutParams(dangleTextPortLP);
        xinlang.setLayoutParams(xinlangPortLP);
        xinlangText.setLayoutParams(xinlangTextPortLP);
        tengxun.setLayoutParams(tengxunPortLP);
        tengxunText.setLayoutParams(tengxunTextPortLP);
        button.setLayoutParams(buttonPortLP);
        info.setLayoutParams(infoPortLP);
        line.setVisibility(GONE);

        // Same hiding as in changeToLandMode, so the rows stay hidden in both orientations.
        if (UiUtil.isHuaXunChang()) {
            digua.setVisibility(View.GONE);
            diguaText.setVisibility(View.GONE);
            dangle.setVisibility(View.GONE);
            dangleText.setVisibility(View.GONE);
            xinlang.setVisibility(View.GONE);
            xinlangText.setVisibility(View.GONE);
            tengxun.setVisibility(View.GONE);
            tengxunText.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
        }
    }

    /**
     * Shared text style for the row texts and the info block: web URLs become links, line spacing
     * adds 9 scalY pixels, and the size scales with scalX the same way as the button.
     */
    class MyTextView extends TextView {
        public MyTextView(Context context) {
            super(context);
            this.setAutoLinkMask(Linkify.WEB_URLS);
            this.setLineSpacing((int) (9 * scalY), 1);
            this.setLinkTextColor(getColor(R.color.about_link));
            this.setTextColor(Color.BLACK);
            this.setTextSize(18 * scalX / density);
            // Runs after the scaled size is set, so these fixed sp values win on the two small
            // screen sizes.
            if (UiUtil.is320x240(context)) {
                this.setTextSize(10);
            } else if (UiUtil.is800x600(context)) {
                this.setTextSize(15);
            }
        }

    }

}
