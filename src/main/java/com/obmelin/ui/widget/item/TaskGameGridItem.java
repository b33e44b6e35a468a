package com.obmelin.ui.widget.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obmelin.R;
import com.obmelin.data.api.to.ResourceTO;

/**
 * One game of a reward task on the task screen: icon, name, a line of info and the action button
 * (download, or share for share tasks).
 */
public class TaskGameGridItem extends LinearLayout {

    public ImageView iconView;
    public TextView titleView;
    public TextView infoView;
    public ListProgressBtn actionButton;
    public ResourceTO resource;

    public TaskGameGridItem(Context context) {
        super(context);
        initViews();
    }

    public TaskGameGridItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public TaskGameGridItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    private void initViews() {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        LayoutInflater.from(getContext()).inflate(R.layout.task_game_grid_item, this, true);
        iconView = (ImageView) findViewById(R.id.icon);
        titleView = (TextView) findViewById(R.id.text_name);
        infoView = (TextView) findViewById(R.id.text_comment);
        actionButton = (ListProgressBtn) findViewById(R.id.pr_btn);
    }

    public ImageView getIconView() {
        return iconView;
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setResource(ResourceTO resource) {
        this.resource = resource;
        actionButton.setResourceTO(resource);
    }

    /** The info line: the game's category. */
    public void bindInfo(Context context, ResourceTO resource) {
        infoView.setText(resource.getCategoryName());
    }
}
