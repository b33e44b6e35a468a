/*
 * Lays out the first three places of a ranking as three parallel slots, each with a
 * DGDownloadBtnFrameLayout, icon, rank, name, size and download button. initViews inflates
 * list_item_rank_top, picks the header background from the two style flags, and gives each slot's
 * frame its download button by writing that frame's downloadBtn field. Callers fill the slots
 * through the numbered setters and getters. hideItemN and showItemN blank or restore one slot
 * without removing its space.
 */
package com.obmelin.ui.widget.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obmelin.R;
import com.obmelin.ui.widget.CornerMarkImageView;
import com.obmelin.ui.widget.DGDownloadBtnFrameLayout;
import com.obmelin.util.FileSizeFormatter;

public class RankListTopItem extends RelativeLayout {

    private DGDownloadBtnFrameLayout layout1;
    private DGDownloadBtnFrameLayout layout2;
    private DGDownloadBtnFrameLayout layout3;

    private CornerMarkImageView icon1;
    private CornerMarkImageView icon2;
    private CornerMarkImageView icon3;

    private TextView rankText1;
    private TextView rankText2;
    private TextView rankText3;

    private TextView nameText1;
    private TextView nameText2;
    private TextView nameText3;

    private TextView sizeText1;
    private TextView sizeText2;
    private TextView sizeText3;

    private ImageView topBgImage;

    /**
     * Both flags default to false, and only the three-argument constructor sets them. It does so
     * before calling initViews, so the background choice sees the new values.
     */
    private boolean sgStyle = false;

    private boolean ngStyle = false;

    public RankListTopItem(Context context) {
        super(context);
        initViews();
    }

    public RankListTopItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public RankListTopItem(Context context, boolean sgStyle, boolean ngStyle) {
        super(context);
        this.sgStyle = sgStyle;
        this.ngStyle = ngStyle;
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.list_item_rank_top, this);

        topBgImage = (ImageView) findViewById(R.id.top_bg_img);
        // sgStyle wins when both flags are true. With neither set, the background from the layout
        // is kept.
        if (sgStyle) {
            topBgImage.setImageResource(R.drawable.sg_rank_head_bg);
        } else if (ngStyle) {
            topBgImage.setImageResource(R.drawable.ng_rank_head_bg);
        }

        layout1 = (DGDownloadBtnFrameLayout) findViewById(R.id.layout1);
        icon1 = (CornerMarkImageView) findViewById(R.id.icon1);
        rankText1 = (TextView) findViewById(R.id.text_rank1);
        nameText1 = (TextView) findViewById(R.id.text_name1);
        sizeText1 = (TextView) findViewById(R.id.text_size1);
        // Each slot's frame gets its own button from this outer layout, and getDownloadBtn1 to
        // getDownloadBtn3 return these same references.
        layout1.downloadBtn = (ListProgressBtn) findViewById(R.id.download_btn1);

        layout2 = (DGDownloadBtnFrameLayout) findViewById(R.id.layout2);
        icon2 = (CornerMarkImageView) findViewById(R.id.icon2);
        rankText2 = (TextView) findViewById(R.id.text_rank2);
        nameText2 = (TextView) findViewById(R.id.text_name2);
        sizeText2 = (TextView) findViewById(R.id.text_size2);
        layout2.downloadBtn = (ListProgressBtn) findViewById(R.id.download_btn2);

        layout3 = (DGDownloadBtnFrameLayout) findViewById(R.id.layout3);
        icon3 = (CornerMarkImageView) findViewById(R.id.icon3);
        rankText3 = (TextView) findViewById(R.id.text_rank3);
        nameText3 = (TextView) findViewById(R.id.text_name3);
        sizeText3 = (TextView) findViewById(R.id.text_size3);
        layout3.downloadBtn = (ListProgressBtn) findViewById(R.id.download_btn3);
    }

    public final CornerMarkImageView getIcon1() {
        return icon1;
    }

    public final CornerMarkImageView getIcon2() {
        return icon2;
    }

    public final CornerMarkImageView getIcon3() {
        return icon3;
    }

    public final void setName1(String name) {
        nameText1.setText(name);
    }

    public final void setName2(String name) {
        nameText2.setText(name);
    }

    public final void setName3(String name) {
        nameText3.setText(name);
    }

    /**
     * Each size setter boxes the byte count and shows the text FileSizeFormatter returns, as the
     * single-game rows do.
     */
    public final void setSize1(long size) {
        sizeText1.setText(FileSizeFormatter.formatSize(Long.valueOf(size)));
    }

    public final void setSize2(long size) {
        sizeText2.setText(FileSizeFormatter.formatSize(Long.valueOf(size)));
    }

    public final void setSize3(long size) {
        sizeText3.setText(FileSizeFormatter.formatSize(Long.valueOf(size)));
    }

    public final ListProgressBtn getDownloadBtn1() {
        return layout1.downloadBtn;
    }

    public final ListProgressBtn getDownloadBtn2() {
        return layout2.downloadBtn;
    }

    public final ListProgressBtn getDownloadBtn3() {
        return layout3.downloadBtn;
    }

    public final DGDownloadBtnFrameLayout getLayout1() {
        return layout1;
    }

    public final DGDownloadBtnFrameLayout getLayout2() {
        return layout2;
    }

    public final DGDownloadBtnFrameLayout getLayout3() {
        return layout3;
    }

    /**
     * INVISIBLE keeps the slot's space, so the other two slots stay in place. The frame itself and
     * the texts already set are left as they were, and showItem1 reverses exactly these five
     * views.
     */
    public final void hideItem1() {
        rankText1.setVisibility(View.INVISIBLE);
        icon1.setVisibility(View.INVISIBLE);
        nameText1.setVisibility(View.INVISIBLE);
        sizeText1.setVisibility(View.INVISIBLE);
        layout1.downloadBtn.setVisibility(View.INVISIBLE);
    }

    /**
     * Same as hideItem1, applied to the second slot's five views.
     */
    public final void hideItem2() {
        rankText2.setVisibility(View.INVISIBLE);
        icon2.setVisibility(View.INVISIBLE);
        nameText2.setVisibility(View.INVISIBLE);
        sizeText2.setVisibility(View.INVISIBLE);
        layout2.downloadBtn.setVisibility(View.INVISIBLE);
    }

    /**
     * Same as hideItem1, applied to the third slot's five views.
     */
    public final void hideItem3() {
        rankText3.setVisibility(View.INVISIBLE);
        icon3.setVisibility(View.INVISIBLE);
        nameText3.setVisibility(View.INVISIBLE);
        sizeText3.setVisibility(View.INVISIBLE);
        layout3.downloadBtn.setVisibility(View.INVISIBLE);
    }

    /**
     * Sets the same five views as hideItem1 back to VISIBLE. Names, sizes and icons are not
     * touched, so the slot shows whatever data it last received.
     */
    public final void showItem1() {
        rankText1.setVisibility(View.VISIBLE);
        icon1.setVisibility(View.VISIBLE);
        nameText1.setVisibility(View.VISIBLE);
        sizeText1.setVisibility(View.VISIBLE);
        layout1.downloadBtn.setVisibility(View.VISIBLE);
    }

    /**
     * Restores the five views hidden by hideItem2.
     */
    public final void showItem2() {
        rankText2.setVisibility(View.VISIBLE);
        icon2.setVisibility(View.VISIBLE);
        nameText2.setVisibility(View.VISIBLE);
        sizeText2.setVisibility(View.VISIBLE);
        layout2.downloadBtn.setVisibility(View.VISIBLE);
    }

    /**
     * Restores the five views hidden by hideItem3.
     */
    public final void showItem3() {
        rankText3.setVisibility(View.VISIBLE);
        icon3.setVisibility(View.VISIBLE);
        nameText3.setVisibility(View.VISIBLE);
        sizeText3.setVisibility(View.VISIBLE);
        layout3.downloadBtn.setVisibility(View.VISIBLE);
    }
}
