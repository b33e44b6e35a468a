/*
 * Lets the user replace their avatar and nickname and sends each change to the server. onResume
 * fills the screen from AccountManager. The edit icon opens AvatarPickPopup, which starts
 * AvatarPickerActivity with request code 10001 or 10002. onActivityResult then uploads the cropped
 * file and, on success, stores a circular bitmap and broadcasts ACTION_AVATAR_CHANGED. The finish
 * button posts a changed, non-blank nickname and otherwise just closes the screen. Both requests
 * share one progress dialog through showProgress and dismissProgress.
 */
package com.obmelin.account.center;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.obmelin.R;
import com.obmelin.account.AccountManager;
import com.obmelin.account.AvatarPickerActivity;
import com.obmelin.account.CircleAvatarProcessor;
import com.obmelin.account.EditClearWatcher;
import com.obmelin.account.ProgressDialog;
import com.obmelin.adapter.image.ImageLoadUtils;
import com.obmelin.data.api.to.ResponseTO;
import com.obmelin.data.api.to.UploadAvatarTO;
import com.obmelin.data.newmodel.ApiRequests;
import com.obmelin.data.newmodel.DataCallback;
import com.obmelin.data.newmodel.ObjectLoader;
import com.obmelin.data.newmodel.UploadLoader;
import com.obmelin.ui.BaseActivity;
import com.obmelin.util.FileSizeFormatter;
import app.ui.ToastHelper;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Handles clicks from two views: the edit icon, which opens the picker popup, and the finish
 * button, which saves the nickname.
 */
public class AccountSettingEditHeadActivity extends BaseActivity implements
        View.OnClickListener {

    /**
     * A new popup is built and stored here on every tap of the edit icon, replacing the previous
     * one.
     */
    private AvatarPickPopup popupWindow;
    /**
     * Holds the most recent avatar upload loader; each picker result creates a new loader and
     * overwrites this field.
     */
    private UploadLoader<UploadAvatarTO> avatarRequest;
    /**
     * Created lazily by showProgress and reused by both the nickname request and the avatar
     * upload.
     */
    private ProgressDialog loadingDialog;
    /**
     * Written both by onResume and by the upload success callback, so the later of the two sets
     * the image.
     */
    ImageView headIcon;
    private EditText nameEdit;
    private ObjectLoader<ResponseTO> nickRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.account_head_edit_title);
        setContentView(R.layout.account_head_edit);
        headIcon = (ImageView) findViewById(R.id.head_icon);
        findViewById(R.id.edit_icon).setOnClickListener(this);
        findViewById(R.id.finish).setOnClickListener(this);
        this.nameEdit = (EditText) findViewById(R.id.name_edit);
        // EditClearWatcher receives the edit field and the dcn_delete_name view; it is attached
        // once for the activity's lifetime.
        this.nameEdit.addTextChangedListener(new EditClearWatcher(this.nameEdit,
                findViewById(R.id.dcn_delete_name)));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground, including the return from the picker, so the
        // image always follows AccountManager's stored avatar.
        if (AccountManager.getAvatar(this) == null) {
            headIcon.setImageResource(R.drawable.account_head_default);
        } else {
            headIcon.setImageBitmap(AccountManager.getAvatar(this));
        }
        // Overwrites any unsaved typing on each resume. For example, text typed before opening the
        // picker is replaced by the stored nickname on return.
        nameEdit.setText(AccountManager.getNickName());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.edit_icon) {
            popupWindow = new AvatarPickPopup(this);
            // The popup is anchored to the window's decor view and pinned to the bottom with zero
            // offsets; it still covers the full screen because of its MATCH_PARENT size.
            ViewGroup parentView = (ViewGroup) this.getWindow().getDecorView();
            popupWindow.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
        } else if (id == R.id.finish) {
            final String s = nameEdit.getText().toString();
            // Compares the untrimmed text with the stored name. Stored "Ann" and typed "Ann "
            // count as a change, and the trailing space is sent as is. Typed "   " differs but is
            // rejected by the trim check below. Identical text skips the request and just
            // finishes.
            if (!s.equals(AccountManager.getNickName())) {
                if (TextUtils.isEmpty(s.trim())) {
                    ToastHelper.get(this).show(R.string.account_nickname_can_not_be_null);
                } else {
                    String url = ApiRequests.getMemberUpdateUrl();
                    Map<String, String> params = ApiRequests
                            .buildDeviceParams(this, false);
                    params.put("mid", String
                            .valueOf(AccountManager.getMidString()));
                    // The nickname update sends the token under "token", while the avatar upload
                    // uses "access_token".
                    params.put("token", AccountManager.getToken());
                    params.put("nick_name", s);
                    nickRequest = new ObjectLoader<ResponseTO>(
                            this, url, params, ResponseTO.class);
                    nickRequest
                            .addCallback(new DataCallback<ResponseTO>() {
                                @Override
                                public void onSuccess(ResponseTO to) {
                                    // Code 403 is checked before isSuccess, so a forbidden
                                    // response goes to FileSizeFormatter.handleForbidden and never
                                    // reaches the success or message branches.
                                    if (to.getCode() == 403) {
                                        FileSizeFormatter.handleForbidden(AccountSettingEditHeadActivity.this);
                                    } else if (to.isSuccess()) {
                                        ToastHelper.get(AccountSettingEditHeadActivity.this).show(R.string.account_nickname_change_success);
                                        // The stored nickname changes only after server success,
                                        // so a failed request leaves onResume showing the old
                                        // name.
                                        AccountManager.setNickName(s);
                                        // Closing the activity is posted to the UI thread whatever
                                        // thread delivers the callback; the dialog is dismissed
                                        // first, in the same callback.
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                AccountSettingEditHeadActivity.this.finish();
                                            }
                                        });
                                    } else {
                                        ToastHelper.get(AccountSettingEditHeadActivity.this).show(to.getMsg());
                                    }
                                    // Reached on every onSuccess branch, including 403, so the
                                    // dialog never stays up after a response.
                                    dismissProgress();
                                }

                                @Override
                                public void onError(VolleyError error) {
                                    ToastHelper.get(AccountSettingEditHeadActivity.this).show(R.string.account_nickname_change_fail);
                                    dismissProgress();
                                }
                            });
                    // The dialog is shown before loadData starts; the avatar upload shows its
                    // dialog after starting instead.
                    showProgress(getResources().getString(R.string.account_nickname_changing));
                    nickRequest.loadData();
                }
            } else {
                finish();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_CANCELED is handled, and the cropped file path is read from
        // the "CropperPhotoPath" extra.
        if (resultCode != RESULT_CANCELED) {
            switch (requestCode) {
                // Both request codes come from AvatarPickPopup, one for choosing a picture and one
                // for taking a photo, and both share this upload path.
                case 10001:
                case 10002:
                    final String path = data.getStringExtra("CropperPhotoPath");
                    Map<String, String> params = ApiRequests.buildDeviceParams(this, false);
                    params.put("mid", String.valueOf(AccountManager.getMidString()));
                    params.put("access_token", AccountManager.getToken());
                    String url = ApiRequests.getUserHeadUploadUrl();
                    Map<String, File> files = new HashMap<String, File>();
                    // The cropped image is sent as the multipart part named "file".
                    files.put("file", new File(path));
                    avatarRequest = new UploadLoader<UploadAvatarTO>(this,
                            url, params, files, UploadAvatarTO.class);
                    avatarRequest.addCallback(
                            new DataCallback<UploadAvatarTO>() {

                                @Override
                                public void onSuccess(UploadAvatarTO to) {
                                    if (to.getCode() == 403) {
                                        FileSizeFormatter.handleForbidden(AccountSettingEditHeadActivity.this);
                                    } else if (to.isSuccess()) {
                                        // The displayed avatar is rebuilt from the local cropped
                                        // file, not from the upload response.
                                        BitmapFactory.Options opts = new BitmapFactory.Options();
                                        opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
                                        final Bitmap srcImg = BitmapFactory.decodeFile(
                                                path, opts);
                                        // The circled bitmap goes both to the view and to
                                        // AccountManager, so later onResume calls show the same
                                        // image.
                                        final Bitmap headIconBitmap = CircleAvatarProcessor.makeCircle(srcImg);
                                        headIcon.setImageBitmap(headIconBitmap);
                                        AccountManager.setAvatar(headIconBitmap);
                                        // The account share URL built from the member id is
                                        // requested at a 200 by 200 maximum size. The listener
                                        // ignores both callbacks, so only the loader's side
                                        // effects matter.
                                        final String headIconPath = ApiRequests.getAccountShareUrl(AccountManager.getMidString());
                                        // Reload the avatar from the server so the cached copy is refreshed
                                        ImageLoadUtils.getImageLoader(AccountSettingEditHeadActivity.this).get(headIconPath,
                                                new ImageLoader.ImageListener() {
                                                    @Override
                                                    public void onResponse(ImageLoader.ImageContainer imageContainer, boolean isNow) {

                                                    }

                                                    @Override
                                                    public void onErrorResponse(VolleyError volleyError) {

                                                    }
                                                }, 200, 200);
                                        // An implicit broadcast with this action string lets other
                                        // registered components learn that the avatar changed.
                                        Intent intent = new Intent("ACTION_AVATAR_CHANGED");
                                        sendBroadcast(intent);
                                        ToastHelper.get(AccountSettingEditHeadActivity.this).show(R.string.account_head_icon_change_success);
                                    } else {
                                        ToastHelper.get(AccountSettingEditHeadActivity.this).show(to.getMsg());
                                    }
                                    dismissProgress();
                                }

                                @Override
                                public void onError(VolleyError error) {
                                    ToastHelper.get(AccountSettingEditHeadActivity.this).show(R.string.account_head_icon_change_fail);
                                    dismissProgress();
                                }
                            });
                    avatarRequest.loadData();
                    showProgress(getResources().getString(R.string.account_head_icon_uploading));
                    break;
            }
        }
    }

    /**
     * Keeps a single dialog and only updates its message if it is already visible. It is
     * non-cancelable, so the user cannot close it while a request is pending.
     */
    private void showProgress(String message) {
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(this);
            loadingDialog.setCancelable(false);
        }
        loadingDialog.setMessage(message);
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    /**
     * Does nothing if the dialog was never created or is already hidden, so callbacks can call it
     * unconditionally.
     */
    public final void dismissProgress() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Full-screen popup that offers "local photo", "take photo" and cancel. It slides its content
     * in when shown and out when dismissed.
     */
    final class AvatarPickPopup extends PopupWindow implements View.OnClickListener {

        private View popupView;
        private View localPhotoButton;
        private View takePhotoButton;
        private Context context;

        AvatarPickPopup(Context context) {
            super(context);
            this.context = context;
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            popupView = inflater.inflate(R.layout.avatar_pick_popup, null);
            localPhotoButton = popupView
                    .findViewById(R.id.tvButtonLocalPhoto);
            takePhotoButton = popupView
                    .findViewById(R.id.tvButtonTakePhoto);
            localPhotoButton.setOnClickListener(this);
            takePhotoButton.setOnClickListener(this);
            // The root view listens too, so a tap on the backdrop outside the buttons dismisses
            // the popup.
            popupView.setOnClickListener(this);
            (popupView.findViewById(R.id.cancel)).setOnClickListener(this);
            setContentView(popupView);
            // The popup fills the whole window. Focusable lets it take touches and the back key.
            setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            setFocusable(true);
            setAnimationStyle(R.style.popup_style);
            // The background is a ColorDrawable from the translucence colour resource, painted
            // behind the content across the full-screen popup.
            ColorDrawable dw = new ColorDrawable(context.getResources().getColor(R.color.translucence));
            setBackgroundDrawable(dw);
        }

        /**
         * Plays the to_bottom animation first and calls the real PopupWindow dismiss only when it
         * ends. The call is posted through a Handler so it runs after the animation callback
         * returns.
         */
        @Override
        public void dismiss() {
            Animation anim = AnimationUtils.loadAnimation(context, R.anim.to_bottom);
            popupView.clearAnimation();
            // Fill-after holds the last frame, so the content does not snap back into view before
            // the real dismissal runs.
            anim.setFillAfter(true);
            anim.setAnimationListener(new PopupAnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    super.onAnimationEnd(animation);
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            AvatarPickPopup.super.dismiss();
                        }
                    });
                }
            });
            popupView.setAnimation(anim);
        }

        /**
         * Like showAtLocation, this shows the popup first and then starts the slide-in on the
         * content.
         */
        @Override
        public void showAsDropDown(View anchor, int xoff, int yoff) {
            super.showAsDropDown(anchor, xoff, yoff);
            animateIn();
        }

        @Override
        public void showAtLocation(View parent, int gravity, int x, int y) {
            super.showAtLocation(parent, gravity, x, y);
            animateIn();
        }

        /**
         * Clears any leftover animation, such as a held to_bottom frame, before applying
         * from_bottom.
         */
        private void animateIn() {
            popupView.clearAnimation();
            Animation anim = AnimationUtils.loadAnimation(context, R.anim.from_bottom);
            anim.setFillAfter(true);
            popupView.setAnimation(anim);
        }

        @Override
        public void onClick(View v) {
            // Every click starts the slide-out first. The picker is launched while the popup
            // animates away.
            dismiss();
            if (v == localPhotoButton) {
                // The "PickWay" extra tells AvatarPickerActivity "PICK" or "TAKE". The request
                // code brings the result back to onActivityResult.
                Intent pickIntent = new Intent(AccountSettingEditHeadActivity.this, AvatarPickerActivity.class);
                pickIntent.putExtra("PickWay", "PICK");
                startActivityForResult(pickIntent, 10001);
            } else if (v == takePhotoButton) {
                Intent takeIntent = new Intent(AccountSettingEditHeadActivity.this, AvatarPickerActivity.class);
                takeIntent.putExtra("PickWay", "TAKE");
                startActivityForResult(takeIntent, 10002);
            } else if (v == popupView || v.getId() == R.id.cancel) {
                dismiss();
            }
        }

        /**
         * No-op Animation.AnimationListener, so dismiss only needs to override onAnimationEnd.
         */
        class PopupAnimationListener implements Animation.AnimationListener {

            public PopupAnimationListener() {
                super();
            }

            private int value = -1;

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationStart(Animation animation) {

            }

        }
    }
}
