/*
 * Click handler on a comment item that pops up a small window with a reply action for that
 * comment. Each click inflates a new popup and wires its reply button to a PopupActionListener
 * that holds the same comment and popup. It then shows the popup offset from the clicked view.
 */
package app.comment;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.obmelin.R;
import com.obmelin.data.api.to.CommentTO;

public final class CommentPopupListener implements View.OnClickListener {

    public final CommentAdapter owner;
    public final CommentTO comment;


    public CommentPopupListener(CommentAdapter owner, CommentTO comment) {
        this.owner = owner;
        this.comment = comment;
    }

    @Override
    public final void onClick(View v) {
        CommentAdapter owner = this.owner;
        Context context = owner.context;
        CommentTO toBeReplied = this.comment;

        View view = LayoutInflater.from(context).inflate(R.layout.item_comment_popup, null);

        PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        // The popup is passed along so the reply action can dismiss it after it handles the click.
        view.findViewById(R.id.reply).setOnClickListener(new PopupActionListener(owner, toBeReplied, popupWindow));

        //设置popwindow弹出窗体可点击    
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);

        // 必须要给调用setOutsideTouchable设置背景否则点击外面无法消失
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));

        //当外部区域可点击，使用可点击的背景，点击外部区域会关闭popupwindow  
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();
        // The offsets move the popup left by the view's width and up by the view's height plus 20
        // px; for example, a 100x40 view gives offsets (-100, -60) from the default drop-down
        // spot.
        popupWindow.showAsDropDown(v, -v.getWidth(),
                -v.getHeight() - 20);

    }

}
