package com.obmelin.ffshare;

import com.obmelin.R;
import com.obmelin.ffshare.model.ConnectedUser;
import app.ui.ToastHelper;

final class ReceiveFragment$5 implements Runnable {
    final ReceiveFragment this$0;
    final ConnectedUser   val$item;
    
    ReceiveFragment$5(ReceiveFragment fragment, ConnectedUser user) {
        super();
        this.this$0 = fragment;
        this.val$item = user;
    }
    
    @Override
    public final void run() {
        // Tells the user, by app name, that there is no more space for this item.
        ToastHelper.getInstance(this.this$0.activity).show(String.format(this.this$0.activity.getString(R.string.ff_receive_no_more_space_warning), this.val$item.getName()));
    }
}
