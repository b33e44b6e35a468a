/*
 * On a tap, opens the comment screen for the stored comment when the user is logged in, passing
 * the comment's id, author and name along with the resource's id and type. Otherwise it asks the
 * user to log in. Both calls use the activity currently held in ActivityHolder, not the tapped
 * view's context.
 */
package app.ui.detail;

import android.app.Activity;
import android.view.View;

import com.obmelin.data.api.to.CommentTO;
import com.obmelin.data.api.to.ResourceDetailTO;
import app.account.AccountManager;
import app.geetest.UiHelper;
import app.ui.ActivityHolder;
import app.ui.UiUtils;

/**
 * 点评条目点击监听：已登录时打开点评，否则跳转登录
 */
public class FavoriteClickListener implements View.OnClickListener {

    /**
     * 当前的点评
     */
    public final CommentTO comment;

    /**
     * 当前资源详情
     */
    public final ResourceDetailTO resource;

    /**
     * 构造
     */
    public FavoriteClickListener(ResDetailPanel panel, CommentTO comment,
                                 ResourceDetailTO resource) {
        // The panel argument is not kept; only the comment and the resource are needed at tap
        // time.
        this.comment = comment;
        this.resource = resource;
    }

    @Override
    public void onClick(View v) {
        Activity activity = ActivityHolder.currentActivity;
        if (AccountManager.loggedIn) {
            long commId = comment.getId();
            long userId = comment.getUserId();
            UiHelper.openComment(ActivityHolder.currentActivity, commId, userId, comment.getNickName(),
                    resource.getId(), resource.getResourceType(), comment.getResourceName(), 1022);
        } else {
            UiUtils.requireLogin(ActivityHolder.currentActivity, 2010);
        }
    }
}
