/*
 * Abstract replacement span that adds an onSpanClick hook, which subclasses implement to handle a
 * click on the span.
 */
package app.comment;

import android.text.style.ReplacementSpan;
import android.view.View;

/**
 * 可点击文本基类
 */
public abstract class TouchableSpan extends ReplacementSpan {

    public abstract void onSpanClick(View widget);
}
