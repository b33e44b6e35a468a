/*
 * Handles a tap on a category entry in the resource detail panel by opening one of two list
 * screens. If the panel's selected key differs from its current key, it starts a paged list screen
 * that searches by the current key as a category name. If the two keys match, it opens a category
 * search keyed by the panel's selected index. Both paths read the panel's fields at click time, so
 * they always use the latest values.
 */
package app.ui.detail;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.obmelin.ui.GameCategoryActivity2.ParcelableMap;
import com.obmelin.ui.SimpleListActivity;
import app.api.ApiUrls;
import app.geetest.UiHelper;
import app.ui.AppUtils;

import java.util.HashMap;

public final class CategoryClickListener2 implements View.OnClickListener {
    public final ResDetailPanel host;

    @Override
    public final void onClick(View it) {
        // Drops taps that arrive too soon after the previous one, so a double tap cannot open the
        // screen twice.
        if (AppUtils.isFastRepeatClick()) {
            return;
        }
        // TextUtils.equals also treats two null keys as equal, so that case goes to the
        // category-search branch.
        if (!TextUtils.equals(this.host.selectedKey, this.host.currentKey)) {
            ResDetailPanel panel = this.host;
            String keyword = panel.currentKey;
            Bundle bundle = new Bundle();
            Intent intent = new Intent();
            String targetUrl = ApiUrls.getGameCategorySpecialUrl(5L);
            HashMap<String, String> variables = new HashMap<>();
            // Requests page 1 with 20 items per page; categoryId is sent empty while categoryName
            // carries the keyword.
            variables.put("pn", String.valueOf(1));
            variables.put("ps", String.valueOf(20));
            variables.put("categoryId", "");
            variables.put("categoryName", keyword);
            ParcelableMap map = new ParcelableMap();
            map.setMap(variables);
            bundle.putString("title", keyword);
            bundle.putString("requestUrl", targetUrl);
            bundle.putParcelable("map", map);
            intent.setClass(panel.context, SimpleListActivity.class);
            // Starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK, or
            // Android throws at startActivity.
            if (!(panel.context instanceof Activity)) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            intent.putExtras(bundle);
            panel.context.startActivity(intent);
        } else {
            ResDetailPanel panel = host;
            String titleText = panel.currentKey;
            HashMap<String, String> variables = new HashMap<>();
            // Here the numeric selected index, not the key text, identifies the category; the
            // second-level id is fixed at 0 and orderBy at 2.
            variables.put("categoryId", String.valueOf(panel.selectedIndex));
            variables.put("secondCategoryId", String.valueOf(0));
            variables.put("orderBy", String.valueOf(2));
            UiHelper.openCategoryList(it.getContext(), titleText, ApiUrls.getCategorySearchUrl(), variables);
        }
    }

    public CategoryClickListener2(ResDetailPanel host) {
        super();
        this.host = host;
    }
}
