/*
 * Contract for drawing one kind of floor item: pick a view type for a comment, create its view,
 * then bind a comment index range into it.
 */
package app.ui.detail;

import android.view.View;

import com.obmelin.data.api.to.CommentTO;
import com.obmelin.ui.widget.FloorLayout;

public interface FloorRenderer {

    // 创建LayoutView
    View createView(FloorLayout floor);

    // 和ViewHolder绑定数据
    void bindView(FloorLayout floor, int startIdx, int endIdx, CommentTO currentCommentTO, int position);

    // viewType值
    int getViewType(CommentTO currentCommentTO);


}
