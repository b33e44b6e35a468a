/*
 * Shows one news article for the id given in the launching intent. createContent builds a
 * NewsDetail view and picks the detail endpoint from resourceType. It then fires a TypedRequest
 * whose response fills in the title, web content, date, source and keyword tags, or shows an
 * error; a retry button loads the same request again. onDestroy tears down the view's content and
 * nulls newsDetailView, which is why both response callbacks check hasDestroyed first.
 */
package com.obmelin.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import app.api2.ApiUrls;
import app.data.request.ResponseHandler;
import app.data.request.TypedRequest;
import app.util.StringUtils;
import app.ui.callbacks.NewsTagClickListener;

import com.android.volley.ServerError;
import com.android.volley.VolleyError;
import com.obmelin.data.api.to.DGBaseTO;
import com.obmelin.data.api.to.NewsTO;
import com.obmelin.ui.widget.NewsDetail;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

public class NgNewsDetailActivity extends SimpleActivity {

    public NewsDetail newsDetailView;
    public long newsId;
    public Long resourceType;

    @Override
    public void onDestroy() {
        // The content view is cleared, detached from NewsDetail and only then destroyed; nulling
        // the field afterwards is what the hasDestroyed checks in the callbacks guard against.
        if ((newsDetailView != null) && (newsDetailView.getContentView() != null)) {
            newsDetailView.getContentView().removeAllViews();
            newsDetailView.removeView(newsDetailView.getContentView());
            newsDetailView.getContentView().destroy();
            newsDetailView = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The menu key is consumed here and never reaches the superclass.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public View createContent() {
        newsDetailView = new NewsDetail(this);
        final Bundle bundle = getIntent().getExtras();
        newsId = bundle.getLong("id");
        resourceType = bundle.getLong("resourceType", 5);//不传默认为网游数据

        String requestUrl = null;
        if (resourceType == 5L) {
            requestUrl = StringUtils.buildUrl(ApiUrls.NEWS_DETAIL, ApiUrls.encryptedApiUri);
        } else if (resourceType == 1L) {
            requestUrl = StringUtils.buildUrl(ApiUrls.GAME_INFO_DETAIL, ApiUrls.encryptedApiUri);
        }

        // Only types 5 and 1 map to an endpoint. For any other type, or an id of 0 or less, no
        // request is sent and the view is returned as built.
        if (newsId > 0 && !TextUtils.isEmpty(requestUrl)) {
            final Map<String, String> params = new HashMap<String, String>();
            params.put("id", String.valueOf(newsId));

            Type type = new TypeToken<DGBaseTO<NewsTO>>() {
            }.getType();
            final TypedRequest<DGBaseTO<NewsTO>> request = new TypedRequest<DGBaseTO<NewsTO>>
                    (this, requestUrl, params, type);
            request.addListener(new ResponseHandler<DGBaseTO<NewsTO>>(getApplicationContext()) {
                @Override
                public void onErrorResponse(final VolleyError error) {
                    super.onErrorResponse(error);
                    // Without this check, a response arriving after onDestroy would call showError
                    // on the nulled newsDetailView.
                    if (NgNewsDetailActivity.this.hasDestroyed()) return;
                    newsDetailView.showError(error);
                }

                @Override
                public void onResponse(DGBaseTO<NewsTO> response) {
                    super.onResponse(response);
                    if (NgNewsDetailActivity.this.hasDestroyed()) return;
                    // A null response or missing data is shown as a ServerError rather than an
                    // empty article.
                    NewsTO news = response == null ? null : response.getData();
                    if (news != null) {
                        newsDetailView.showInfo();
                        setTitle(news.getTitle());
                        newsDetailView.setWebInfo(news.getContent());
                        newsDetailView.setDateStr(news.getPublishDate(), news.getSource());
                        ArrayList<String> tagList = new ArrayList<String>();
                        if (!TextUtils.isEmpty(news.getKeyword())) {
                            // Keywords are split on commas into tags; StringTokenizer drops empty
                            // pieces, so "a,,b" gives two tags, and an empty keyword gives an
                            // empty list.
                            StringTokenizer st = new StringTokenizer(news.getKeyword(), ",");
                            while (st.hasMoreTokens()) {
                                tagList.add(st.nextToken());
                            }
                        }
                        newsDetailView.setTagListString(tagList);
                        newsDetailView.setTagClickListener(new NewsTagClickListener(NgNewsDetailActivity.this, tagList, news));
                    } else {
                        newsDetailView.showError(new ServerError());
                    }
                }

            });

            // The first fetch uses reload, while the retry button below puts the view back into
            // its loading state and calls load.
            request.reload();
            newsDetailView.showLoading();
            newsDetailView.setRetryOnClick(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (request != null) {
                        newsDetailView.showLoading();
                        request.load();
                    }
                }
            });
        }

        return newsDetailView;

    }

}
