/*
 * Two fire-and-forget calls, each built from device params plus the account's mid and token and
 * sent through an ObjectLoader. reportResourceGold shows a gold reward when the server answers.
 * uploadApps sends the app list as JSON and does nothing with the reply.
 */
package com.obmelin.data.newmodel;

import android.content.Context;

import com.android.volley.VolleyError;
import com.obmelin.account.AccountManager;
import com.obmelin.account.GoldRewardHelper;
import com.obmelin.data.api.to.GoldTO;
import com.obmelin.data.api.to.UploadApp;
import com.google.gson.Gson;

import java.util.List;
import java.util.Map;

public final class UserApi {

    /**
     * 上报资源，成功后显示金币奖励
     * 
     * @param resourceType 资源类型
     * @param id 资源ID
     */
    public static void reportResourceGold(Context context, long resourceType, long id,
            String resourceName) {
        Map<String, String> params = ApiRequests.buildDeviceParams(context, false);

        params.put("mid", String.valueOf(AccountManager.getMidString()));
        params.put("resourceType", String.valueOf(resourceType));
        params.put("resourceName", resourceName);
        params.put("id", String.valueOf(id));
        // mid and token come from AccountManager; this method makes no login check of its own.
        params.put("token", AccountManager.getToken());

        String url = ApiRequests.getPushDownUrl();

        ObjectLoader<GoldTO> reportLoader =
                new ObjectLoader<GoldTO>(context, url, params, GoldTO.class);
        DataCallback<GoldTO> dataCallback = new DataCallback<GoldTO>() {

            @Override
            public void onSuccess(GoldTO goldTO) {
                GoldRewardHelper.showRewardDelayed(3, goldTO, 1500L);
            }

            // Failures are dropped without a message or retry.
            @Override
            public void onError(VolleyError volleyError) {

            }
        };
        reportLoader.addCallback(dataCallback);
        // loadData uses load when online with params past the first page, and reload otherwise.
        reportLoader.loadData();
    }


    public static void uploadApps(Context context,List<UploadApp> appList) {
        // A null or empty list sends nothing, and so does a logged-out state below.
        if (appList == null || appList.isEmpty()) {
            return;
        }
        
        boolean isLoginSucess = AccountManager.isLoggedIn();

        if (isLoginSucess) {
            Map<String, String> params = ApiRequests.buildDeviceParams(context, false);
            // The whole list is serialized with Gson into the single content parameter.
            params.put("content", new Gson().toJson(appList));
            params.put("mid", String.valueOf(AccountManager.getMidString()));
            params.put("token", AccountManager.getToken());

            String url = ApiRequests.getLiveUrl();

            // No callback is registered, so the reply and any error reach no one.
            ObjectLoader<Object> objectLoader = new ObjectLoader<Object>(context, url, params, Object.class);
            objectLoader.loadData();
        }

    }
}
