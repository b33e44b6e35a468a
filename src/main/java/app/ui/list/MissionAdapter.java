package app.ui.list;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obmelin.R;
import com.obmelin.data.api.to.MissionTO;
import com.obmelin.data.api.to.ResourceTO;

import app.geetest.UiHelper;

/** Rows of reward missions: a game's icon and name, the mission's text and its action button. */
public final class MissionAdapter {

    private MissionAdapter() {
    }

    public static class MissionViewHolder extends RecyclerView.ViewHolder {
        public final View rootView;
        public final ImageView icon;
        public final TextView name;
        public final TextView desc;
        public final TextView actionButton;

        public MissionViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            icon = itemView.findViewById(R.id.icon);
            name = itemView.findViewById(R.id.name);
            desc = itemView.findViewById(R.id.desc_tv);
            actionButton = itemView.findViewById(R.id.action_tv);
        }

        /** Shows the game and the mission it carries; the button follows the mission's state. */
        public void bind(ResourceTO resource) {
            UiHelper.loadImageDefault(rootView.getContext(), icon, resource.getIconUrl());
            name.setText(resource.getName());
            MissionTO mission = resource.getMissionRewardSimpleTO();
            if (mission != null) {
                desc.setText(mission.getDescription());
                UiHelper.bindMissionStatus(actionButton, mission);
            }
        }
    }
}
