/*
 * A ranked-game tile: initViews inflates the layout into this frame and keeps the poster image and
 * title label, and both constructors run it before use. Callers load the poster through getPoster
 * and set text through setTitle.
 */
package com.obmelin.ui.widget.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obmelin.ui.widget.DGFrameLayout;
import com.obmelin.R;

public class OrgGameRankItem extends DGFrameLayout {

	public ImageView poster;
	public TextView title;

	public OrgGameRankItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public final void initViews() {
		View v = View.inflate(context, R.layout.item_org_game_rank, this);
		poster = (ImageView) v.findViewById(R.id.poster);
		title = (TextView) v.findViewById(R.id.title);
	}

	public OrgGameRankItem(Context context) {
		super(context);
		initViews();
	}

	public ImageView getPoster() {
		return poster;
	}

	public void setTitle(CharSequence titleText) {
		title.setText(titleText);
	}
}
