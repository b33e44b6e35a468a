/*
 * Builds a vertically stacked, horizontally centred grid cell by inflating game_grid_item into
 * itself and keeping its icon, name and comment views. Callers then fill those views through the
 * setters. Every constructor runs initViews, so the child references are ready as soon as the
 * object exists.
 */
package com.obmelin.ui.widget.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.obmelin.R;
import com.obmelin.ui.widget.DGImageView;
import com.obmelin.ui.widget.DGLinearLayout;

public class GameGridItem extends DGLinearLayout {

    DGImageView icon;

    TextView nameText;

    TextView commentText;

    public GameGridItem(Context context) {
        super(context);
        initViews();
    }

    public GameGridItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    public GameGridItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);

        // Uses the context field inherited from the base class. Inflating with this as root and
        // attachToRoot true returns this view itself, so the lookups below search its newly added
        // children.
        LayoutInflater inflater = LayoutInflater.from(context);
        View layout = inflater.inflate(R.layout.game_grid_item, this, true);
        icon = (DGImageView) layout.findViewById(R.id.icon);
        nameText = (TextView) layout.findViewById(R.id.text_name);
        commentText = (TextView) layout.findViewById(R.id.text_comment);
    }

    public final DGImageView getIcon() {
        return icon;
    }

    public final void setName(String name) {
        nameText.setText(name);
    }

    public final void setComment(String comment) {
        commentText.setText(comment);
    }

    /**
     * The count comes from the name's current text layout, so it can be 0 before the view has been
     * laid out.
     */
    public final int getNameLineCount() {
        return nameText.getLineCount();
    }

    public final void setNameSingleLine() {
        nameText.setLines(1);
    }

    /**
     * Clears any compound drawables on the comment line, then replaces its text with
     * recommend_player_count filled with number. The same view thereby switches from comment
     * display to player-count display.
     */
    public final void setPlayerCount(String number){
    commentText.setCompoundDrawables(null,null,null,null);
        commentText.setText(getContext().getString(R.string.recommend_player_count,number));
    }
}
