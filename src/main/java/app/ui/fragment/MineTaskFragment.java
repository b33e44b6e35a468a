/*
 * Lists the resources of a task and lets the user download or share each one, depending on the
 * share-mission argument. The task detail arrives as an EventBus event on the main thread, and its
 * resource list replaces the adapter's items. The subscription lasts from onCreateView to
 * onDestroyView. In share mode each row shows a share button and hides its progress button;
 * otherwise the row binds the download button and hides the share button. Each row holder owns a
 * handler that, on a share message, builds share parameters for the row's current resource and
 * reports a successful share.
 */
package app.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.geetest.UiHelper;

import com.obmelin.DiguaApp;
import com.obmelin.R;
import com.obmelin.data.api.to.DGPageableTO;
import com.obmelin.data.api.to.ResourceListTO;
import com.obmelin.data.api.to.ResourceTO;
import com.obmelin.data.api.to.TaskDetailTO;
import com.obmelin.ui.MineTaskActivity;
import com.obmelin.ui.widget.PullableListLayout;
import com.obmelin.ui.widget.item.ListProgressBtn;
import com.dorrevik.sharesdk.PlatformParams;
import com.dorrevik.sharesdk.ShareListener;

import de.greenrobot.event.EventBus;
import app.download.model.TaskType;
import app.event.ValueHolder;
import app.ui.ShareHelper;
import app.ui.ToastHelper;
import app.ui.ToastManager;
import app.ui.list.BaseListAdapter;
import app.ui.AppUtils;

public class MineTaskFragment extends BaseStatusFragment {

    /**
     * Kept across view recreation, so onCreateView reuses it instead of building a new layout.
     */
    public PullableListLayout listLayout;
    public TaskShareAdapter taskAdapter;
    /**
     * Read from the key_is_share_mission argument each time the view is created; it is false when
     * the key is absent.
     */
    public boolean fromShare;
    /**
     * Last task detail received through EventBus.
     */
    public TaskDetailTO task;

    public MineTaskFragment() {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Created here, after onCreateView has built listLayout, and attached to that list.
        taskAdapter = new TaskShareAdapter(mContext);
        listLayout.setAdapter(taskAdapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getArguments() must not be null here, because the argument is read without a check.
        fromShare = getArguments().getBoolean("key_is_share_mission", false);
        if (listLayout == null) {
            listLayout = new PullableListLayout(mContext);
        }
        ViewGroup parent = (ViewGroup) listLayout.getParent();
        // A view can have only one parent, so a reused layout still attached to an earlier
        // container is detached first; adding it again while it still has a parent would throw.
        if (parent != null) {
            parent.removeView(listLayout);
        }
        // Paired with unregister in onDestroyView, so events are received only while the view
        // exists.
        EventBus.getDefault().register(this);
        return listLayout;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(TaskDetailTO task) {
        listLayout.loadingView.setVisibility(View.GONE);
        this.task = task;
        taskAdapter.items.clear();
        taskAdapter.items.addAll(task.getResList());
        taskAdapter.notifyDataSetChanged();
    }

    @Override
    public void onStatusChanged() {
        super.onStatusChanged();
        // Null until onActivityCreated, so a status change before then is ignored.
        if (taskAdapter != null) {
            taskAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public Uri getStatusUri() {
        return AppUtils.mgmtListStatusUri();
    }

    public class TaskShareAdapter extends BaseListAdapter<DGPageableTO<ResourceListTO, ResourceTO>, ResourceTO> {
        public final MineTaskFragment fragment = MineTaskFragment.this;

        public TaskShareAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            // Rows are inflated once and then recycled; the holder stored as the view tag avoids
            // repeated findViewById calls.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.list_item_show_task, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            ResourceTO res = getItemAt(position);
            // fromShare decides which control a row uses. Share rows get a click listener for this
            // resource, and other rows get the download button bound to it.
            if (fromShare) {
                holder.progressBtn.setVisibility(View.GONE);
                holder.shareView.setOnClickListener(new TaskStartClickListener(holder, res));
            } else {
                holder.shareView.setVisibility(View.GONE);
                AppUtils.bindButton(holder.itemView.getContext(), res, holder.progressBtn, holder.iconView);
            }

            holder.nameView.setText(res.getName());
            holder.categoryView.setText(res.getCategoryName());
            // The icon is loaded for every row, whatever the mode.
            UiHelper.loadImageDefault(holder.itemView.getContext(), holder.iconView, res.getIconUrl());
            return convertView;
        }


        /**
         * Holds the row's child views; currentResource is what the share handler reads when a
         * share message arrives.
         */
        public class ViewHolder {
            public final TaskShareAdapter adapter = TaskShareAdapter.this;
            public View itemView;
            public Context context;
            public ImageView iconView;
            public TextView nameView;
            public TextView categoryView;
            public TextView shareView;
            public ListProgressBtn progressBtn;
            public ResourceTO currentResource;

            public ViewHolder(View view) {
                itemView = view;
                context = view.getContext();
                iconView = view.findViewById(R.id.icon_game);
                nameView = view.findViewById(R.id.tv_game_name);
                categoryView = view.findViewById(R.id.tv_game_category);
                progressBtn = view.findViewById(R.id.pr_btn);
                shareView = view.findViewById(R.id.share_button);
            }

            /**
             * Each holder owns its own handler, bound to the looper of the thread that constructs
             * the holder.
             */
            @SuppressLint("HandlerLeak")
            public Handler shareHandler = new Handler() {

                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    // Only message 10001 is handled. Its obj becomes the string path used as the
                    // Sina share image path, and nothing happens when there is no current
                    // resource.
                    if (msg.what == 10001) {
                        if (currentResource == null) return;
                        String path = msg.obj.toString();

                        long resourceType = currentResource.getResourceType();
                        String resourceTypeName = "game";
                        // Resource type 1 maps to game, 2 to software and 5 to netgame; any other
                        // type stays game, so for example 3 gives game.
                        if (resourceType != 1L) {
                            if (resourceType == 2L) {
                                resourceTypeName = "software";
                            } else if (resourceType == 5L) {
                                resourceTypeName = "netgame";
                            }
                        }

                        ShareHelper shareHelper = ShareHelper.getInstance();
                        PlatformParams platformParams = new PlatformParams();
                        platformParams.setShareTitle(currentResource.getName());
                        platformParams.setShareContent(currentResource.getOutline());
                        platformParams.setShareWxLinkUrl(String.format("http://share.example/%s/%d", resourceTypeName, currentResource.getId()));
                        platformParams.setShareimageUrl(currentResource.getIconUrl());
                        platformParams.setShareSinaImgPath(path);
                        platformParams.setShareType("share_type_webpage");
                        platformParams.setShareResourceName(currentResource.getName());
                        // The parameters are stored under the activity class string, and the same
                        // key is passed to shareWithListener.
                        shareHelper.paramsByPlatform.put(MineTaskActivity.class.toString(), platformParams);
                        shareHelper.shareWithListener(MineTaskActivity.class.toString(), new ShareListener() {
                            @Override
                            public void onShareCompleted(boolean result, String platform, String error) {
                                // On success the user sees a toast, a share action is reported
                                // with the resource id and type, and one second later a
                                // ValueHolder(-1) is posted on EventBus. On failure only a failure
                                // toast is shown.
                                if (result) {
                                    ToastHelper.getInstance(DiguaApp.instance).showToast(R.string.share_success, Toast.LENGTH_SHORT);
                                    // The error string from the callback is passed along even on
                                    // success.
                                    ToastManager.getInstance(context).postActionWithRes(TaskType.NETGAME_SHARE.toString(),
                                            error, currentResource.getId(), resourceType);
                                    DiguaApp.instance.getMainHandler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            EventBus.getDefault().post(new ValueHolder(-1));
                                        }
                                    }, 1000L);
                                } else {
                                    ToastHelper.getInstance(DiguaApp.instance).showToast(R.string.share_failed, Toast.LENGTH_SHORT);
                                }
                            }
                        });
                    }
                }
            };
        }
    }
}
