/*
 * Activity in which the user edits share text, chooses target platforms and commits a share.
 * onCreate reads the platform type and the extras bundle from the intent, then builds the views,
 * the platform icon row and the initial text and image, in that order. Tapping an unselected icon
 * either selects it or, for an unauthorized platform, starts ShareSDkAuthUI for a result, which
 * onActivityResult then applies. Committing hands the bundle and the selected platforms to the
 * sharer. If the preview image is still downloading on a background thread, the share waits behind
 * a progress dialog and resumes from the main-thread handler once the download succeeds or fails.
 */
package com.dorrevik.sharesdk.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util.StringUtils;

import com.dorrevik.sharesdk.PlatformParams;
import com.obmelin.R;
import com.dorrevik.sharesdk.ShareSDk;
import com.dorrevik.sharesdk.api.CommonAuthStateAPi;
import com.dorrevik.sharesdk.authority.AuthPlatformType;
import com.dorrevik.sharesdk.utils.BitmapHelper;
import com.dorrevik.sharesdk.utils.LogUtil;
import com.dorrevik.sharesdk.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class ShareSDKCommonUI extends Activity implements View.OnClickListener {

    /**
     * Request code for the authorization activity; onActivityResult ignores results that carry any
     * other code.
     */
    private static final int REQUST_CODE = 110;
    private static final int DEFAULT_IMG_WH = 200;
    /**
     * The limit is measured with calculateLength, where ASCII characters weigh half, so it allows
     * about 280 ASCII characters or 140 others.
     */
    private static final int MAX_COUNT = 140;

    private EditText shareContent = null;
    private LinearLayout shareItemContanier = null;
    private TextView cancelShrareBtn = null;
    private TextView commitShareBtn = null;
    /**
     * The platform the screen was opened for; it starts out selected and decides whether the
     * Sina-specific image path applies.
     */
    private AuthPlatformType mCurrentPlatform;
    private Bundle shareDatas = null;
    /**
     * The icon of the platform waiting for authorization; onActivityResult repaints it, so it is
     * set before askAuthority launches the activity.
     */
    private View authorityView = null;
    private PlatformParams mParams;
    private List<AuthPlatformType> mAllPlatform = new ArrayList<AuthPlatformType>();
    private Dialog mDialog;
    private ImageView mShareImage;
    private Handler mHandler;
    /**
     * Message code with which the download thread passes the saved image path to mHandler.
     */
    private final int UPDATE_IAMGE = 0x65A;

    private int[] shareState = {
            // 新浪微博两态
            R.drawable.dorrevik_sharesdk_share_common_sina_weibo_n,
            R.drawable.dorrevik_sharesdk_share_common_sina_weibo_s,
            // 腾讯微博两态
            R.drawable.dorrevik_sharesdk_share_common_tencent_weibo_n,
            R.drawable.dorrevik_sharesdk_share_common_tencent_weibo_s,
            // 人人两态
            R.drawable.dorrevik_sharesdk_share_common_renren_n,
            R.drawable.dorrevik_sharesdk_share_common_renren_s,};
    /**
     * Target platforms for the share, created in initSelectPlatforms. shareFactory checks
     * membership before adding, so each tap adds a platform at most once.
     */
    private List<AuthPlatformType> selectedPlatforms;

    private View.OnClickListener shareIconOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            shareFactory(v);
        }
    };
    private TextWatcher mTextWatcher = new TextWatcher() {

        private int editStart;
        private int editEnd;

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // The cursor is captured first because the loop below deletes backward from it, one
            // character per pass.
            editStart = shareContent.getSelectionStart();
            editEnd = shareContent.getSelectionEnd();
            // Removing the watcher while trimming keeps editable.delete from re-entering
            // afterTextChanged; it is added back at the end.
            shareContent.removeTextChangedListener(mTextWatcher);
            // For example, 281 ASCII characters weigh 140.5, which rounds to 141, so one character
            // is removed to reach 140.
            while (calculateLength(editable.toString()) > MAX_COUNT) { // 当输入字符个数超过限制的大小时，进行截断操作
                editable.delete(editStart - 1, editEnd);
                editStart--;
                editEnd--;
            }
            shareContent.setSelection(editStart);
            shareContent.addTextChangedListener(mTextWatcher);
        }
    };

    /**
     * 计算输入字符串的长度.
     * 
     * @param content
     *            输入字符串
     * @return 字符串长度
     */
    private long calculateLength(final CharSequence content) {
        // Codes 1 to 126 count as half a unit and everything else counts as one, then the total is
        // rounded half up. For example, "ab" plus two Chinese characters gives 0.5 + 0.5 + 1 + 1 =
        // 3, and a single "a" gives 1.
        double len = 0;
        for (int i = 0; i < content.length(); i++) {
            int tmp = content.charAt(i);
            if (tmp > 0 && tmp < 0x7f) {
                len += 0.5;
            } else {
                len += 1;
            }
        }
        return Math.round(len);
    }

    /**
     * Only the first three enum values become icons, and any without both drawable ids is skipped.
     * This needs shareItemContanier, so initialView must run first.
     */
    private void initSelectPlatforms() {
        selectedPlatforms = new ArrayList<AuthPlatformType>();

        AuthPlatformType[] platforms = AuthPlatformType.values();
        // 前三个平台，默认选中当前分享平台
        for (int i = 0; i < 3; i++) {
            AuthPlatformType authPlatformType = platforms[i];
            if (authPlatformType.getNormalResId() <= 0 || authPlatformType.getSelectResId() <= 0) {
                // 如果没有选中状态或非选中状态、则不显示该类型授权元素.
                continue;
            }
            mAllPlatform.add(authPlatformType);
            ImageView imageView = new ImageView(getApplicationContext());
            if(authPlatformType==mCurrentPlatform){
                selectedPlatforms.add(authPlatformType);
                imageView.setBackgroundResource(authPlatformType.getSelectResId());
            }else{
                imageView.setBackgroundResource(authPlatformType.getNormalResId());
            }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(20, 0, 20, 0);
            imageView.setLayoutParams(params);
            // The tag carries the platform, so shareFactory can recover it from the clicked view.
            imageView.setTag(authPlatformType);
            imageView.setClickable(true);
            imageView.setOnClickListener(shareIconOnClickListener);
            shareItemContanier.addView(imageView);
        }

    }

    /**
     * Binds the views and routes both buttons to onClick; it must run before initSelectPlatforms
     * and initalDatas, which use these fields.
     */
    private void initialView() {

        shareContent = (EditText) findViewById(R.id.dorrevik_sharesdk_sharecontent);
        shareItemContanier = (LinearLayout) findViewById(R.id.dorrevik_sharesdk_container);
        cancelShrareBtn = (TextView) findViewById(R.id.dorrevik_sharesdk_cancel_share);
        commitShareBtn = (TextView) findViewById(R.id.dorrevik_sharesdk_commit_share);
        mShareImage = (ImageView) findViewById(R.id.share_image);
        cancelShrareBtn.setOnClickListener(this);
        commitShareBtn.setOnClickListener(this);
    }

    private void initalDatas() {
        // 分享文本内容.
        mParams = (PlatformParams) shareDatas.getSerializable("share_object");
        String content = mParams.getShareTitle() + mParams.getShareWxLinkUrl()
                + getString(R.string.dorrevik_sharesdk_sina_title_tag);
        shareContent.setText(content);
        shareContent.setSelection(content.length());
        // The watcher is attached after setText, so the default text has not been trimmed yet when
        // the length check below runs.
        shareContent.addTextChangedListener(mTextWatcher);
        // The appended space fires the watcher that is now attached, and it trims back from the
        // cursor until the weighted length is within MAX_COUNT.
        if (calculateLength(content) > MAX_COUNT) {
            // 当默认分享内容超过140个字时，添加一个空格，保证用户直接分享时的内容不超过140个字
            shareContent.append(" ");
        }

        // 分享图片地址
        String imagePath = mParams.getShareimagePath();
        // For Sina only, a valid Sina-specific path overrides the generic image path and is also
        // written into mParams, so the share uses it.
        if (mCurrentPlatform == AuthPlatformType.SINAWEIBO
                && !TextUtils.isEmpty(mParams.getShareSinaImgPath())) {
            // 如果有指定的新浪微博分享图片地址,则优先使用指定微博分享图片.
            String tempPath = mParams.getShareSinaImgPath();
            if (StringUtils.isValidPath(tempPath)) {
                imagePath = tempPath;
                // 将分享文件地址添加到参数中
                mParams.setShareimagePath(tempPath);
            }
        }
        // A usable local path wins over the URL. With neither, the preview is hidden, which also
        // keeps share() from waiting for an image.
        if (!TextUtils.isEmpty(imagePath) && StringUtils.isValidPath(imagePath)) {
            // 如果本地图片地址可用，则显示本地图片.
            int w = mShareImage.getWidth();
            int h = mShareImage.getHeight();
            // A view that has not been laid out yet reports zero, as during onCreate, so the
            // bitmap is then decoded at 200 by 200.
            if (w == 0 || h == 0) {
                w = DEFAULT_IMG_WH;
                h = DEFAULT_IMG_WH;
            }
            Bitmap bitmap = BitmapHelper.decodeSampledBitmapFromFile(imagePath, w, h);
            mShareImage.setImageBitmap(bitmap);
        } else {
            String url = mParams.getShareimageUrl();
            if (!TextUtils.isEmpty(url)) {
                // 本地图片地址不可用时，直接下载url中的图片
                downloadImage(url);
            } else {
                // 如果图片地址及分享图片地址都不存在时，则不显示图片.
                mShareImage.setVisibility(View.GONE);
            }
        }

    }

    /**
     * 下载分享图片.
     * 
     * @param imageUrl
     *            分享图片地址
     */
    private void downloadImage(final String imageUrl) {
        LogUtil.error("sharedebug", " downloadImage imageUrl " + imageUrl);
        // Created lazily on the calling thread, which here is the main thread via onCreate, so the
        // no-argument constructor binds it to the main looper; the worker only sends to it.
        if (mHandler == null) {
            mHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    if (msg.what == UPDATE_IAMGE) {
                        // The result is dropped if the activity is finishing.
                        if (!isFinishing() && null != mShareImage) {
                            String imagePath = msg.obj.toString();
                            // Storing the path clears the condition share() waits on, namely an
                            // empty image path.
                            mParams.setShareimagePath(imagePath);
                            // A showing dialog means the user already committed, so the share
                            // resumes at once instead of displaying the preview.
                            if (mDialog != null && mDialog.isShowing()) {
                                mDialog.dismiss();
                                share();
                            } else {
                                int w = mShareImage.getWidth();
                                int h = mShareImage.getHeight();
                                if (w == 0 || h == 0) {
                                    w = DEFAULT_IMG_WH;
                                    h = DEFAULT_IMG_WH;
                                }
                                Bitmap bitmap = BitmapHelper.decodeSampledBitmapFromFile(imagePath, w, h);
                                mShareImage.setImageBitmap(bitmap);
                            }
                        }
                    }
                }
            };
        }
        new Thread(new Runnable() {

            @Override
            public void run() {
                Context context = ShareSDKCommonUI.this;
                String imagePath = BitmapHelper.downloadImage(context, imageUrl);
                // Failed downloads hide the image and let a waiting share continue without it.
                if (!TextUtils.isEmpty(imagePath) && StringUtils.isValidPath(imagePath)) {
                    mHandler.obtainMessage(UPDATE_IAMGE, imagePath).sendToTarget();
                } else {
                    // Posted to the handler because view changes and share() must run on the main
                    // thread, not on this worker.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!isFinishing() && null != mShareImage) {
                                mShareImage.setVisibility(View.GONE);
                                if (mDialog != null && mDialog.isShowing()) {
                                    mDialog.dismiss();
                                    share();
                                }
                            }
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * The platform's enum name goes out under SHARE_PLATFORM_TYPE, and onActivityResult reads it
     * back with valueOf, so the result must carry the same key.
     */
    private void askAuthority(AuthPlatformType type) {
        Intent intent = new Intent(this, ShareSDkAuthUI.class);
        intent.putExtra("just_ask_authority", false);
        intent.putExtras(shareDatas);
        intent.putExtra("SHARE_PLATFORM_TYPE", type.toString());
        startActivityForResult(intent, REQUST_CODE);

    }

    /**
     * An authorized platform is selected at once; otherwise the icon is remembered and selection
     * waits for onActivityResult.
     */
    private void askShareAuthority(View v, AuthPlatformType type) {
        boolean isAuthed = CommonAuthStateAPi.getInstance(ShareSDKCommonUI.this).isAuthed(type);
        if (isAuthed) {
            v.setBackgroundResource(type.getSelectResId());
            selectedPlatforms.add(type);
        } else {
            authorityView = v;
            askAuthority(type);
        }
    }

    /**
     * One dialog is reused. Back can cancel it but an outside touch cannot, and while it shows,
     * the download callbacks treat a share as pending.
     */
    private void showProgressDialog() {
        if (mDialog == null) {
            mDialog = new WaitingDialog(this);
            mDialog.setContentView(R.layout.sharesdk_waiting_progress);
            mDialog.setCancelable(true);
            mDialog.setCanceledOnTouchOutside(false);
        }
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
    }

    private void share() {
        // A visible preview with no local path means the image is still downloading. The share is
        // deferred behind the dialog, and the download callback calls share() again.
        if (TextUtils.isEmpty(mParams.getShareimagePath()) && mShareImage.getVisibility() == View.VISIBLE) {
            showProgressDialog();
            return;
        }
        String text = shareContent.getText().toString();
        if (TextUtils.isEmpty(text)) {
            text = getString(R.string.dorrevik_sharesdk_default_comment) + "http://share.example";
        }
        mParams.setShareContent(text);
        // The edited text is stored on mParams first; the screen then closes right after handing
        // off.
        ShareSDk.getPlatformsShareInstance().platformShare(shareDatas, selectedPlatforms);
        finish();
    }

    /**
     * A selected icon is deselected at once, while an unselected one goes through
     * askShareAuthority, so deselecting never needs authorization.
     */
    private void shareFactory(View view) {
        AuthPlatformType type = (AuthPlatformType) view.getTag();
        if (selectedPlatforms.contains(type)) {
            selectedPlatforms.remove(type);
            view.setBackgroundResource(type.getNormalResId());
        } else {
            askShareAuthority(view, type);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other result, such as backing out of the auth screen, leaves the icon and the
        // selection unchanged.
        if (Activity.RESULT_OK == resultCode && REQUST_CODE == requestCode) {
            boolean isAuthFinished = data.getBooleanExtra("just_ret_autority_result", false);
            String typeValue = data.getStringExtra("SHARE_PLATFORM_TYPE");
            AuthPlatformType type = AuthPlatformType.valueOf(typeValue);
            // Only a finished authorization selects the platform; otherwise the icon is reset to
            // its normal drawable.
            if (isAuthFinished) {
                selectedPlatforms.add(type);
                authorityView.setBackgroundResource(type.getSelectResId());
            } else {
                authorityView.setBackgroundResource(type.getNormalResId());
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.dorrevik_sharesdk_cancel_share) {
            ToastUtil.getInstance(getApplicationContext()).makeText(R.string.dorrevik_sharesdk_touch_cancel_share);
            ShareSDKCommonUI.this.onBackPressed();
        } else if (id == R.id.dorrevik_sharesdk_commit_share) {
            // Committing with nothing selected only shows a toast, and the screen stays open.
            if (selectedPlatforms.isEmpty()) {
                ToastUtil.getInstance(getApplicationContext()).makeText(R.string.dorrevik_sharesdk_without_platforms);
            } else {
                share();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dorrevik_sharesdk_share_common_layout);
        String type = getIntent().getStringExtra("SHARE_PLATFORM_TYPE");
        // valueOf throws if the extra is missing or is not an enum name, so callers must pass
        // SHARE_PLATFORM_TYPE.
        mCurrentPlatform = AuthPlatformType.valueOf(type);
        // 分享所需要的参数、和文本信息、配置中已经配置好的参数属性。
        shareDatas = getIntent().getExtras();
        // Views must exist before the icon row and the initial data are built, and
        // mCurrentPlatform and shareDatas must be set before both.
        initialView();
        initSelectPlatforms();
        initalDatas();

    }
}
