/*
 * Empty-list variant of DGLoading. It overrides the init hooks the superclass calls to hide the
 * progress bar and show the gamelist_item_null string as its message.
 */
package com.obmelin.ui.widget;

import android.content.Context;
import android.view.View;

import com.obmelin.R;

public class DGLoadingNull extends DGLoading {

    public DGLoadingNull(Context context) {
        super(context);
    }

    protected void initTextView() {
        super.initTextView();
        messageView.setText(context.getResources().getString(R.string.gamelist_item_null));
    }

    @Override
    protected void initProgressBar() {
        super.initProgressBar();
        progressBar.setVisibility(View.GONE);
    }
}
