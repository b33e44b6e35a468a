package app.ui.list;

import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obmelin.R;
import com.obmelin.data.api.to.GameListModuleTO;
import com.obmelin.data.api.to.GamesBigImgTO;

import java.util.HashMap;
import java.util.List;

/**
 * The game tab's module list: an entry row for the module page when the big-image module is set,
 * then one row per game module with its games; a tap on a module's title opens its game list.
 */
public class HomeModuleAdapter extends RecyclerView.Adapter<HomeModuleAdapter.ModuleListHolder> {

    public List<GameListModuleTO> gameModules;
    public GamesBigImgTO bigImage;
    private final HashMap<String, String> params = new HashMap<String, String>();

    /**
     * A module row: its title (a tap opens the module's game list) above its games, three to a
     * page through the first commit's ResourceGridAdapter and GameModuleGamesItem; the entry row
     * is the title alone.
     */
    public static class ModuleListHolder extends RecyclerView.ViewHolder {
        public static int defaultViewType = 1;
        public final TextView title;
        public final ResourceGridAdapter games;

        public ModuleListHolder(View view, TextView title, ResourceGridAdapter games) {
            super(view);
            this.title = title;
            this.games = games;
        }
    }

    private int headerCount() {
        return bigImage != null ? 1 : 0;
    }

    @Override
    public int getItemCount() {
        return headerCount() + (gameModules == null ? 0 : gameModules.size());
    }

    @Override
    public int getItemViewType(int position) {
        return position < headerCount() ? 0 : ModuleListHolder.defaultViewType;
    }

    @Override
    public ModuleListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView view = new TextView(parent.getContext());
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14,
                parent.getResources().getDisplayMetrics());
        view.setPadding(pad, pad, pad, pad);
        view.setGravity(Gravity.CENTER_VERTICAL);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, viewType == 0 ? 17 : 15);
        if (viewType == 0) {
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            return new ModuleListHolder(view, view, null);
        }
        LinearLayout row = new LinearLayout(parent.getContext());
        row.setOrientation(LinearLayout.VERTICAL);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        row.addView(view);
        RecyclerView list = new RecyclerView(parent.getContext());
        list.setLayoutManager(new LinearLayoutManager(parent.getContext(), RecyclerView.HORIZONTAL, false));
        ResourceGridAdapter games = new ResourceGridAdapter();
        list.setAdapter(games);
        row.addView(list);
        return new ModuleListHolder(row, view, games);
    }

    @Override
    public void onBindViewHolder(ModuleListHolder holder, int position) {
        if (position < headerCount()) {
            holder.title.setText(R.string.game_module_entry);
            holder.title.setOnClickListener(DefaultClickListener.INSTANCE);
            return;
        }
        GameListModuleTO module = gameModules.get(position - headerCount());
        holder.title.setText(module.getTitle());
        holder.title.setOnClickListener(new GameModuleClickListener(params, module));
        holder.games.setData(module.getList(), module.getTitle());
        holder.games.notifyDataSetChanged();
    }
}
