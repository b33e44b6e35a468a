package app.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import app.geetest.UiHelper;

public class IntentRouter {

    public Activity activity = null;

    public long lastHandledTime = 0;

    public IntentRouter(Activity activity) {
        this.activity = activity;
    }

    /**
     * Each branch calls UiHelper at most once, so one intent opens at most one page.
     */
    public void routeIntent(){
        // 页面数据
        Intent intent = this.activity.getIntent();
        if( intent.hasExtra("gameDetail")){
            Bundle bundle = intent.getBundleExtra("gameDetail") ;
            // A package name wins over the numeric ids, which are tried only when pkgName is
            // absent or empty.
            String pkgName = "" ;
            if( bundle.containsKey("pkgName")){
                pkgName = bundle.getString("pkgName");
            }
            if(!TextUtils.isEmpty(pkgName)){
                UiHelper.openGameDetailByPackage(activity, pkgName);
            } else {
                if( bundle.containsKey("resType") && bundle.containsKey("resId")){
                    long resType = bundle.getLong("resType");
                    long resId = bundle.getLong("resId");
                    // getLong yields 0 for a missing key, so 0 in either id is treated as no
                    // target.
                    if(resType != 0 && resId != 0 ){
                        UiHelper.openGameDetailById(activity, resType, resId);
                    }
                }
            }

        } else if( intent.hasExtra("webpage")){
            Bundle bundle = intent.getBundleExtra("webpage") ;
            String  url = "";
            if( bundle.containsKey("url")){
                url= bundle.getString("url");
            }
            if(!TextUtils.isEmpty(url)){
                // This path passes an empty title, while the _url/_title branch below requires a
                // non-empty title.
                UiHelper.openWebPage(activity,"", url);
            }
        } else if( intent.hasExtra("giftDetail")){
            Bundle bundle = intent.getBundleExtra("giftDetail") ;
            if(bundle.containsKey("id")){
                long id = bundle.getLong("id") ;
                UiHelper.openGiftDetail(activity, id, -1L);
            }
        } else if( intent.hasExtra("app_giftdetail")){
            Bundle bundle = intent.getBundleExtra("app_giftdetail") ;
            if(bundle.containsKey("id")){
                long id = bundle.getLong("id") ;
                UiHelper.openAppGiftDetail(activity, id, -1L, 2);
            }
        } else if( intent.hasExtra("videoDetail")){
            Bundle bundle = intent.getBundleExtra("videoDetail") ;
            if(bundle.containsKey("id")){
                long id = bundle.getLong("id") ;
                UiHelper.openVideoDetail(activity, id, null, false);
            }
        } else if( intent.hasExtra("_url") && intent.hasExtra("_title") ){
            // The extras are read again from the activity's intent, which is the same intent
            // fetched above.
            if( activity.getIntent().getExtras() != null){
                String url = activity.getIntent().getExtras().getString("_url");
                String title = activity.getIntent().getExtras().getString("_title");
                if(!TextUtils.isEmpty(url) && !TextUtils.isEmpty(title)){
                    UiHelper.openWebPage(activity,title, url);
                }
            }
        } else {
            Uri schemeUri = intent.getData();
            if( schemeUri != null) {
                String scheme = schemeUri.getScheme();
                String host = schemeUri.getHost();
                String path = schemeUri.getPath();
                if (!TextUtils.isEmpty(scheme) && scheme.equals("dlapp") && !TextUtils.isEmpty(host) && host.equals("com.obmelin")
                        && !TextUtils.isEmpty(path)) {
                    // Paths must match exactly, including the leading slash and lower case. An
                    // unknown path matches no case and does nothing.
                    switch (path) {
                        case "/gamedetail":
                            String pkgName = schemeUri.getQueryParameter("pkgName");
                            String resType = schemeUri.getQueryParameter("resType");
                            String resId = schemeUri.getQueryParameter("resId");
                            if (!TextUtils.isEmpty(pkgName)) {
                                UiHelper.openGameDetailByPackage(activity, pkgName);
                            } else if (!TextUtils.isEmpty(resType) && !TextUtils.isEmpty(resId)
                                    && TextUtils.isDigitsOnly(resType) && TextUtils.isDigitsOnly(resId)) {
                                // The isDigitsOnly checks keep signs, spaces and letters from
                                // reaching Long.parseLong. For example, resType=3&resId=abc opens
                                // nothing.
                                UiHelper.openGameDetailById(activity, Long.parseLong(resType), Long.parseLong(resId));
                            }
                            break;
                        case "/giftdetail":
                            String gift_id = schemeUri.getQueryParameter("id");
                            if (!TextUtils.isEmpty(gift_id) && TextUtils.isDigitsOnly(gift_id)) {
                                UiHelper.openGiftDetail(activity, Long.parseLong(gift_id), -1L);
                            }
                            break;
                        case "/app_giftdetail":
                            String id = schemeUri.getQueryParameter("id");
                            if (!TextUtils.isEmpty(id) && TextUtils.isDigitsOnly(id)) {
                                UiHelper.openAppGiftDetail(activity, Long.parseLong(id), -1L, 2);
                            }
                            break;
                        case "/webpage":
                            String url = schemeUri.getQueryParameter("url");
                            if (!TextUtils.isEmpty(url)) {
                                UiHelper.openWebPage(activity, "", url);
                            }
                            break;
                        case "/videodetail":
                            String videoId = schemeUri.getQueryParameter("id");
                            if (!TextUtils.isEmpty(videoId) && TextUtils.isDigitsOnly(videoId)) {
                                UiHelper.openVideoDetail(activity, Long.valueOf(videoId), null, false);
                            }
                            break;
                    }
                }
            }
        }
    }
}
