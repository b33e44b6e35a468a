/*
 * Base of the detail HTML builders; holds the Context that subclasses use.
 */
package com.obmelin.original.detail;

import android.content.Context;

public abstract class HtmlBuilder {
    protected Context context;

    public HtmlBuilder(Context context) {
        this.context = context;
    }
}
