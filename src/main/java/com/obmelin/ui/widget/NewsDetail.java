/*
 * Builds a news page in code: a web view for the article body, an inflated header with title, date
 * and tag layout, and a transparent loading view placed over both. showLoading, showInfo and
 * showError switch which of these is visible, so callers use showLoading before a request and
 * showInfo or showError after it. setWebInfo turns the article text into HTML and loads it, while
 * setTagListString and setDateStr fill the header.
 */
package com.obmelin.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import app.ui.detail.NewsDetailWebClient;

import com.android.volley.VolleyError;
import com.obmelin.R;

import java.util.List;

public class NewsDetail extends DGRelativeLayout {

    /**
     * Inflated header holding the title, date and tag layout; it is shown and hidden together with
     * the web view.
     */
    public View tagContainer;

    public MultilineLayout tagLayout;
    public TextView titleView;
    public boolean dispatchLink = true;

    public WebView contentView;
    /** The same web view, under the name the page client uses. */
    public WebView webView;
    public LoadingView loadingView;
    public Context viewContext;

    public NewsDetail(Context context) {
        super(context);
        this.viewContext = context;
        LayoutParams params1 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Side margins are 12 times the inherited scale factor.
        int margin = (int) (scale * 12);
        params1.setMargins(margin, 0, margin, 0);
        params1.addRule(BELOW, R.id.container_title);

        contentView = new WebView(this.context);
        webView = contentView;
        contentView.setHorizontalScrollBarEnabled(true);
        contentView.setVerticalScrollBarEnabled(true);
        contentView.setId(1302281435);
        contentView.setLayoutParams(params1);
        contentView.getSettings().setJavaScriptEnabled(true);
        contentView.getSettings().setSupportZoom(true);
        contentView.setWebViewClient(new NewsDetailWebClient(this));
        addView(contentView);

        tagContainer = LayoutInflater.from(this.context).inflate(R.layout.news_detail_tag_layout, null);
        tagLayout = (MultilineLayout) tagContainer.findViewById(R.id.tag_layout);
        titleView = (TextView) tagContainer.findViewById(R.id.news_detail_title);
        addView(tagContainer);

        LayoutParams loadingParam = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        loadingParam.addRule(CENTER_IN_PARENT);
        // Added last, centred and with a transparent background, so it draws over the content.
        loadingView = new LoadingView(this.context);
        loadingView.setBackgroundColor(Color.argb(0, 0, 0, 0));
        addView(loadingView, loadingParam);
        setBackgroundColor(Color.WHITE);
    }

    public void showLoading() {
        loadingView.showLoading();
        loadingView.setVisibility(VISIBLE);
        contentView.setVisibility(GONE);
        tagContainer.setVisibility(GONE);
    }

    /** The loaded page: the content and tags show, the loading view goes. */
    public void showInfo() {
        loadingView.setVisibility(GONE);
        contentView.setVisibility(VISIBLE);
        tagContainer.setVisibility(VISIBLE);
    }

    /** The publish date and, when known, the source under the title. */
    public void setDateStr(long publishDate, String source) {
        TextView dateView = (TextView) tagContainer.findViewById(R.id.news_detail_date);
        String text = app.geetest.UiHelper.formatDate(publishDate, "yyyy-MM-dd");
        // Two spaces separate the date from the source; a null or empty source shows the date
        // alone.
        dateView.setText(TextUtils.isEmpty(source) ? text : text + "  " + source);
    }

    public void showError(VolleyError error) {
        // The loading view stays visible to carry the error and the retry button set through
        // setRetryOnClick.
        loadingView.setVisibility(VISIBLE);
        loadingView.showError(error);
        contentView.setVisibility(GONE);
        tagContainer.setVisibility(GONE);
    }

    public WebView getContentView() {
        return contentView;
    }

    public void setDispatchLink(boolean dispatchLink) {
        this.dispatchLink = dispatchLink;
    }

    public void setRetryOnClick(OnClickListener onClickListener) {
        loadingView.setBtnOnClick(onClickListener);
    }

    public void setTagClickListener(MultilineLayout.OnChildClickListener childClickListener) {
        tagLayout.setOnChildClickListener(childClickListener);
    }

    public void setTagListString(List<String> aTagList) {
        // Null or empty hides only the tag layout; otherwise the tags are rebuilt in the blue
        // style, each click reporting its list index.
        if (aTagList == null || aTagList.isEmpty()) {
            tagLayout.setVisibility(GONE);
        } else {
            MultilineLayout tagLayout = this.tagLayout;
            tagLayout.removeAllViews();
            for (int i = 0; i < aTagList.size(); i++) {
                // createTagView skips empty strings without shifting the indices of later tags.
                tagLayout.createTagView(i, aTagList.get(i), R.color.tag_blue_text_color, R.drawable.tag_blue_layout);
            }
            tagLayout.invalidate();
        }
    }

    public void setWebInfo(String infoValue) {
        String htmlData = infoValue;
        if (!TextUtils.isEmpty(htmlData)) {
            // replaceAll treats the string resource as a regular expression, so characters special
            // to regex in it change what is removed; the bracketed align markup becomes center
            // tags.
            htmlData = htmlData.replaceAll(viewContext.getString(R.string.news_the_duplicate), "")
                    .replaceAll("\\[align=center\\]", "<center>")
                    .replaceAll("\\[\\/align\\]", "</center>");
            // Markup from two string resources, an image style, an asset stylesheet and an asset
            // script is appended after the article text.
            htmlData = htmlData + getContext().getString(R.string.news_detail_html_data_2) + getContext().getString(R.string.news_detail_html_data)
                    + "<style type=text/css>img{vertical-align: middle;}</style>"
                    + "<link href=\"file:///android_asset/css/style.css\" type=\"text/css\" rel=\"stylesheet\"/>"
                    + "<script src=\"file:///android_asset/js/original.js\" type=\"text/javascript\"></script>";
        }
        // Null or empty input is loaded as is, without the appended markup.
        contentView.loadDataWithBaseURL(null, htmlData, "text/html", "utf-8", null);
    }

}
