/*
 * A list row for a user's comment entry that inflates my_comment_list_item into itself and keeps
 * references to its child views. The setters write name, resource type, size, comment time, star
 * level and outline text into those children. Both constructors run the inflation, so the
 * references are set before any setter can be called. The corner text starts hidden, and the icon
 * and list button are returned so that callers can set them up directly.
 */
package com.obmelin.ui.widget.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obmelin.R;
import app.ui.AppUtils;
import com.obmelin.ui.widget.CornerMarkImageView;
import com.obmelin.ui.widget.DGFrameLayout;

public class MyCommentItem extends DGFrameLayout {

    CornerMarkImageView icon; // icon

    TextView tagNum; // tag_num

    TextView name; // name

    TextView resType; // res_type

    TextView size; // size

    ListBtn btnList; // btn_list

    ImageView star; // star

    TextView outline; // outline
    TextView commentTime; // comment_time
    TextView cornerText;

    public MyCommentItem(Context context) {
        super(context);
        initView();
    }

    public MyCommentItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        // Passing this as the root attaches the layout's views under this frame, so the
        // findViewById lookups below search those children.
        LayoutInflater.from(getContext()).inflate(R.layout.my_comment_list_item, this);
        icon = (CornerMarkImageView) findViewById(R.id.icon);
        tagNum = (TextView) findViewById(R.id.tag_num);
        name = (TextView) findViewById(R.id.name);
        resType = (TextView) findViewById(R.id.res_type);
        size = (TextView) findViewById(R.id.size);
        btnList = (ListBtn) findViewById(R.id.btn_list);
        star = (ImageView) findViewById(R.id.star);
        outline = (TextView) findViewById(R.id.outline);
        cornerText = (TextView) findViewById(R.id.corner_text);
        // The corner text is hidden here, and no method in this class makes it visible again.
        cornerText.setVisibility(GONE);
        commentTime = (TextView) findViewById(R.id.comment_time);
    }

    /**
     * The tag number stays visible as inflated unless this is called, and no method here shows it
     * again.
     */
    public final void hideTagNum() {
        tagNum.setVisibility(View.GONE);
    }

    public final CornerMarkImageView getIcon() {
        return icon;
    }

    public final void setName(String name) {
        this.name.setText(name);
    }

    public final void setCommentTime(String commentTime) {
        this.commentTime.setText(commentTime);
    }

    public final void setResType(String rsType) {
        this.resType.setText(rsType);
    }

    public final void setSize(long fileSize) {
        // AppUtils.formatSize turns the raw byte count into display text.
        this.size.setText(AppUtils.formatSize(fileSize));
    }

    public final ListBtn getBtnList() {
        return btnList;
    }

    /**
     * Levels 1 to 4 each pick a matching drawable, and every other value falls to the default,
     * star_5. For example, setStarLevel(0) or setStarLevel(7) both show the five-star image.
     */
    public final void setStarLevel(int star) {
        switch (star) {
            case 1:
                this.star.setBackgroundResource(R.drawable.star_1);
                break;
            case 2:
                this.star.setBackgroundResource(R.drawable.star_2);
                break;
            case 3:
                this.star.setBackgroundResource(R.drawable.star_3);
                break;
            case 4:
                this.star.setBackgroundResource(R.drawable.star_4);
                break;
            default:
                this.star.setBackgroundResource(R.drawable.star_5);
        }
    }

    public final void setOutline(String text) {
        this.outline.setText(text);
    }

}
