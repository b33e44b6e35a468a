/*
 * Fills a VcodeView from the challenge response. It hides the loading layout and shows the
 * content, then on success decodes the Base64 image into the image view. It also labels the number
 * keys from the selection code, which is stripped of its first and last characters and split on
 * commas. An error response changes nothing, so the loading layout stays visible.
 */
package c.f.b.verifycode;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.Button;

import app.data.request.ResponseCallback;

import com.android.volley.VolleyError;
import com.obmelin.account.verify.VcodeTo;

public class VcodeResponseListener implements ResponseCallback {

    public final VcodeView view;

    public VcodeResponseListener(VcodeView view){
        this.view = view;
    }

    @Override
    public void onResponse(Object o) {
        VcodeTo vcodeTo = (VcodeTo) o;
        view.loadingLayout.setVisibility(View.GONE);
        view.contentLayout.setVisibility(View.VISIBLE);

        // A response that is not a success still shows the content, with the image and keys left
        // as before.
        if(vcodeTo.isSuccess()){
            if( !TextUtils.isEmpty(vcodeTo.getImage()) ){
                //api返回的base64图片
                Bitmap bitmap;
                try {
                    byte[] bitmapByte = com.valnovio.common.data.Base64.decodeString(vcodeTo.getImage(), Base64.DEFAULT);
                    bitmap = BitmapFactory.decodeByteArray(bitmapByte, 0, bitmapByte.length);
                } catch (Exception e) {
                    e.printStackTrace();
                    // If decoding fails, a null bitmap is set and the image view is cleared.
                    bitmap = null;
                }
                view.imageView.setImageBitmap(bitmap);
            }
            if( !TextUtils.isEmpty(vcodeTo.getSelectionCode()) ){
                //api返回的按键数字
                String[] buttonTexts = vcodeTo.getSelectionCode().substring(1,vcodeTo.getSelectionCode().length()-1).split(",");
                // Labels are applied only when their count matches the number of keys exactly;
                // otherwise the keys keep their old text.
                if (buttonTexts != null && buttonTexts.length == view.numberButtons.length) {
                    for (int i = 0; i < buttonTexts.length; i ++) {
                        Button button = view.numberButtons[i];
                        button.setText(buttonTexts[i]);
                        button.setOnClickListener(view);
                    }
                }
            }
        }
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {

    }
}
