/*
 * Shows one game in a pick list as icon, name, version and check box. Each check-box change
 * becomes a pick-state update on the bound PickedGame plus a PickReporter report. setItem has to
 * run before the check box changes state, because the listener reads item directly. getCheckBox
 * hands out the box itself, so a checked state set from outside that changes the box also runs the
 * listener and reports.
 */
package com.obmelin.ui.widget.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obmelin.R;
import com.obmelin.report.PickReporter;
import com.obmelin.mgmt.domain.PickedGame;
import com.obmelin.ui.widget.DGImageView;

public class GamePickItem extends RelativeLayout {

    private DGImageView icon;
    private TextView nameText;
    private TextView versionText;
    private CheckBox checkBox;

    private PickedGame item;

    public GamePickItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    public GamePickItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public GamePickItem(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.gamebox_pick_item, this, true);
        icon = (DGImageView) findViewById(R.id.icon);
        nameText = (TextView) findViewById(R.id.name);
        versionText = (TextView) findViewById(R.id.version_name);
        checkBox = (CheckBox) findViewById(R.id.checkbox);
        checkBox
                .setOnCheckedChangeListener(new android.widget.CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Checking always sets state 1 and reports 1. Unchecking sets and reports
                        // 0 only when the state is not -1. An item in state -1 therefore keeps
                        // that value, and no report is sent when its box is cleared.
                        if (isChecked) {
                            item.setPickState(1);
                            PickReporter.report(GamePickItem.this.getContext(), item.getId(), 1);
                        } else {
                            if (item.getPickState() != -1) {
                                item.setPickState(0);
                                PickReporter.report(GamePickItem.this.getContext(), item.getId(), 0);
                            }
                        }
                    }
                });
    }

    public final void setName(String name) {
        nameText.setText(name);
    }

    public final void setVersionName(String versionName) {
        versionText.setText(versionName);
    }

    public final DGImageView getIcon() {
        return icon;
    }

    /**
     * Binds the game that the check listener writes to; a later call rebinds this view to another
     * game.
     */
    public final void setItem(PickedGame item) {
        this.item = item;
    }

    public final CheckBox getCheckBox() {
        return checkBox;
    }
}
