/*
 * Background job, started after login, that turns the installed apps found by InstalledAppDao into
 * upload records and sends them through UserApi.
 */
package com.obmelin.account;

import android.content.Context;

import com.obmelin.dao.InstalledAppDao;
import com.obmelin.data.api.to.UploadApp;
import com.obmelin.data.newmodel.ApiRequests;
import com.obmelin.data.newmodel.UserApi;

import java.util.List;

final class UploadAppsTask implements Runnable {

    final LoginFlow loginFlow;
    /**
     * The application context, so the task does not hold the finished login activity.
     */
    final Context context;

    UploadAppsTask(LoginFlow loginFlow, Context context) {
        this.loginFlow = loginFlow;
        this.context = context;
    }

    @Override
    public final void run() {
        List<UploadApp> apps = ApiRequests.toUploadApps(InstalledAppDao.getPhoneResources(context));
        UserApi.uploadApps(context, apps);
    }
}
