/*
 * Builds and broadcasts three kinds of intents with fixed action strings: list size changed, item
 * status changed and task status changed. Receivers read the extras through the shared key
 * constants. The item and task intents always carry the package name. The download key, type and
 * id extras are added only when both type and id are non-null, with the key formed as type,
 * underscore, id; for example, 3 and 42 give "3_42".
 */
package com.obmelin.download;

import android.content.Context;
import android.content.Intent;

/**
 * Holds only static members; being abstract, it cannot be instantiated.
 */
public abstract class DownloadBroadcastHelper {
    public static final String ACTION_LIST = "com.obmelin.download.action.LIST";
    public static final String ACTION_APK = "com.obmelin.download.action.APK";
    public static final String ACTION_TASK = "com.obmelin.download.action.TASK";
    
    /**
     * Extra keys shared between these senders and their receivers.
     */
    public static final String PACKAGE_NAME = "PACKAGE_NAME";
    public static final String DOWNLOAD_KEY = "DOWNLOAD_KEY";
    public static final String RESOURCE_TYPE_ID = "RESOURCE_TYPE_ID";
    public static final String GAME_ID = "GAME_ID";
    public static final String IS_ERROR = "IS_ERROR";
    public static final String ERROR_MEMO = "ERROR_MEMO";
    
    public static void sendItemStatusChange(Context ctx, String packagename, Long gameType, Long gameId) {
        Intent i = new Intent(ACTION_APK);
        i.putExtra(PACKAGE_NAME, packagename);
        if (gameType != null && gameId != null) {
            i.putExtra(DOWNLOAD_KEY, gameType+"_"+gameId);
            i.putExtra(RESOURCE_TYPE_ID, gameType);
            i.putExtra(GAME_ID, gameId);
        }
        ctx.sendBroadcast(i);
    }
    
    public static void sendListSizeChange(Context ctx) {
        Intent i = new Intent(ACTION_LIST);
        ctx.sendBroadcast(i);
    }
    
    public static void sendTaskStatusChange(Context ctx, Long gameType, Long gameId, String packagename, boolean error, String memo) {
        Intent i = new Intent(ACTION_TASK);
        i.putExtra(PACKAGE_NAME, packagename);
        if (gameType != null && gameId != null) {
            i.putExtra(DOWNLOAD_KEY, gameType+"_"+gameId);
            i.putExtra(RESOURCE_TYPE_ID, gameType);
            i.putExtra(GAME_ID, gameId);
        }
        // On success the error extras are left out entirely, so receivers see the default value of
        // IS_ERROR rather than an explicit false.
        if(error){
            i.putExtra(IS_ERROR, error);
            i.putExtra(ERROR_MEMO, memo);
        }
        ctx.sendBroadcast(i);
    }
}
