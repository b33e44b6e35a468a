/*
 * Builds a download advert row from its own layout and binds its name, icon, info text and
 * progress button for a caller to fill.
 */
package com.obmelin.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import app.geetest.UiHelper;

import com.obmelin.ui.widget.item.ListProgressBtn;
import com.obmelin.R;

public class DownloadAdvItem extends DGFrameLayout {

    public ImageView iconView;

    public TextView infoView;

    public ListProgressBtn progressBtn;

    public TextView nameView;

    public DownloadAdvItem(Context context) {
        super(context);
        initView();
    }

    public DownloadAdvItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * Runs after DGFrameLayout's constructor has set its context field, which setGameIcon relies
     * on. Any of the four views missing from the layout leaves its field null.
     */
    public final void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.download_adv_item, this);
        findViewById(R.id.download_adv_item);
        this.nameView = ((TextView) findViewById(R.id.name));
        this.iconView = ((ImageView) findViewById(R.id.icon));
        this.infoView = ((TextView) findViewById(R.id.info));
        this.progressBtn = ((ListProgressBtn) findViewById(R.id.install_download));
    }

    /**
     * Loads the image at url into the icon through UiHelper's default loader, using the context
     * stored by DGFrameLayout.
     */
    public void setGameIcon(String url) {
        UiHelper.loadImageDefault(context, iconView, url);
    }

    public void setGameName(String name) {
        this.nameView.setText(name);
    }
}
