/*
 * Handles a tap on a home module: an optional delegate runs first, then the module opens either a
 * special topic screen or its web URL.
 */
package app.ui.list;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import app.geetest.UiHelper;

import com.obmelin.data.api.to.IndexModuleTO;

public final class ModuleClickListener implements View.OnClickListener {
    public final View.OnClickListener delegate;
    public final IndexModuleTO module;
    public final Context context;

    @Override
    public final void onClick(View v) {
        View.OnClickListener delegate = this.delegate;
        IndexModuleTO module = this.module;
        Context context = this.context;
        if (delegate != null) {
            delegate.onClick(v);
        }
        int specialTopicType = module.specialTopicType;
        // Topic types other than 0 and 2 start the special topic intent, using bgImgUrl when
        // relationListBgImg is 1 and otherwise listBgImgUrl, and specialDesc unless it is empty,
        // otherwise description. Types 0 and 2 with an empty url do nothing beyond the delegate.
        if (specialTopicType != 2 && specialTopicType != 0) {
            context.startActivity(UiHelper.createSpecialTopicIntent(context, module.moduleId, module.title, specialTopicType, (module.relationListBgImg == 1) ? module.bgImgUrl : module.listBgImgUrl, TextUtils.isEmpty(module.specialDesc) ? module.description : module.specialDesc, module.gameVideoTO));
        } else if (!TextUtils.isEmpty(module.url)) {
            UiHelper.openWebUrl(context, module.title, module.url);
        }
    }

    public ModuleClickListener(View.OnClickListener delegate, IndexModuleTO module, Context context) {
        this.delegate = delegate;
        this.module = module;
        this.context = context;
    }
}
