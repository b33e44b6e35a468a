/*
 * Shows a grid of share platforms from ShareSDk's config, sorted by order id and anchored at the
 * bottom of the screen, and sends the chosen platform to its share path. A tap, or a position
 * passed in ACTION_SINGLE_SHARE, goes through choosePlatforms, which matches the platform name
 * against fixed slots of the config's platform-name array. Sina Weibo goes to the auth or common
 * share page, the two WeChat targets start the app's WXEntryActivity, QQ and Qzone go through
 * QQShareHelper, and anything else goes to MoreShareApi. The payload is the launching Intent's
 * extras, either read as the serializable "share_object" or forwarded whole. isShareToQQ is set in
 * choosePlatforms and read later in onActivityResult.
 */
package com.dorrevik.sharesdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;

import com.dorrevik.sharesdk.PlatformParams;
import com.obmelin.R;
import com.dorrevik.sharesdk.ShareSDk;
import com.dorrevik.sharesdk.api.CommonAuthStateAPi;
import com.dorrevik.sharesdk.api.MoreShareApi;
import com.dorrevik.sharesdk.authority.AuthPlatformType;
import com.dorrevik.sharesdk.platforms.OrderedPlatForms;
import com.dorrevik.sharesdk.utils.LogUtil;
import com.dorrevik.sharesdk.utils.QQShareHelper;
import com.tencent.tauth.Tencent;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * 分享平台选择界面
 */
public class ShareSDKMainUI extends Activity implements  OnItemClickListener {

	private static final String TAG = ShareSDKMainUI.class.getName();

	/**
	 * Filled by initialDatas and sorted in place; choosePlatforms indexes it, so grid positions
	 * and ACTION_SINGLE_SHARE values refer to this sorted order.
	 */
	public List<OrderedPlatForms> platformslist = null;
	private GridView shareItemList = null;
	private ShareSDKUIAdapter adapter = null;
	private Bundle shareDatas = null;

	/**
	 * Platform names from the config; for a name that matches none of the earlier slots,
	 * choosePlatforms reads up to index 6, so the array needs at least seven entries.
	 */
	private String[] platforms;

	/**
	 * True only while a QQ or Qzone share started from this page is pending, so that
	 * onActivityResult forwards results to the Tencent SDK only then.
	 */
	private boolean isShareToQQ;

    /**
     * Intent extra: position of the platform to share to directly, without showing the list.
     */
    public static final String ACTION_SINGLE_SHARE = "ACTION_SINGLE_SHARE";	
    
    /**
     * microChat share, friend circle
     */
    public static final int POSITION_WECHAT_MOMENT = 0;
    
    
    /**
     * microChat share
     */
    public static final int POSITION_WECHAT=1;
    
    /**
     * QQ share
     */
    public static final int POSITION_QQ=2;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dorrevik_sharesdk_share_mainui_page_layout);
		shareDatas = getIntent().getExtras();
		Window window = getWindow();
		// Sets gravity to bottom, width to fill the parent and height to wrap the content, so the
		// page sits along the bottom edge.
		LayoutParams  mParams= window.getAttributes();
		mParams.gravity=Gravity.BOTTOM;
		mParams.height=LayoutParams.WRAP_CONTENT;
		mParams.width=LayoutParams.FILL_PARENT;
		LogUtil.error(TAG, "share Datas is not null = " + (shareDatas!=null? "true" : "false"));
		initalView();
	}

	private void initalView() {
		
		/**
		 * 隐藏界面;
		 */
		Window mWindow = getWindow();
		// The decor view starts hidden so that a single-share request can jump straight to a
		// platform without showing the grid; it becomes visible only when ACTION_SINGLE_SHARE is
		// absent.
		View mV = mWindow.getDecorView();
		mV.setVisibility(View.GONE);
		// Must run before the adapter is built, because the adapter receives platformslist.
		initialDatas();
		
		shareItemList = (GridView) findViewById(R.id.dorrevik_sharesdk_contanier);
		adapter = new ShareSDKUIAdapter(this.getApplicationContext(), platformslist);
		shareItemList.setAdapter(adapter);
		shareItemList.setOnItemClickListener(this);
		
		Intent mIntent=getIntent();
		// -1 means there is no direct target; any other value is used as an index into the sorted
		// list, so 0 picks the platform with the lowest order id, and an index out of range
		// throws.
		int shareType=mIntent.getIntExtra(ACTION_SINGLE_SHARE, -1);
	    
		if(shareType==-1){//start share ui
		    mV.setVisibility(View.VISIBLE);
		}else{
		    choosePlatforms(shareType);
		  }
		
		findViewById(R.id.close).setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                finish();
            }});
	}

	private void initialDatas() {
		if (null != platformslist) {
			platformslist.clear();
		}
		platformslist = ShareSDk.getConfigInfo().getDisOrderList();
		// 按 orderId 排序平台.
		Collections.sort(platformslist, new PlatformsOrderCmp());
		platforms = ShareSDk.getConfigInfo().getPlatformsNodes();
	}

	@Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		choosePlatforms(position);
	}

    /**
     * Only the Sina Weibo branch sets authtype, so only that branch ends in jumpCommonShare. The
     * WeChat and generic branches finish this page once they start their target, and the QQ and
     * Qzone branches leave it open until onActivityResult.
     */
    private void choosePlatforms(int position) {
        OrderedPlatForms platforms = platformslist.get(position);
        String currplatform = platforms.getPlatFormsName();
        AuthPlatformType authtype = null;
        isShareToQQ = false;
        if (currplatform.equals(this.platforms[0])) {
        	authtype = AuthPlatformType.SINAWEIBO;
        } else if (currplatform.equals(this.platforms[3])) {
            startMicroShare(POSITION_WECHAT_MOMENT);
        } else if (currplatform.equals(this.platforms[4])) {
            startMicroShare(POSITION_WECHAT);
        } else  if(currplatform.equals(this.platforms[5])){
            isShareToQQ = true;
            // shareDatas must be non-null here or this line throws, because the page was started
            // with no extras.
            PlatformParams platform = (PlatformParams) shareDatas
                    .getSerializable("share_object");
        	QQShareHelper.getInstance(this).shareToQQ(platform);
        }else  if(currplatform.equals(this.platforms[6])){
            isShareToQQ = true;
            PlatformParams platform = (PlatformParams) shareDatas
                    .getSerializable("share_object");
        	QQShareHelper.getInstance(this).shareToQzone(platform);
        }else{
            shareToMoreWay(currplatform);
        }
        if (null != authtype) {
            jumpCommonShare(authtype);
        }
    }

    /*
     * click item share to More way
     */
    private void shareToMoreWay(String currplatform) {
        PlatformParams defShareCustom = 
                (PlatformParams) shareDatas.getSerializable("share_object");
        MoreShareApi.commonShare(defShareCustom, this);
        finish();
    }

	/**
	 * 分享平臺比較器
     * 
     */
	public class PlatformsOrderCmp implements Comparator<OrderedPlatForms> {

		@Override
		public int compare(OrderedPlatForms lhs, OrderedPlatForms rhs) {
			int result = 0;
			try{
				// Numeric order ids sort ascending: comparing "3" with "10" gives 3 - 10 = -7, so
				// "3" comes first.
				result  = Integer.parseInt(lhs.getOrderId()) - Integer.parseInt(rhs.getOrderId());
			}catch(NumberFormatException e){
				e.printStackTrace();
				// If either id is not a number, the ids compare as strings, so "10" sorts before
				// "9"; equal ids are then ordered by their lower-cased platform names.
				result = lhs.getOrderId().compareTo(rhs.getOrderId());
				result = result == 0 ? 
						lhs.getPlatFormsName().toLowerCase(Locale.CHINA).compareTo(
								rhs.getPlatFormsName().toLowerCase())
						: result;
			}
			return result;
		}
	}

	/**
	 * 跳转到分享界面
	 */
	private void jumpCommonShare(AuthPlatformType platform) {
		Intent intent = null;
		// The stored auth state picks the target: an authorized platform goes straight to
		// ShareSDKCommonUI, otherwise to ShareSDkAuthUI, which turns SHARE_PLATFORM_TYPE back into
		// the enum with valueOf.
		boolean isAuthed = CommonAuthStateAPi.getInstance(this).isAuthed(platform);
		if(isAuthed){
			intent = new Intent(this, ShareSDKCommonUI.class);
			intent.putExtra("SHARE_PLATFORM_TYPE", platform.toString());
			intent.putExtras(shareDatas);
		}else{
		    // No just_ask_authority extra is set, so the auth page uses its default of true and
		    // moves on to the share page after authorization succeeds.
		    intent=new Intent(this,ShareSDkAuthUI.class);
		    intent.putExtra("SHARE_PLATFORM_TYPE", platform.toString());
            intent.putExtras(shareDatas);
		}
		startActivity(intent);
		finish();
	}
	
	private void startMicroShare(int shareType){
	    LogUtil.error("yjt", "startMicroShare position = " + shareType);
	    String currentName = this.getApplicationContext().getPackageName();
        // The WeChat entry activity is looked up by name under the host app's package, e.g.
        // com.example.app gives com.example.app.wxapi.WXEntryActivity.
        String bindName = currentName + ".wxapi.WXEntryActivity";
        try {
            Class<?> entryClass = Class.forName(bindName);
            Intent intent = new Intent(this, entryClass);
            // position carries POSITION_WECHAT_MOMENT or POSITION_WECHAT, not a grid index.
            intent.putExtra("position", shareType);
            intent.putExtras(shareDatas);
            startActivity(intent);
            finish();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            LogUtil.error(TAG, "MicroChat notFoundClass = " + e);
        }
	}
	
    @Override
    public void onPause() {
        // Zero resource ids turn off the transition animation as this page leaves the foreground.
        overridePendingTransition(0, 0);
        super.onPause();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(isShareToQQ){
            // The Tencent SDK delivers the share outcome to the helper's listener.
            Tencent.onActivityResultData(requestCode, resultCode, data,
                    QQShareHelper.getInstance(this).getUiListener());          
            // result of a QQ / Qzone share request: close this page
            if(requestCode==10103||
                    requestCode==10104||
                    requestCode==11103||
                    requestCode==11104){
                finish();
            }
        }
    }
	
}
