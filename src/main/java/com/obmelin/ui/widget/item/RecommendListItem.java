/*
 * Inflates list_item_recommend into this DGDownloadBtnFrameLayout and looks up a recommended
 * game's icon, name, size, tag, star, outline, three text slots and gift icon. The references stay
 * package-visible, with no setters in this class. The only constructor takes an AttributeSet and
 * runs initViews.
 */
package com.obmelin.ui.widget.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obmelin.R;
import com.obmelin.ui.widget.CornerMarkImageView;
import com.obmelin.ui.widget.DGDownloadBtnFrameLayout;

public class RecommendListItem extends DGDownloadBtnFrameLayout {

    CornerMarkImageView icon;

    TextView nameView;

    TextView sizeView;

    TextView tagView;

    ImageView starView;
    TextView outlineView;

    TextView leftTextView;

    TextView centerTextView;

    TextView rightTextView;

    ImageView giftIcon;

    public RecommendListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.list_item_recommend, this);

        icon = (CornerMarkImageView) findViewById(R.id.icon);
        nameView = (TextView) findViewById(R.id.name);
        sizeView = (TextView) findViewById(R.id.size);
        tagView = (TextView) findViewById(R.id.tag);
        // The tag starts hidden, and nothing in this class shows it.
        tagView.setVisibility(View.GONE);
        // Assigned into the inherited downloadBtn so the base class's download-button handling
        // acts on this row's button.
        downloadBtn = (ListProgressBtn) findViewById(R.id.btn_list);
        starView = (ImageView) findViewById(R.id.star);
        outlineView = (TextView) findViewById(R.id.outline);

        leftTextView = (TextView) findViewById(R.id.left_text);
        centerTextView = (TextView) findViewById(R.id.center_text);
        rightTextView = (TextView) findViewById(R.id.right_text);

        giftIcon = (ImageView) findViewById(R.id.hasGift);
    }
    
}
