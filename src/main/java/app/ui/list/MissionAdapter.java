package app.ui.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obmelin.R;
import com.obmelin.data.api.to.DGPageableTO;
import com.obmelin.data.api.to.MissionTO;
import com.obmelin.data.api.to.ResourceListTO;
import com.obmelin.data.api.to.ResourceTO;

import java.util.HashMap;

import app.api.ApiUrls;
import app.data.request.TypedRequest;
import app.geetest.UiHelper;

/** Rows of reward missions: a game's icon and name, the mission's text and its action button. */
public class MissionAdapter extends BaseListAdapter<DGPageableTO<ResourceListTO, ResourceTO>, ResourceTO> {

    public MissionAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MissionViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.recom_mission_item, parent, false);
            holder = new MissionViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (MissionViewHolder) convertView.getTag();
        }
        ResourceTO resource = getItemAt(position);
        if (resource != null) {
            holder.bind(resource);
            holder.actionButton.setOnClickListener(new AcceptClickListener(holder, resource.getMissionRewardSimpleTO()));
        }
        return convertView;
    }

    /** The row's action button: accepts a mission not yet accepted. */
    public static class AcceptClickListener implements View.OnClickListener {
        public final MissionViewHolder holder;
        public final MissionTO mission;

        public AcceptClickListener(MissionViewHolder holder, MissionTO mission) {
            this.holder = holder;
            this.mission = mission;
        }

        @Override
        public void onClick(View view) {
            if (mission != null && "NOT_ACCEPT".equals(mission.getViewMissionStatusType())) {
                TextView button = (TextView) view;
                button.setEnabled(false);
                HashMap<String, String> params = new HashMap<>();
                params.put("missionId", "" + mission.getMissionId());
                TypedRequest<com.obmelin.data.api.to.DGRespTO> request = new TypedRequest<>(view.getContext(),
                        ApiUrls.getAcceptMissionUrl(), params, new DGRespTypeToken(holder).getType());
                request.addListener(new MissionAcceptCallback(holder, view.getContext(), button, mission));
                request.reload();
            }
        }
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
