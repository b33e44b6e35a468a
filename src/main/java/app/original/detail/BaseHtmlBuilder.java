/*
 * Base for the HTML fragment builders: subclasses supply buildHtml, build simply delegates to it,
 * and the shared context serves resource lookups.
 */
package app.original.detail;

import android.content.Context;

public abstract class BaseHtmlBuilder {
    public Context context;

    public BaseHtmlBuilder(Context context) {
        this.context = context;
    }

    /** The HTML fragment this builder makes. */
    public abstract String buildHtml();

    public String build() {
        return buildHtml();
    }
}
