package app.ui.fragment;

import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obmelin.R;
import com.obmelin.data.api.to.MissionRewardTO;
import com.obmelin.data.api.to.TaskDetailTO;

import java.util.List;

import app.geetest.UiHelper;
import de.greenrobot.event.EventBus;

/**
 * The task's reward props, one row each; the task arrives as an EventBus event, as in
 * TaskDetailFragment.
 */
public class RewardPropsFragment extends BaseStatusFragment {

    public ScrollView rootView;
    public LinearLayout rewardsLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = new ScrollView(inflater.getContext());
            rewardsLayout = new LinearLayout(inflater.getContext());
            rewardsLayout.setOrientation(LinearLayout.VERTICAL);
            rootView.addView(rewardsLayout);
        }
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        EventBus.getDefault().register(this);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(TaskDetailTO detailTO) {
        rewardsLayout.removeAllViews();
        List<MissionRewardTO> rewards = detailTO.getMissionRewardTOs();
        if (rewards == null || rewards.isEmpty()) {
            addRow(getString(R.string.empty));
            return;
        }
        for (MissionRewardTO reward : rewards) {
            SpannableStringBuilder row = new SpannableStringBuilder();
            row.append(UiHelper.buildRewardSpan(getActivity(), reward.getRewardType(), false));
            row.append("+ ").append(reward.getRewardProp());
            addRow(row);
        }
    }

    private void addRow(CharSequence text) {
        TextView row = new TextView(getActivity());
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        row.setPadding(padding, padding, padding, padding);
        row.setText(text);
        rewardsLayout.addView(row);
    }
}
