/*
 * Dialog that shows a square ad image loaded by Glide, with a close button. Clicking the image
 * runs the optional confirmListener and then dismisses; clicking close only dismisses. The image
 * target it creates dismisses the dialog on load failure and, when clearCacheOnFail is set,
 * removes the saved pop-up ad preference.
 */
package app.ui.detail;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.obmelin.DiguaApp;
import com.obmelin.R;


/**
 * 图片广告弹框
 * <p>
 */
public class ImagePopupDialog extends Dialog implements View.OnClickListener {

    public Context context;
    public ImageView imageView;
    public ImageView closeButton;

    public String imageUrl;
    public View.OnClickListener confirmListener;
    /**
     * AdvPopImageTarget reads this on load failure, so set it before the image load started in
     * onCreate can fail.
     */
    public boolean clearCacheOnFail;

    public ImagePopupDialog(Context context, String imageUrl) {
        super(context, R.style.dialog_normal);
        this.context = context;
        this.imageUrl = imageUrl;
    }

    @Override
    public void onClick(View v) {
        // The image and the close button share this handler and are told apart by view id; other
        // ids do nothing.
        switch (v.getId()) {
            case R.id.btn_cancel:
                dismiss();
                break;
            case R.id.btn_confirm:
                // confirmListener is optional, and the dialog is dismissed whether or not it is
                // set.
                if (confirmListener != null) {
                    confirmListener.onClick(v);
                }
                dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_img_popup);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        //设置dialog的宽度为当前手机屏幕的宽度
        params.width = DiguaApp.screenShortSide;
        getWindow().setAttributes(params);
        setCanceledOnTouchOutside(false);
        // The ad image itself is the view with id btn_confirm, so clicks on it go to the confirm
        // case.
        imageView = (ImageView) findViewById(R.id.btn_confirm);
        closeButton = (ImageView) findViewById(R.id.btn_cancel);

        RelativeLayout.LayoutParams imageLayout = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
        //设置广告的宽和高都为屏幕短边的宽度
        imageLayout.height = imageLayout.width = DiguaApp.screenShortSide;
        imageView.setLayoutParams(imageLayout);

        imageView.setOnClickListener(this);
        closeButton.setOnClickListener(this);

        // The load starts in onCreate, that is, when the dialog is first shown; the small
        // placeholder is visible until the target receives the image.
        com.bumptech.glide.DrawableTypeRequest<String> request = Glide.with(context).load(imageUrl);
        request.placeholder(R.drawable.placeholder_small);
        request.into(new AdvPopImageTarget(this, imageView));
    }
}
