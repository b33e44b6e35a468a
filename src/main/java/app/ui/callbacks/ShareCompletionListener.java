/*
 * Reacts to a finished share on the resource detail screen. On success it looks for a
 * NETGAME_SHARE action among the resource's mission rewards, and if one matches it posts that
 * action with the extra request, resource id and type. Either way it then shows a success or
 * failure toast.
 */
package app.ui.callbacks;

import android.widget.Toast;

import com.obmelin.DiguaApp;
import com.obmelin.R;
import com.obmelin.data.api.to.MissionTO;
import com.obmelin.ui.ResDetailActivity;
import com.dorrevik.sharesdk.ShareListener;

import app.download.model.TaskType;
import app.ui.ToastHelper;
import app.ui.ToastManager;

import java.util.List;

public final class ShareCompletionListener implements ShareListener {
  @Override public final void onShareCompleted(boolean isShare, String shareTo, String extraRequest) {
    ResDetailActivity instance = this.detailActivity;
    Enum<TaskType> type = TaskType.NETGAME_SHARE;
    if(isShare){
      // A null resource gives a null list; the resource check in the next condition short-circuits
      // before size is read.
      List<MissionTO> missionTOList = instance.resource != null ? instance.resource.getMissionRewards() : null;
      boolean isShareMission=false;
      if(instance.resource!=null&&missionTOList.size()>0){
        for (MissionTO m : missionTOList){
          String str = m.getActionType();
          // Matching uses the enum's toString. The loop does not break, so every mission is
          // checked, but one match is enough.
          if (str.equals(type.toString())) {
            isShareMission = true;
          }
        }
      }

      if (isShareMission) {
        ToastManager.getInstance(instance.getApplicationContext())
                .postActionWithRes(type.toString(), extraRequest, instance.resId,instance.resType);
      }
    }
    // The toast depends only on isShare, whether or not a mission matched.
    if (isShare) {
      ToastHelper.getInstance(DiguaApp.instance).showToast(R.string.share_success_tips, Toast.LENGTH_SHORT);
    } else {
      ToastHelper.getInstance(DiguaApp.instance).showToast(R.string.share_fail_tips, Toast.LENGTH_SHORT);
    }
  }

  public ShareCompletionListener(ResDetailActivity detailActivity) {
    this.detailActivity = detailActivity;
  }

  public final ResDetailActivity detailActivity;
}
