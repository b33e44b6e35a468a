package com.obmelin.ui.widget;

import android.content.Context;

import com.obmelin.R;

/**
 * Title bar whose order button uses its own drawables, and whose bar background also changes while
 * the order button is checked.
 */
public class TopNavigation extends MultiTitle {

	public TopNavigation(Context context) {
		super(context);
	}

	@Override
	protected void AddOrderBtn() {
		super.AddOrderBtn();
		orderBtn.setBackgroundResource(R.drawable.btn_order);
	}

	@Override
	public void setOrderBtnChecked(boolean isChecked) {
		// This does nothing until the order button exists. Unchecking restores the background held
		// in backgroundRes.
		if (orderBtn != null) {
			this.isChecked = isChecked;
			if (isChecked) {
				orderBtn.setBackgroundResource(R.drawable.btn_order_open);
				this.setBackgroundResource(R.drawable.bg_mutititle);
			} else {
				orderBtn.setBackgroundResource(R.drawable.btn_order);
				this.setBackgroundResource(backgroundRes);
			}
		}
	}

}
