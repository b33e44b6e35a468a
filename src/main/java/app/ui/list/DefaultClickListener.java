/*
 * Stateless click handler that opens the module page using the clicked view's context; the single
 * INSTANCE can be shared by any number of views.
 */
package app.ui.list;

import android.view.View;

import app.geetest.UiHelper;

public final class DefaultClickListener implements View.OnClickListener {

    public static final DefaultClickListener INSTANCE = new DefaultClickListener();

    @Override
    public final void onClick(View view) {
        int viewType = HomeModuleAdapter.ModuleListHolder.defaultViewType;
        UiHelper.openModulePage(view.getContext());
    }
}
