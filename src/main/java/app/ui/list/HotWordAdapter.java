package app.ui.list;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obmelin.DiguaApp;
import com.obmelin.data.api.to.HotWordTO;

import java.util.List;

/**
 * Hot search words, one row each; a tap searches the word.
 */
public class HotWordAdapter extends RecyclerView.Adapter<HotWordAdapter.HotWordViewHolder> {

    public List<HotWordTO> items;

    @Override
    public HotWordViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView text = new TextView(parent.getContext());
        int padding = DiguaApp.dpToPx(10);
        text.setPadding(padding, padding, padding, padding);
        text.setSingleLine(true);
        text.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new HotWordViewHolder(text);
    }

    @Override
    public void onBindViewHolder(HotWordViewHolder holder, int position) {
        holder.hotWord = items.get(position);
        holder.nameView.setText(holder.hotWord.getName());
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public static class HotWordViewHolder extends RecyclerView.ViewHolder {
        public final TextView nameView;
        public HotWordTO hotWord;

        public HotWordViewHolder(TextView itemView) {
            super(itemView);
            nameView = itemView;
            itemView.setOnClickListener(new SearchKeyClickListener2(this));
        }
    }
}
