/*
 * Starts sharing a task resource from a task list row. If the fragment's task is missing, has no
 * status or is NOT_ACCEPT, it shows a not-started toast. Otherwise it records the resource on the
 * row holder and runs ShareImageRunnable on a new thread.
 */
package app.ui.fragment;

import android.view.View;
import android.widget.Toast;

import app.ui.ToastHelper;

import com.obmelin.R;
import com.obmelin.data.api.to.ResourceTO;
import com.obmelin.data.api.to.TaskDetailTO;

public class TaskStartClickListener implements View.OnClickListener {
        public final MineTaskFragment.TaskShareAdapter.ViewHolder holder;
        public final ResourceTO resource;

        public TaskStartClickListener(MineTaskFragment.TaskShareAdapter.ViewHolder holder, ResourceTO resource) {
            super();
            this.holder = holder;
            this.resource = resource;
        }

        @Override
        public void onClick(View v) {
            TaskDetailTO taskTO = holder.adapter.fragment.task;
            if (taskTO == null || taskTO.getViewMissionStatusType() == null ||
                "NOT_ACCEPT".equals(holder.adapter.fragment.task.getViewMissionStatusType())) {
                ToastHelper.getInstance(holder.context).showToast(R.string.mission_not_start, Toast.LENGTH_SHORT);
                return;
            }

            // The runnable receives only the holder, so the resource is stored on the holder
            // before the thread starts.
            holder.currentResource = resource;
            Thread thread = new Thread(new ShareImageRunnable(holder));
            thread.start();
        }
    }
