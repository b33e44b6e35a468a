/*
 * Click listener for a video module entry that opens the module's screen and then logs a "view"
 * category event through the app's worker thread. The event carries the module type as its only
 * parameter and uses labels built from the module title.
 */
package app.ui.list;

import android.view.View;

import com.obmelin.DiguaApp;
import com.obmelin.data.api.to.VideoModuleTo;

import app.util.StringUtils;
import app.list.PageAdapter;
import app.ui.EventTracker;
import app.geetest.UiHelper;

import java.util.HashMap;
import java.util.Map;

public final class VideoModuleClickListener2 implements View.OnClickListener {
    public final PageAdapter.ItemViewHolder holder;
    public final VideoModuleTo module;

    public VideoModuleClickListener2(PageAdapter.ItemViewHolder holder,
            VideoModuleTo module) {
        this.holder = holder;
        this.module = module;
    }

    @Override
    public final void onClick(View view) {
        PageAdapter.ItemViewHolder itemViewHolder = holder;
        VideoModuleTo videoModuleTo = module;
        // Navigation happens before logging, and both use the same module object.
        UiHelper.openVideoModule(itemViewHolder.root.getContext(), videoModuleTo);
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("type", String.valueOf(videoModuleTo.getModuleType()));
        Map<String, String> pageNames = EventTracker.PAGE_NAMES;
        DiguaApp.instance.getWorkerThread()
            .addCategoryLog("view", "video_list_" + videoModuleTo.getTitle(),
                "video_list",
                StringUtils.startBuilder("video_more_").append(videoModuleTo.getTitle()).toString(),
                hashMap);
    }
}
