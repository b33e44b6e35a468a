/*
 * Click handler that opens a resource detail screen with the id, extra id and type captured at
 * construction, using the context of the given ResDetailContent; because the values are fixed, one
 * listener serves one item.
 */
package app.ui.detail;

import android.view.View;

import com.obmelin.ui.widget.ResDetailContent;

import app.geetest.UiHelper;

public final class ResDetailClickListener implements View.OnClickListener {
	public final ResDetailContent content;
	public final long id;
	public final long extraId;
	public final int type;

	public ResDetailClickListener(final ResDetailContent content, final long id,
								  final long extraId, final int type) {
		super();
		this.content = content;
		this.id = id;
		this.extraId = extraId;
		this.type = type;
	}

	@Override
	public final void onClick(View view) {
		ResDetailContent content = this.content;
		long id = this.id;
		long extraId = this.extraId;
		int type = this.type;
		UiHelper.openResDetail(content.context, 0, id, extraId, type);
	}
}
