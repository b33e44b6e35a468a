package com.dorrevik.sharesdk.api;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.dorrevik.sharesdk.PlatformParams;

import java.io.File;

/** "More": hands the share to the system's share sheet (title, text and link, and the image if any). */
public class MoreShareApi {

    public static void commonShare(PlatformParams params, Activity activity) {
        if (params == null || activity == null) {
            return;
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        String text = params.getShareContent() == null ? "" : params.getShareContent();
        if (!TextUtils.isEmpty(params.getShareWxLinkUrl())) {
            text = text + " " + params.getShareWxLinkUrl();
        }
        String image = params.getShareimagePath();
        if (!TextUtils.isEmpty(image) && new File(image).exists()) {
            send.setType("image/*");
            send.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(image)));
        } else {
            send.setType("text/plain");
        }
        send.putExtra(Intent.EXTRA_SUBJECT, params.getShareTitle());
        send.putExtra(Intent.EXTRA_TEXT, text);
        activity.startActivity(Intent.createChooser(send, params.getShareTitle()));
    }
}
