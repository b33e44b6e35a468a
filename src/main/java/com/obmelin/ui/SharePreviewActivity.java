/*
 * Builds a shareable card for a comment and shares a picture of it. onCreate reads a CommentTO
 * from the "DATA_COMMENT" extra and a ResShareFieldEvent from "DATA_EVENT", then fills the card:
 * badge, round avatar, title and icon, rating, date, comment text, floor grid and a QR code of the
 * event's wapUrl. The event's share image is loaded twice, sharp into the picture view and shrunk
 * and blurred into SharePreviewImageTarget. The static shareComment draws the measured card into a
 * bitmap, saves it as a compressed temp file, fills shareParams, registers them in ShareHelper
 * under this class's name and calls startShare.
 */
package com.obmelin.ui;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.comment.CommentSpanFactory;
import app.comment.LinkMovementHelper;
import app.ui.callbacks.ShareLayoutMeasurer;
import app.ui.callbacks.SharePreviewBackClickListener;
import app.ui.callbacks.SharePreviewImageTarget;
import app.geetest.UiHelper;
import app.ui.ShareHelper;
import app.ui.glide.BlurTransformation;
import app.ui.glide.CircleCropTransformation;
import app.ui.glide.ScaleToFillTransformation;
import app.util.StringUtils;


import com.bumptech.glide.Glide;
import com.obmelin.DiguaApp;
import com.obmelin.R;
import com.obmelin.data.api.to.CommentTO;
import com.obmelin.eventbus.event.ResShareFieldEvent;
import com.obmelin.ui.widget.EllipsizeCommentTvShare;
import com.obmelin.ui.widget.FloorsViewShare;
import com.dorrevik.sharesdk.PlatformParams;
import com.dorrevik.sharesdk.ShareListener;
import com.dorrevik.sharesdk.utils.BitmapHelper;
import com.dorrevik.sharesdk.utils.ToastUtil;
import com.makeramen.roundedimageview.RoundedImageView;

import java.io.File;
import java.text.DecimalFormat;

public class SharePreviewActivity extends BaseActivity
{

    public static final int NONE = 0;

    public ImageView backView;

    public PlatformParams shareParams = new PlatformParams();

    public ShareHelper shareManager = ShareHelper.getInstance();
    /**
     * Empty until shareComment stores the temp image path; startShare refuses to share while it is
     * empty or the file is missing.
     */
    public String imagePath;
    /**
     * 100 dp in pixels: how far the back button slides up on pause and down on resume.
     */
    public int headerHeight;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_preview);
        headerHeight = DiguaApp.dpToPxWithContext(this, 100);
        getSupportActionBar().hide();

        //设置返回View
        backView = findViewById(R.id.iv_back);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               finish();
            }
        });

        // Both extras are used without null checks, so the starting Intent must carry a CommentTO
        // and a ResShareFieldEvent.
        final CommentTO comment = getIntent().getParcelableExtra("DATA_COMMENT");
        final ResShareFieldEvent shareEvent = getIntent().getParcelableExtra("DATA_EVENT");
        // DiskCacheStrategy.SOURCE is applied to all three Glide loads below: the resource icon,
        // the sharp share picture and the blurred background.
        final DiskCacheStrategy imageSource = DiskCacheStrategy.SOURCE;

        final RelativeLayout shareLayout = findViewById(R.id.share_layout);
        shareLayout.setOnClickListener(new SharePreviewBackClickListener(this));

        final ImageView iv_icon = (RoundedImageView) shareLayout.findViewById(R.id.icon);

        final ImageView handler_edit_avatar = shareLayout.findViewById(R.id.iv_icon);
        RoundedImageView iv_share_pic = shareLayout.findViewById(R.id.grid_item);
        final ImageView iv_tag = shareLayout.findViewById(R.id.iv_tag);

        TextView tv_title = shareLayout.findViewById(R.id.tv_title);
        TextView tv_nick_name = shareLayout.findViewById(R.id.tv_nick_name);
        TextView tv_time = shareLayout.findViewById(R.id.time);
        FloorsViewShare grid = shareLayout.findViewById(R.id.grid);

        final TextView tv_mark = shareLayout.findViewById(R.id.tv_mark);
        View iv_mark = shareLayout.findViewById(R.id.iv_mark);

        ImageView qrcode = shareLayout.findViewById(R.id.qrcode);

        // Type 0 hides the badge and 1, 2 and 4 choose a drawable; any other value leaves the
        // badge as the layout defines it.
        switch (comment.getIdentType()) {
            case 0:
                iv_tag.setVisibility(View.GONE);
                break;
            case 1:
                iv_tag.setImageResource(R.drawable.ic_user_grant_1);
                break;
            case 2:
                iv_tag.setImageResource(R.drawable.ic_user_grant_2);
                break;
            case 4:
                iv_tag.setImageResource(R.drawable.ic_user_grant_4);
                break;
        }

        //动态设置头像
        String url = comment.getAvatar();
        UiHelper.loadImageWithTransforms(this, handler_edit_avatar,
            url, R.drawable.avatar_placeholder, CircleCropTransformation.CircleCropHolder.instance);

        // A game-info share shows the event's newsTitle and hides the icon and rating; otherwise
        // the title and icon come from the comment, each hidden when its text is empty.
        if(shareEvent.isGameInfoShare) {
            tv_title.setText(shareEvent.newsTitle);
            tv_title.setTextSize(16);
            iv_icon.setVisibility(View.GONE);
            iv_mark.setVisibility(View.GONE);
            tv_mark.setVisibility(View.GONE);

            TextView tvScan = shareLayout.findViewById(R.id.tv_scan);
            tvScan.setText(getString(R.string.share_preview_scan_hint));
        } else {
            if (TextUtils.isEmpty(comment.getGameName())) {
                tv_title.setVisibility(View.GONE);
            } else {
                tv_title.setText(comment.getGameName());
            }

            if (TextUtils.isEmpty(comment.getResourceIconUrl())) {
                iv_icon.setVisibility(View.GONE);
            } else {
                iv_icon.setVisibility(View.VISIBLE);
                Glide.with(this).load(comment.getResourceIconUrl())
                    .error(R.drawable.ic_notification_apk)
                    .placeholder(R.drawable.ic_notification_apk)
                    .diskCacheStrategy(imageSource)
                    .into(iv_icon);
            }
        }

        int padding = (int) getResources().getDimension(R.dimen.game_comment_share_interval);
        int height = (int) getResources().getDimension(R.dimen.game_comment_share_high);

        DrawableRequestBuilder<String> drawableGlideRequest = Glide.with(this).load(shareEvent.shareImage)
                .diskCacheStrategy(imageSource);
        // The picture is scaled to fill the display width minus the share interval by the share
        // height; for example a 1080-pixel display and a 40-pixel interval give 1040 pixels of
        // width.
        drawableGlideRequest.bitmapTransform(new ScaleToFillTransformation(this, getWindowManager().getDefaultDisplay().getWidth() - padding, height));
        drawableGlideRequest.into(iv_share_pic);

        DrawableRequestBuilder<String> backgroundRequest = Glide.with(this).load(shareEvent.shareImage)
                .diskCacheStrategy(imageSource);
        // The background is decoded at only 50 by 50 pixels before BlurTransformation runs, and
        // the share_preview_background drawable stands in while loading or on error.
        backgroundRequest.override(50, 50);
        backgroundRequest.bitmapTransform(new BlurTransformation(this, 30));
        backgroundRequest.error(R.drawable.share_preview_background);
        backgroundRequest.placeholder(R.drawable.share_preview_background);
        // The target receives the card layout, the picture view and the comment, the same views
        // shareComment takes.
        backgroundRequest.into(new SharePreviewImageTarget(this, shareLayout, iv_share_pic, comment));

        //生成QRCode
        int qrSize = (int) this.getResources().getDimension(R.dimen.game_comment_share_qr_image_wh);
        Bitmap qrBitmap = UiHelper.createQrCode(shareEvent.wapUrl, qrSize, "UTF-8",
            "H", "1", Color.BLACK, Color.WHITE, null, null, (float) 0.3);
        qrcode.setImageBitmap(qrBitmap);

        // Grades below 1 hide the rating; otherwise DecimalFormat with pattern "0" rounds
        // half-even to a whole number, so 8.5 shows as "8分" and 8.6 as "9分".
        if (comment.getGrade() < 1) {
            iv_mark.setVisibility(View.GONE);
            tv_mark.setVisibility(View.GONE);
        } else {
            tv_mark.setText(String.format("%s分", new DecimalFormat("0").format(comment.getGrade())));
        }
        tv_nick_name.setText(comment.getNickName());

        tv_time.setText(this.getString(R.string.post_published_at, UiHelper.formatDate(comment.getCreatedDate(), "yyyy-MM-dd")));

        EllipsizeCommentTvShare ellipsizeCommentTv = shareLayout.findViewById(R.id.ellipsizeMovableCommentTv);
        ellipsizeCommentTv.setMovementMethod(LinkMovementHelper.getInstance());

        // The span-built text is cached on the comment, so it is built only on first use.
        SpannableString spannableString = comment.getSpannableComment();
        if (spannableString == null) {
            spannableString = CommentSpanFactory.buildSpannable(this, comment.getComment());
            comment.setSpannableComment(spannableString);
        }

        // Without replies the plain text is wrapped in curly quotes and rebuilt into spans, so
        // "nice" shows as “ nice ”; with replies the cached spannable is shown unchanged.
        int repliesCount = comment.getReplies() == null ? 0 : comment.getReplies().size();
        if (repliesCount > 0) {
            ellipsizeCommentTv.setText(spannableString);
        } else {
            ellipsizeCommentTv.setText(new SpannableString(CommentSpanFactory.buildSpannable(this,
                StringUtils.newBuilder("\u201c ").append(spannableString.toString()).append(" \u201d").toString())));
        }

        grid.bindComment(comment);
        grid.setBoundDrawer(getResources().getDrawable(R.drawable.share_preview_grid_border));

        RelativeLayout contentLayout = findViewById(R.id.content);
        // Posted to the view's queue, ShareLayoutMeasurer runs after onCreate returns rather than
        // while the layout is still being built.
        contentLayout.post(new ShareLayoutMeasurer(this, contentLayout));

        Toast.makeText(this, R.string.user_share_saved, Toast.LENGTH_SHORT).show();
    }


    @Override
    public void onPause() {
        // The back button slides up by headerHeight over 300 ms before the activity pauses;
        // onResume slides it back from -headerHeight to 0.
        ObjectAnimator transactionAnimator = ObjectAnimator.ofFloat(backView,"translationY",0,-headerHeight);
        transactionAnimator.setDuration(300);
        transactionAnimator.start();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        ObjectAnimator transactionAnimator = ObjectAnimator.ofFloat(backView,"translationY",-headerHeight,0);
        transactionAnimator.setDuration(300);
        transactionAnimator.start();
    }

    /**
     * Needs imagePath set and its file present; either failure shows share_not_ready instead. The
     * share is looked up by SharePreviewActivity.class.toString(), which must match the key
     * shareComment used in paramsMap, and the listener shows a success or failure toast on the
     * application context.
     */
    public final void startShare() {
        if (TextUtils.isEmpty(imagePath)) {
            Toast.makeText(this, R.string.share_not_ready, Toast.LENGTH_SHORT).show();
            return;
        } else {
            File file = new File(imagePath);
            if (file.exists()) {
                ShareHelper.getInstance().shareWithListener(SharePreviewActivity.class.toString(),
                    new ShareListener() {
                        @Override
                        public void onShareCompleted(boolean success, String platform, String msg) {
                            if (success) {
                                ToastUtil.getInstance(DiguaApp.instance).makeText(R.string.share_succeeded);
                            } else {
                                ToastUtil.getInstance(DiguaApp.instance).makeText(R.string.share_failed);
                            }
                        }
                    });
            } else {
                Toast.makeText(this, R.string.share_not_ready, Toast.LENGTH_SHORT).show();
            }

        }
    }

    public static void shareComment(final SharePreviewActivity sharePreviewActivity, final RoundedImageView iv_share_pic,
                                    final RelativeLayout share_layout, final CommentTO comment) {
        // If the share picture has no drawable, the view gets a placeholder background and the
        // watermark is shown before the card is drawn.
        if (iv_share_pic.getDrawable() == null) {
            iv_share_pic.setBackgroundResource(R.drawable.share_preview_picture_bg);
            share_layout.findViewById(R.id.iv_share_watermark).setVisibility(View.VISIBLE);
        }
        // Width is fixed to the screen's short side and height left unspecified, so the measured
        // height covers the whole card content.
        share_layout.measure(View.MeasureSpec.makeMeasureSpec(DiguaApp.screenShortSide, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        Bitmap bitmap = BitmapHelper
            .drawViewBitmap(share_layout, share_layout.getMeasuredWidth(), share_layout.getMeasuredHeight());
        Bitmap msgBitmap = bitmap;
        String path = BitmapHelper.createShareTempImgPath(sharePreviewActivity);
        if (msgBitmap != null) {
            // Bitmaps wider than 1080 pixels are scaled down to 1080 wide, then compressed by
            // quality toward 200 * 1024 = 204,800 bytes at the temp path; if drawing gives null,
            // nothing is written here.
            if (msgBitmap.getWidth() > 1080) {
                msgBitmap = BitmapHelper.zoomBitmapByPixel(msgBitmap, 1080, 0);
            }
            BitmapHelper.compressImgByQuality(msgBitmap, path, 200 * 1024);
        }
        //构造分享内容
        sharePreviewActivity.shareParams.setShareContent(comment.getComment());
        sharePreviewActivity.shareParams.setShareimageUrl("");
        sharePreviewActivity.shareParams.setShareWxLinkUrl("https://share.example");
        sharePreviewActivity.shareParams.setShareimagePath(path);
        sharePreviewActivity.shareParams.setShareResourceName(comment.getResourceName());
        sharePreviewActivity.shareParams.setShareTitle(sharePreviewActivity.getString(R.string.share_preview_share_title));
        sharePreviewActivity.shareParams.setShareType("share_type_bitmap");
        sharePreviewActivity.imagePath = path;
        // The params must be in paramsMap before startShare, which shares under the same key.
        sharePreviewActivity.shareManager.paramsMap.put(SharePreviewActivity.class.toString(), sharePreviewActivity.shareParams);
        sharePreviewActivity.startShare();
    }
}
