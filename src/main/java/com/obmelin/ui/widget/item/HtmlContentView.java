/*
 * Shows a string as rich text in a WebView. The first character is rendered large and coloured,
 * and the rest follows in a smaller font. The WebView's scrollbars are off, and its height wraps
 * its content.
 */
package com.obmelin.ui.widget.item;

import android.content.Context;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.obmelin.R;
import com.obmelin.ui.widget.DGRelativeLayout;

/**
 * 支持html格式
 * 
 */
public final class HtmlContentView extends DGRelativeLayout {

  private WebView webView;
  private LayoutParams webParams;

  public HtmlContentView(Context context) {
    super(context);

    webParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    webView = new WebView(context);
    webView.setHorizontalScrollBarEnabled(false);
    webView.setVerticalScrollBarEnabled(false);
    webView.setLayoutParams(webParams);
    webView.setBackgroundColor(getColor(R.color.bg_grey));
    this.addView(webView);
    // Only this container is set not focusable; the WebView's own focusability is left unchanged.
    setFocusable(false);
  }

  public final void setContent(String content) {
    // Null or empty content returns early and leaves any previously loaded page on screen.
    if (content != null && content.length() > 0) {
      // For "Hello", "H" goes into the large font and "ello" into the small one, after eight
      // non-breaking spaces of indent. The content is placed into the markup as-is.
      String s =
          String.format("<html xmlns='http://www.w3.org/1999/xhtml'><body style='padding-left:10px;padding-right:10px;'>&nbsp&nbsp&nbsp&nbsp&nbsp&nbsp&nbsp&nbsp<font color='#37b3e7' size='5.5' padding-left='50px'>%s</font><font color='#2b3640' size='3'>%s</font></body></html>", content.substring(0, 1), content.substring(1));
      // With a null base URL, the page has no base for resolving relative links.
      webView.loadDataWithBaseURL(null, s, "text/html", "utf-8", null);
    }
  }

}
