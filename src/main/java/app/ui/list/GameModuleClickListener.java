/*
 * Opens the full game list behind a home module when it is tapped. The shared params map is
 * cleared on each click and refilled according to the module type. Type 3 searches by category tag
 * with orderBy "2", and type 4 searches by the first and second category ids. Any other type loads
 * the module's more-games list by module id. Every click logs a game_more event, and type 3 also
 * logs a label event.
 */
package app.ui.list;

import android.content.Context;
import android.net.Uri;
import android.view.View;

import app.api.ApiUrls;
import app.geetest.UiHelper;
import app.ui.EventTracker;

import com.obmelin.DiguaApp;
import com.obmelin.ui.GameCategoryActivity2.ParcelableMap;
import com.obmelin.data.api.to.GameListModuleTO;

import java.util.HashMap;

public final class GameModuleClickListener implements View.OnClickListener {

    /**
     * The map is held by reference and cleared on every click, so any other holder of it sees it
     * emptied and refilled.
     */
    public final HashMap params;

    public final GameListModuleTO module;

    @Override
    public final void onClick(View view) {
        HashMap moduleParams = this.params;
        GameListModuleTO moduleTO = this.module;
        moduleParams.clear();
        int type = moduleTO.getType();
        switch(type) {
            case 3:
                // Type 3 wraps the map in a ParcelableMap and opens the list with the application
                // instance as its context rather than the view's context.
                ParcelableMap parcelableMap = new ParcelableMap();
                moduleParams.put("tagId", moduleTO.getCategoryTagId());
                moduleParams.put("orderBy", String.valueOf(2));
                parcelableMap.setMap(moduleParams);
                UiHelper.openGameList(DiguaApp.instance, moduleTO.getTitle(), ApiUrls.getCategorySearchUrl(), (HashMap)parcelableMap.getMap());
                String label = "homepage_labels_" + moduleTO.getTitle();
                EventTracker.logEvent("view", "homepage_tabs_choice", "", label);
                break;
            case 4:
                moduleParams.put("categoryId", String.valueOf(moduleTO.getFirCategoryId()));
                moduleParams.put("secondCategoryId", String.valueOf(moduleTO.getSecCategoryId()));
                UiHelper.openGameList(view.getContext(), moduleTO.getTitle(), ApiUrls.getCategorySearchUrl(), moduleParams);
                break;
            default:
                moduleParams.put("moduleId", String.valueOf(moduleTO.getId()));
                Context context = view.getContext();
                // The URL appends the more-games path to encryptedApiUri.
                String moreGamesUrl = Uri.withAppendedPath(app.api2.ApiUrls.encryptedApiUri, app.api2.ApiUrls.GAME_MODULE_MORE_GAMES.toString()).toString();
                UiHelper.openGameList(context, moduleTO.getTitle(), moreGamesUrl, moduleParams);
        }

        // Runs after every branch, so each click logs game_more whatever the module type.
        EventTracker.logEvent("view", "game_tabs_choice", "", "game_more");
    }

    public GameModuleClickListener(HashMap params, GameListModuleTO module) {
        this.params = params;
        this.module = module;
    }
}
