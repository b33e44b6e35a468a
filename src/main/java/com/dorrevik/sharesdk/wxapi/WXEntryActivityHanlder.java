/*
 * Base Activity that turns the PlatformParams sent in its intent into a WeChat SendMessageToWX
 * request, then reports WeChat's answer to a ShareListener. onCreate reads the extras and the
 * "position" value, registers the app key and checks the client, then hands the intent to the SDK.
 * onResume starts a ShareTask, which runs share() off the main thread. share() picks a webpage,
 * video, image or text message, and falls back to text when no thumbnail can be made. Static
 * fields carry the platform and resource name over to the instance that receives onResp.
 * Subclasses supply the handlers for requests that come from WeChat.
 */
package com.dorrevik.sharesdk.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import app.util.StringUtils;

import com.dorrevik.sharesdk.PlatformParams;
import com.obmelin.R;
import com.dorrevik.sharesdk.ShareListener;
import com.dorrevik.sharesdk.ShareSDk;
import com.dorrevik.sharesdk.api.ConfigParserApi;
import com.dorrevik.sharesdk.platforms.PlatformsShare;
import com.dorrevik.sharesdk.utils.BitmapHelper;
import com.dorrevik.sharesdk.utils.ProgressBarHelper;
import com.dorrevik.sharesdk.utils.ToastUtil;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 微信处理回调
 *
 */
public abstract class WXEntryActivityHanlder extends Activity implements IWXAPIEventHandler {

	/**
	 * Lowest getWXAppSupportAPI value that isShareInCircle accepts for sharing to the timeline;
	 * the check uses >=.
	 */
	private static final int TIMELINE_SUPPORTED_VERSION = 0x21020001;

	/**
	 * Thumbnail edge in pixels; webpage and video thumbnails are scaled to exactly 125 by 125.
	 */
	private static final int THUMB_SIZE = 125;
	private IWXAPI api;
	/**
	 * Static: WeChat answers a share by starting a fresh instance after this one has finished, and
	 * that answer's intent carries neither the share object nor the "position" extra.
	 */
	private static String mShareResName;
	/**
	 * -1 means no position has been received yet; onCreate keeps the previous value when the extra
	 * is missing, so a callback instance still sees the last share's platform.
	 */
	private static int mSharePlatform = -1;
	private ProgressBarHelper mProgressBar;
	private ShareListener shareListener = null;
	/**
	 * Position that selects the timeline scene and the "FRIENDSHIP" label; every other position
	 * goes to a chat session.
	 */
	private static final int WXMOMENTS_SHARE = 1;
	/**
	 *  分享参数
	 */
	private Bundle shareDatas = null;

	/**
	 * Builds an id from the type followed by the current millisecond clock, such as "webpage" plus
	 * that number; a null type gives the clock value alone.
	 */
	private String buildTransaction ( final String type ) {
		return ( type == null ) ? String.valueOf(System.currentTimeMillis()) : type
				+ System.currentTimeMillis();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		shareDatas = getIntent().getExtras();
		mSharePlatform = getIntent().getIntExtra("position", mSharePlatform);

		// With no config or no WeChat entry the activity finishes without touching api.
		ConfigParserApi parser = ShareSDk.getConfigInfo();
		if (parser != null && parser.getMicroChatInfo() != null) {
			String oauthId = parser.getMicroChatInfo().get("AppKey");

			api = WXAPIFactory.createWXAPI(this, oauthId , false);
			// The app id must be registered before handleIntent or sendReq use this api instance.
			api.registerApp(oauthId);
			preShareWork();
			if (WXMOMENTS_SHARE == mSharePlatform && !isShareInCircle()) {
				ToastUtil.getInstance(this).makeText(R.string.dorrevik_share_upgrade_wechat_client);
				finish ();
			}
			PlatformsShare platformShare = PlatformsShare.getInstance(this);
			// This local value reaches the field through setListenerShareState, and onResp reads
			// that field.
			ShareListener shareListener = platformShare.getShareListener();

			setListenerShareState(shareListener);
			// When the intent is a WeChat callback, the SDK calls back into onReq or onResp from
			// here.
			api.handleIntent(getIntent(), this);
			// Created after handleIntent, before onResume, and used by ShareTask to show and hide
			// progress.
			mProgressBar = new ProgressBarHelper(WXEntryActivityHanlder.this);
		} else {
			finish();
		}
	}

	@Override
	public void onDestroy() {
        if (mProgressBar != null) {
            mProgressBar.dismissProgressBar();
        }
		super.onDestroy();
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Makes later getIntent calls return the new intent rather than the one that started the
		// activity.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		switch (req.getType()) {
        case ConstantsAPI.COMMAND_GETMESSAGE_FROM_WX:
        	// The subclass receives null here, because no message is taken from this request type.
        	onGetMessageFromWXReq(null);
        	break;
        case ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX:
	       	onShowMessageFromWXReq(((ShowMessageFromWX.Req) req).message);
	       	break;
        case ConstantsAPI.COMMAND_LAUNCH_BY_WX:
        	break;
		}
	}

	@Override
	public void onResp(BaseResp resp) {
        boolean shareSuccess = true;
        // The label comes from the static platform, because the instance that gets the answer may
        // lack the "position" extra.
        String platfomStr = "WEIXIN";
    	if(mSharePlatform == WXMOMENTS_SHARE){
     		platfomStr = "FRIENDSHIP";
    	}
    	// Only errCode 0 counts as success; any nonzero code is reported as a failed share.
    	if (resp.errCode == 0) {
    		shareSuccess = true;
    	} else {
    		shareSuccess = false;
    	}
    	if (shareListener != null) {
	        shareListener.onShareCompleted(shareSuccess, mShareResName, platfomStr);
    	}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on each resume, so every resume that finds a share_object starts another ShareTask.
		initalData(mSharePlatform);
	}

	/**
	 * 初始化数据
	 * @param position
	 */
	private void initalData(int position) {
		// shareDatas holds the extras read in onCreate; an intent without "share_object" leads to
		// onBackPressed instead of a share.
		PlatformParams shareResource = (PlatformParams)shareDatas.getSerializable("share_object");
		if(shareResource != null) {
			// Kept in the static field so onResp in a later instance can pass the name to the
			// listener.
			mShareResName = shareResource.getShareResourceName();
			new ShareTask(shareResource, position).execute();
		} else {
			onBackPressed();
		}
	}

	public abstract void onGetMessageFromWXReq(WXMediaMessage msg);

	public abstract void onShowMessageFromWXReq(WXMediaMessage msg);

	public void setListenerShareState(ShareListener listenner) {
		this.shareListener = listenner;
	}

	public class ShareTask extends AsyncTask<Void, Void, String>{
		private PlatformParams shareDatas;
		private int sharePlatform;

		public ShareTask(PlatformParams values, int position) {
			shareDatas = values;
			sharePlatform = position;
		}

		@Override
		public void onPreExecute() {
			super.onPreExecute();
			mProgressBar.showProgressBar();
		}

		@Override
		public String doInBackground(Void... params) {
		    // Runs in the background because building the thumbnail may download and decode
		    // images.
		    share(shareDatas, sharePlatform);
		    return null;
		}

		@Override
		public void onPostExecute(String result) {
			super.onPostExecute(result);
			mProgressBar.dismissProgressBar();
			// The activity finishes once sendReq has returned, without waiting for WeChat's
			// answer.
			WXEntryActivityHanlder.this.finish();
		}
	}

	/**
	 * 分享内容
	 * @param position
	 */
	private void share(PlatformParams shareResource, int position){
		// Any type other than the three named ones is sent as a webpage.
		String shareType = shareResource.getShareType();

		if (shareType.equals("share_type_webpage")) {
			sendTypeWebpage(shareResource, position);
		} else if (shareType.equals("share_type_bitmap")) {
			sendTypeBitmap(shareResource, position);
		} else if (shareType.equals("share_type_video")) {
			sendTypeVideo(shareResource, position);
		} else {
			sendTypeWebpage(shareResource, position);
		}
	}

	private boolean isShareInCircle() {
		return api.getWXAppSupportAPI() >= TIMELINE_SUPPORTED_VERSION;
	}

	private void preShareWork() {
		if (api != null && !api.isWXAppInstalled()) {
			ToastUtil.getInstance(getApplicationContext()).makeText(R.string.dorrevik_sharesdk_no_wx_client, Toast.LENGTH_SHORT);
			onBackPressed();
			return;
		}
	}

	private void sendTypeWebpage(PlatformParams resource, int position) {
		Bitmap thumb = scaledBitmap(resource);
		// A missing thumbnail turns the share into plain text.
		if (thumb == null) {
			sendTypeText(resource, position);
			return;
		} else {
			WXWebpageObject webpage = new WXWebpageObject();

            webpage.webpageUrl =  resource.getShareWxLinkUrl();
			
			WXMediaMessage msg = new WXMediaMessage(webpage);
			msg.title = resource.getShareTitle();

            // For the timeline the content replaces the title, while the description still holds
            // the content.
            if (position==1)
            {
                msg.title = resource.getShareContent();

            }
			msg.description = resource.getShareContent();
			msg.thumbData = bmpToByteArray(thumb, true);

			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = buildTransaction("webpage");
			req.message = msg;
			req.scene = (WXMOMENTS_SHARE == position ? SendMessageToWX.Req.WXSceneTimeline
					: SendMessageToWX.Req.WXSceneSession);
			api.sendReq(req);
		}
	}

	private void sendTypeVideo(PlatformParams resource, int position) {
		Bitmap thumb = scaledBitmap(resource);
		if (thumb == null) {
			sendTypeText(resource, position);
			return;
		} else {
			WXVideoObject pvideo = new WXVideoObject();

            pvideo.videoUrl =  resource.getShareWxLinkUrl();
			
			WXMediaMessage msg = new WXMediaMessage(pvideo);
			msg.title = resource.getShareTitle();

            if (position==1)
            {
                msg.title = resource.getShareContent();
            }
			msg.description = resource.getShareContent();
			msg.thumbData = bmpToByteArray(thumb, true);
			
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = buildTransaction("video");
			req.message = msg;
			req.scene = (WXMOMENTS_SHARE == position ? SendMessageToWX.Req.WXSceneTimeline
					: SendMessageToWX.Req.WXSceneSession);
			api.sendReq(req);
		} 
	}

	private void sendTypeBitmap(PlatformParams resource, int position) {
	    String imagePath = resource.getShareimagePath();
	    if (TextUtils.isEmpty(imagePath)) {
	        // The downloaded path is stored back on the resource so scaledBitmap decodes that file
	        // instead of downloading again.
	        imagePath = BitmapHelper.downloadImage(this, resource.getShareimageUrl());
	        resource.setShareimagePath(imagePath);
	    }
	    // No usable image path means a text share instead.
	    if (!StringUtils.isValidPath(imagePath)) {
	    	sendTypeText(resource,position);
	    	return;
	    }
	    Bitmap bitmap = scaledBitmap(resource);
	    if(bitmap==null)
	    {
	    	sendTypeText(resource,position);
	    	return;
	    }
		WXImageObject localImg = new WXImageObject();
        // The full image goes by file path; only the thumbnail bytes are embedded in the message.
        localImg.setImagePath(imagePath);
		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = localImg;
		
		msg.thumbData = bmpToByteArray(bitmap, true);
		
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("img");
		req.message = msg;
		req.scene = (WXMOMENTS_SHARE == position ? SendMessageToWX.Req.WXSceneTimeline
				: SendMessageToWX.Req.WXSceneSession);
		api.sendReq(req);
	}

	/**
	 * Fallback for the other three senders; it sends only the content, as both the text and the
	 * description, with no title or thumbnail.
	 */
	private void sendTypeText(PlatformParams resource, int position) {
	    String shareContent = resource.getShareContent();
		WXTextObject textObj = new WXTextObject();
		textObj.text = shareContent;

		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = textObj;
		msg.description = shareContent;

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("text");
		req.message = msg;
		req.scene = (WXMOMENTS_SHARE == position ? SendMessageToWX.Req.WXSceneTimeline
				: SendMessageToWX.Req.WXSceneSession);
		api.sendReq(req);
	}
	
	/**
	 * Encodes as JPEG at quality 100. When needRecycle is true the bitmap is recycled, so the
	 * caller must not use it again; every caller here passes true.
	 */
	private static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
	    ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 100, output);
		if (needRecycle) {
			bmp.recycle();
		}
		
		byte[] result = output.toByteArray();
		try {
			output.close();
		} catch (Exception e) {
			// ignored
		}
		
		return result;
	}
	
	private Bitmap scaledBitmap(PlatformParams shareResource) {
        Bitmap bmp1 = null;
        System.currentTimeMillis();
        try {
            // Tries the local path first, then the URL through BitmapHelper, and reads the URL
            // stream directly if that download returns no path. Any exception leaves bmp1 null.
            if (!TextUtils.isEmpty(shareResource.getShareimagePath())) {
                bmp1 = BitmapFactory.decodeFile(shareResource.getShareimagePath());
            } else if (!TextUtils.isEmpty(shareResource.getShareimageUrl())) {
                String imageName = BitmapHelper.downloadImage(this, shareResource.getShareimageUrl());
                if (TextUtils.isEmpty(imageName)) {
                    URL url = new URL(shareResource.getShareimageUrl());
                    InputStream inputStream = url.openStream();
                    bmp1 = BitmapFactory.decodeStream(inputStream);
                } else {
                    shareResource.setShareimagePath(imageName);
                    bmp1 = BitmapFactory.decodeFile(imageName);
                }
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
		// A null result makes every caller fall back to a text share.
		if (bmp1 == null) {
			return null;
		}
		
		Bitmap bmp;
		if(shareResource.getShareType().equals("share_type_bitmap")){
			// Image shares pass 32768 to compressImgByQuality, then fit the result to THUMB_SIZE
			// with compressImgByPixel.
			bmp1 = BitmapHelper.compressImgByQuality(bmp1, 32768);
			bmp = BitmapHelper.compressImgByPixel(bmp1, THUMB_SIZE, THUMB_SIZE);
		} else {
            // The scale ignores the aspect ratio. The source is recycled once the copy exists, and
            // the copy is drawn on a white background.
            Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp1, THUMB_SIZE, THUMB_SIZE, true);

			bmp1.recycle();
			bmp=BitmapHelper.drawBg4Bitmap(Color.WHITE, thumbBmp);
		}
		return bmp;
	}

}
