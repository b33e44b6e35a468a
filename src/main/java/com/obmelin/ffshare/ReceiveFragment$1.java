package com.obmelin.ffshare;

import android.os.Handler;
import android.os.Message;

final class ReceiveFragment$1 implements Handler.Callback {
    final ReceiveFragment this$0;
    
    ReceiveFragment$1(ReceiveFragment fragment) {
        super();
        this.this$0 = fragment;
    }
    
    @Override
    public final boolean handleMessage(final Message message) {
        // Only message 10001 refreshes the list. Returning false lets the Handler also run its own
        // handleMessage.
        if (message.what == 10001) {
            this.this$0.adapter.notifyDataSetChanged();
        }
        return false;
    }
}
