/*
 * Binds IndexCombinationTO items into one of two layouts chosen by the viewMode given at
 * construction. Mode 4 shows a video player row with an optional linked game; every other mode
 * hands the item's resource to a ResListItem. getItemLayoutRes uses the same mode test, so layout
 * and binding stay in step. indexOfItem finds the row whose resource matches a reservation change,
 * updates that resource's book status and returns its index.
 */
package app.ui.list;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.event.IdName;
import app.geetest.UiHelper;
import app.list.PageAdapter;
import app.ui.AppUtils;

import com.obmelin.DiguaApp;
import com.obmelin.R;
import com.obmelin.data.api.to.GameVideoTo;
import com.obmelin.data.api.to.IndexCombinationTO;
import com.obmelin.data.api.to.ResourceTO;
import com.obmelin.ui.widget.IJKPlayer;
import com.obmelin.ui.widget.item.ListProgressBtn;
import com.obmelin.ui.widget.item.ResListItem;

import java.util.List;

public class GameAdapter extends PageAdapter {

    /**
     * Fixed for the adapter's life; it decides both the layout and which resource indexOfItem
     * inspects.
     */
    public int viewMode;
    public GameAdapter(Context mContext, int viewMode) {
        super(mContext);
        this.viewMode = viewMode;
    }

    @Override
    public void bindDataItem(final ItemViewHolder holder, Object item, int position) {
        IndexCombinationTO combinationTO = (IndexCombinationTO) item;
        if (viewMode == 4) {
            TextView title = (TextView) holder.findView(R.id.home_video_title);
            // The title view is always hidden in this layout; the video title shows in video_views
            // instead.
            title.setVisibility(View.GONE);
            GameVideoTo video = combinationTO.getGameVideoTO();
            if (video != null) {
                IJKPlayer player = (IJKPlayer) holder.findView(R.id.video_view);
                player.setThumbImage(video.getSnapshot());
                // A null video source falls back to the plain URL; both calls pass the HomeAdapter
                // class name and the position.
                if (video.getVideoSource() == null) {
                    player.playUrl(video.getTitle(), video.getUrl(), HomeAdapter.class.getName(), position);
                } else {
                    player.playSource(video.getTitle(), video.getVideoSource(), HomeAdapter.class.getName(), position);
                }
                player.setCornerSize(DiguaApp.dpToPx(5.0F));
                player.setTotalDuration(0);
                TextView viewCountView = (TextView) holder.findView(R.id.video_views);
                viewCountView.setOnClickListener(new GameVideoClickListener(this,video,player));
                // An empty title hides the view, so a recycled row does not keep the previous
                // item's text.
                if (TextUtils.isEmpty(video.getTitle())) {
                    viewCountView.setVisibility(View.GONE);
                } else {
                    viewCountView.setVisibility(View.VISIBLE);
                    viewCountView.setText(video.getTitle());
                }
                View resView = holder.findView(R.id.resource);
                ResourceTO resourceTO = null;
                // The linked game shows only when getRelationGame is 1 and the video carries a
                // resource; otherwise the area is hidden.
                if (combinationTO.getRelationGame() == 1) {
                    resourceTO = video.getResource();
                }
                if (resourceTO != null) {
                    resView.setVisibility(View.VISIBLE);
                    ImageView icon = (ImageView) holder.findView(R.id.icon);
                    UiHelper.loadImage(context, icon, resourceTO.getIconUrl(), resourceTO.getCornerIconType());
                    TextView gameName = (TextView) holder.findView(R.id.game_name);
                    gameName.setText(resourceTO.getName());
                    Drawable drawable = null;
                    // Mask types 1 to 5 each pick a label; any other type leaves drawable null,
                    // which clears a label left from a recycled row.
                    switch (resourceTO.getMaskType()) {
                        case 1:
                            drawable = context.getResources().getDrawable(R.drawable.cycle_label_free);
                            break;
                        case 2:
                            drawable = context.getResources().getDrawable(R.drawable.cycle_label_upate);
                            break;
                        case 3:
                            drawable = context.getResources().getDrawable(R.drawable.cycle_label_hot);
                            break;
                        case 4:
                            drawable = context.getResources().getDrawable(R.drawable.cycle_label_developer);
                            break;
                        case 5:
                            drawable = context.getResources().getDrawable(R.drawable.cycle_label_practical);
                            break;
                        default:
                            break;
                    }
                    gameName.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                    gameName.setCompoundDrawablePadding(context.getResources().getDimensionPixelSize(R.dimen.comm_sdl_10));
                    TextView gameType = (TextView) holder.findView(R.id.game_type);
                    gameType.setText(resourceTO.getOutline());
                    ListProgressBtn listProgressBtn = (ListProgressBtn) holder.findView(R.id.btn_action);
                    // Button state is bound through AppUtils with the application instance rather
                    // than the adapter's context.
                    AppUtils.bindButtonAsync(DiguaApp.instance,resourceTO,listProgressBtn);
                    resView.setOnClickListener(new GameDetailClickListener(this,resourceTO));
                } else {
                    resView.setVisibility(View.GONE);
                }
            }
        } else {
            // In modes other than 4 the holder's root itself is the ResListItem, and -1 is passed
            // as its second argument.
            ResListItem resListItem = (ResListItem) holder.root;
            resListItem.bindResource(combinationTO.getResourceTO(), -1);

        }
    }

    @Override
    public int getItemLayoutRes(int viewType) {
        if (viewMode == 4) {
            return R.layout.dgc_home_video_item;
        } else {
            return R.layout.dgc_list_resource_item3;
        }
    }

    @Override
    public boolean isResourceList() {
        return true;
    }

    @Override
    public int indexOfItem(IdName idName) {
        // Treats every item as an IndexCombinationTO, the same cast that bindDataItem makes.
        List<IndexCombinationTO> items = (List<IndexCombinationTO>) this.items;
        for (int i = 0; i < items.size(); i++) {
            IndexCombinationTO to = items.get(i);
            ResourceTO resourceTO = null;
            if (viewMode == 4) {
                // In mode 4 the resource is reached through the video, which may be absent.
                resourceTO =  (to.getGameVideoTO()==null)?null:to.getGameVideoTO().getResource();
            } else {
                resourceTO = to.getResourceTO();
            }
            if (resourceTO == null) {
                continue;
            }
            // Matches on the resource id as a string; e.g. name "42" with code 1 against a
            // resource of id 42 at index 3 sets book status 1 and returns 3, while code 2 would
            // set 0.
            if (idName.name.equals(String.valueOf(resourceTO.getId()))) {
                if (idName.code == 1) {
                    resourceTO.setBookStatus(1);
                    return i;
                }
                if (idName.code == 2) {
                    resourceTO.setBookStatus(0);
                    return i;
                }
            }
        }
        // Returned when no resource matches, or when every match carries a code other than 1 or 2,
        // since such matches are skipped.
        return -1;
    }
}
