/*
 * Sizes the share preview's sub box to fit its container once the container is measured. The sub
 * image's height becomes the layout's measured height minus the main box margin, and its
 * background is set to white.
 */
package app.ui.callbacks;

import android.graphics.Color;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obmelin.R;
import com.obmelin.ui.SharePreviewActivity;

/**
 * 分享预览布局测量
 */
public class ShareLayoutMeasurer implements Runnable {

    public final SharePreviewActivity activity;
    public final RelativeLayout layout;

    public ShareLayoutMeasurer(final SharePreviewActivity activity, final RelativeLayout layout) {
        this.activity = activity;
        this.layout = layout;
    }

    @Override
    public void run() {
        // This must run after the layout is measured; before that the measured height is 0.
        int h = layout.getMeasuredHeight();
        final ImageView subView = (ImageView) activity.findViewById(R.id.img_sub_box);

        ViewGroup.LayoutParams params = subView.getLayoutParams();
        // The float difference is truncated to int; for example, 900 px minus a 24.5 px margin
        // gives 875.
        params.height = (int) (h - activity.getResources().getDimension(R.dimen.share_main_box_margin));
        subView.setLayoutParams(params);
        subView.setBackgroundColor(Color.WHITE);

        Log.d("TAG", "h = " + params.height);
    }
}
