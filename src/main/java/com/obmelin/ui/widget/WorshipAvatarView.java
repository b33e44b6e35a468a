/*
 * Shows up to five avatar images from a list of addresses, each loaded through a circular avatar
 * processor. addAvatar puts a new address first and refreshes the row.
 */
package com.obmelin.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.obmelin.R;
import com.obmelin.image.loader.ImageLoader;
import com.obmelin.account.CircleAvatarProcessor;

import java.util.ArrayList;

public class WorshipAvatarView extends LinearLayout {

	private DGImageView avatar1;
	private DGImageView avatar2;
	private DGImageView avatar3;
	private DGImageView avatar4;
	private DGImageView avatar5;

	/**
	 * The five views in layout order; view i shows avatarUrls element i.
	 */
	private ArrayList<DGImageView> avatarViews;
	private ArrayList<String> avatarUrls;

	public WorshipAvatarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.worship_view, this);
		avatar1 = (DGImageView) findViewById(R.id.avatar1);
		avatar2 = (DGImageView) findViewById(R.id.avatar2);
		avatar3 = (DGImageView) findViewById(R.id.avatar3);
		avatar4 = (DGImageView) findViewById(R.id.avatar4);
		avatar5 = (DGImageView) findViewById(R.id.avatar5);
		avatarViews = new ArrayList<DGImageView>();
		avatarViews.add(avatar1);
		avatarViews.add(avatar2);
		avatarViews.add(avatar3);
		avatarViews.add(avatar4);
		avatarViews.add(avatar5);

	}

	public WorshipAvatarView(Context context) {
		this(context, null);
	}

	public final void setAvatars(ArrayList<String> urls) {
		// Builds a fresh list, so later changes to the caller's list do not reach this view.
		avatarUrls = new ArrayList<String>();
		avatarUrls.clear();
		avatarUrls.addAll(urls);
		showAvatars();
	}

	private void showAvatars() {
		// Views are made visible only for the entries shown; views past the list size keep
		// whatever visibility and image they had.
		for (int i = 0; i < avatarUrls.size(); i++) {
			avatarViews.get(i).setVisibility(View.VISIBLE);
			ImageLoader.displayAvatar(getContext(), avatarViews.get(i), avatarUrls.get(i),
					CircleAvatarProcessor.getInstance(getContext()));
			// at most five avatar views exist
			if (i == 4) {
				return;
			}
		}
	}

	public final void addAvatar(String url) {
		ArrayList<String> urls = new ArrayList<String>();
		if (avatarUrls != null) {
			urls.addAll(avatarUrls);
		}
		// Prepends the address: [a, b, c, d, e] plus f gives [f, a, b, c, d, e], and the row shows
		// f through d while the sixth entry stays in the list.
		urls.add(0, url);
		this.setAvatars(urls);
	}

}
