/*
 * Click handler for a forum comment's avatar that captures one comment and passes it to the
 * adapter's openUserProfile.
 */
package app.ui.list;

import android.view.View;

import com.obmelin.data.api.to.ForumCommentTO;

public final class ForumUserClickListener
  implements View.OnClickListener
{
  public final ForumCommentAdapter adapter;
  public final ForumCommentTO comment;

  @Override
  public final void onClick(View view)
  {
    adapter.openUserProfile(comment);
  }

  public ForumUserClickListener(ForumCommentAdapter adapter, ForumCommentTO comment)
  {
    this.adapter = adapter;
    this.comment = comment;
  }
}
