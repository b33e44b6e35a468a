/*
 * Animation callback for PublishCommentActivity: when an animation ends and the emoji panel still
 * has an animation attached, it clears that animation, shows the panel and switches the toggle
 * icon.
 */
package app.comment;

import android.view.View;
import android.view.animation.Animation;

import com.obmelin.R;
import com.obmelin.comment.PublishCommentActivity;

public class PublishAnimationListener implements Animation.AnimationListener {
	public final PublishCommentActivity activity;


	public PublishAnimationListener(PublishCommentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		PublishCommentActivity h = activity;
		// Nothing changes if the panel has no animation attached when this callback runs.
		if (h.emojiPanel.getAnimation() != null) {
			h.emojiPanel.clearAnimation();
			h.emojiPanel.setVisibility(View.VISIBLE);
			h.emojiToggle.setImageResource(R.drawable.tab_article_comment);
		}
	}
}
