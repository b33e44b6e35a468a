/*
 * Groups resources into pages of three, and each page is bound to one GameModuleGamesItem. setData
 * removes null entries from the given list in place, then stores that list with the module title.
 * The item count and each page's sublist are both derived from the stored list.
 */
package app.ui.list;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.obmelin.DiguaApp;
import com.obmelin.data.api.to.ResourceTO;
import com.obmelin.ui.widget.GameModuleGamesItem;

import java.util.Iterator;
import java.util.List;

import app.ui.AppUtils;

public class ResourceGridAdapter extends RecyclerView.Adapter<ResourceGridAdapter.GridViewHolder> {

    public void setData(List<ResourceTO> resources2, String gameTitle) {
        int flag = AppUtils.DEBUG;
        // Nulls are removed through the iterator, which changes the caller's list, so that list
        // must support remove.
        Iterator<ResourceTO> iterator = resources2.iterator();
        while (iterator.hasNext()) {
            ResourceTO resource = iterator.next();
            if (resource == null) {
                iterator.remove();
            }
        }

        this.resources = resources2;
        this.moduleTitle = gameTitle;
        this.padding = DiguaApp.dpToPx(16);
    }

    @Override
    public int getItemCount() {
        // The count is the ceiling of size divided by 3: 7 resources give 2 + 1 = 3 pages, and 6
        // give 2.
        if (resources == null || resources.size() == 0) {
            return 0;
        } else if (resources.size() % 3 > 0) {
            return resources.size() / 3 + 1;
        } else {
            return resources.size() / 3;
        }
    }

    @Override
    public void onBindViewHolder(final GridViewHolder holder, final int position) {
        int start = position * 3;
        // The last page is cut at the list end; with 7 resources, page 2 covers indices 6 to 7,
        // which is one resource.
        int end = (position * 3) + 3 > resources.size()
                ? resources.size() : (position * 3) + 3;
        List<ResourceTO> temp = resources.subList(start, end);
        GameModuleGamesItem gameModuleGamesItem = holder.gameItem;
        gameModuleGamesItem.bindResources(temp, moduleTitle);
        // The first page gets 16dp on the left, the last page 16dp on the right, and middle pages
        // 8dp on both sides. With exactly two pages the last one also gets 8dp on the left. A
        // single page counts as the first, so it gets left padding only.
        if (position == 0) {
            holder.itemView.setPadding(padding, 0, 0, 0);
        } else if (position == getItemCount() - 1) {
            holder.itemView.setPadding(getItemCount() == 2 ? padding / 2 : 0, 0, padding, 0);
        } else {
            holder.itemView.setPadding(padding / 2, 0, padding / 2, 0);
        }
    }

    @Override
    public GridViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        GameModuleGamesItem gameModuleGamesItem =
                new GameModuleGamesItem(viewGroup.getContext());
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(
                -1, -2);
        // Each page's width is the short screen side minus 16dp, whatever the orientation.
        params.width = DiguaApp.screenShortSide -
                DiguaApp.dpToPxWithContext(viewGroup.getContext(), 16);
        gameModuleGamesItem.setLayoutParams(params);

        return new GridViewHolder(gameModuleGamesItem);
    }


    public class GridViewHolder extends RecyclerView.ViewHolder {
        public GameModuleGamesItem gameItem;

        public GridViewHolder(View view) {
            super(view);
            this.gameItem = (GameModuleGamesItem) view;
        }
    }


    public List<ResourceTO> resources;
    public int padding;
    public String moduleTitle;
}
