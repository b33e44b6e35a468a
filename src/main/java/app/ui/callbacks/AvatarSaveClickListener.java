/*
 * Confirms the avatar screen on click by reporting RESULT_OK to the launching activity and then
 * closing.
 */
package app.ui.callbacks;

import android.app.Activity;
import android.view.View;

import com.obmelin.ui.AvatarAcitvity;

public final class AvatarSaveClickListener implements View.OnClickListener {

    public final AvatarAcitvity activity;

    public AvatarSaveClickListener(AvatarAcitvity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // The result is set before finish so it is delivered with the closing screen.
        activity.setResult(Activity.RESULT_OK);//设置结果码
        activity.finish();
    }

}
