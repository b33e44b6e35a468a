/*
 * A centred vertical panel listing one MutiUpgradeItem row per game. setGameCount rebuilds the
 * rows and the shared list; the other setters then fill icons, names and versions by index, so
 * each array must have at least as many entries as there are rows. Orientation switches swap
 * between two prepared layout params that differ only in top margin.
 */
package com.obmelin.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obmelin.R;
import com.obmelin.ui.widget.listitem.MutiUpgradeItem;

import java.util.ArrayList;

/**
 * 批量升级修改界面
 */
public class MultiUpgradeLayout extends DGRelativeLayout {
	ArrayList<MutiUpgradeItem> list;
	LinearLayout layout;
	RelativeLayout.LayoutParams layoutPortLP;
	RelativeLayout.LayoutParams layoutLandLP;

	public MultiUpgradeLayout(Context context) {
		super(context);
		init();
	}

	private void init() {
		list = new ArrayList<MutiUpgradeItem>();
		layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);

		layoutPortLP = new RelativeLayout.LayoutParams((int) (340*scalX), LayoutParams.WRAP_CONTENT);
		layoutPortLP.addRule(CENTER_HORIZONTAL);
		// Portrait puts the panel 180*scalY from the top, landscape only 40*scalY, both 340*scalX
		// wide and horizontally centred.
		layoutPortLP.setMargins(10, (int) (0 + 180 * scalY), 10, 30);

		layoutLandLP = new RelativeLayout.LayoutParams((int) (340*scalX), LayoutParams.WRAP_CONTENT);
		layoutLandLP.addRule(CENTER_HORIZONTAL);
		layoutLandLP.setMargins(10, (int) (0 + 40 * scalY), 10, 30);

		layout.setLayoutParams(layoutPortLP);
		layout.setBackgroundResource(R.drawable.bg_multi_upgrade);

		this.addView(layout);
	}

	public void setGameIcons(Bitmap[] icons) {
		for (int i = 0; i < list.size(); i++) {
			list.get(i).setGameIcon(icons[i]);
		}
	}
	
	
	public ImageView getGameIcon(int i){
	    return list.get(i).getIcon();
	}

	public void setGameName(String[] names) {
		for (int i = 0; i < list.size(); i++) {
			list.get(i).setGameName(names[i]);
		}
	}

	/**
	 * Must be called before the other setters; it clears previous rows, so earlier icons, names
	 * and listeners are lost.
	 */
	public void setGameCount(int num) {
		list.clear();
		layout.removeAllViews();
		for (int i = 0; i < num; i++) {
			MutiUpgradeItem item = new MutiUpgradeItem(context);
			list.add(item);
			layout.addView(item);
		}
	}

	public void setVersions(String[] versions) {
		for (int i = 0; i < list.size(); i++) {
			list.get(i).setVersion(versions[i]);
		}
	}

	public void setOnClick(View.OnClickListener l, int pos) {
		// No bounds check: pos must be an existing row index.
		list.get(pos).setOnClickListener(l);
	}

	public void changeToLandMode() {
		layout.setLayoutParams(layoutLandLP);
	}

	public void changeToPortMode() {
		layout.setLayoutParams(layoutPortLP);
	}

}
