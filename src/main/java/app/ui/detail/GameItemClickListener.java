/*
 * Click handler for one game in a game-module list. It opens that resource's detail screen, then
 * logs a view event labelled with the module name, e.g. module "hot" gives game_gameList_hot.
 */
package app.ui.detail;

import android.view.View;

import com.obmelin.data.api.to.ResourceTO;
import com.obmelin.ui.widget.GameModuleGamesItem;

import app.geetest.UiHelper;
import app.ui.EventTracker;

public final class GameItemClickListener implements View.OnClickListener {
	public final GameModuleGamesItem item;
	public final ResourceTO resource;

	public GameItemClickListener(GameModuleGamesItem item, ResourceTO resource) {
		super();
		this.item = item;
		this.resource = resource;
	}

	@Override
	public final void onClick(View view) {
		GameModuleGamesItem item = this.item;
		ResourceTO resource = this.resource;
		UiHelper.startResourceDetail(
				item.getContext(),
				resource.getResourceType(),
				resource.getId());
		// The tracking event uses the same resource id and type as the detail screen that was just
		// opened.
		EventTracker.logEventRes(
				"view",
				"game_tabs_choice",
				"gameDetail",
				"game_gameList_" + item.moduleName,
				resource.getId(),
				resource.getResourceType());
	}
}
