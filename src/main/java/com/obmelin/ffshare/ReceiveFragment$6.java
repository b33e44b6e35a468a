package com.obmelin.ffshare;

final class ReceiveFragment$6 implements Runnable {
    final ReceiveFragment this$0;
    
    ReceiveFragment$6(ReceiveFragment fragment) {
        super();
        this.this$0 = fragment;
    }
    
    @Override
    public final void run() {
        // Refreshes the list on whichever thread posts this; it is meant to run on the UI thread.
        this.this$0.adapter.notifyDataSetChanged();
    }
}
