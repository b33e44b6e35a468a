/*
 * Shows search suggestions in a RecyclerView. Each row's text is built by the suggestion itself
 * from a gray colour and the current keyword. Tapping a row goes through SearchKeyClickListener
 * with its holder. Both suggestions and keyword are public fields set from outside, and
 * getItemCount treats a null list as empty.
 */
package app.ui.list;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obmelin.R;
import com.obmelin.data.api.to.SearchSuggest;

import java.util.List;

import app.util.StringUtils;

public class SearchSuggestAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public List<SearchSuggest> suggestions;
    public String keyword;

    @Override
    public int getItemCount() {

        return this.suggestions == null ? 0 : this.suggestions.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        SuggestViewHolder holder = (SuggestViewHolder) viewHolder;
        SearchSuggest suggest = suggestions.get(position);
        // The holder keeps the bound suggestion so its click listener can read the row's current
        // item after recycling.
        holder.suggest = suggest;
        holder.textView.setText(suggest.getText(holder.textColor, keyword));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = StringUtils.inflate(viewGroup, R.layout.item_search_suggest, viewGroup, false);
        return new SuggestViewHolder(v);
    }

    public class SuggestViewHolder extends RecyclerView.ViewHolder {
        /** The adapter this row belongs to. */
        public final SearchSuggestAdapter adapter = SearchSuggestAdapter.this;
        public TextView textView;

        public SearchSuggest suggest;

        public int textColor;

        public SuggestViewHolder(View ItemView) {
            super(ItemView);
            Context context = ItemView.getContext();
            // The colour is resolved once per holder and reused for every bind.
            textColor = context.getResources().getColor(R.color.dgyx_color_gray_35);
            textView = (TextView) ItemView.findViewById(R.id.tv_search_suggest);
            ImageView ivSearchIcon = (ImageView) ItemView.findViewById(R.id.iv_search_suggest_list);
            // One listener per holder, created here rather than on each bind, since it reads the
            // holder's state when clicked.
            ItemView.setOnClickListener(new SearchKeyClickListener(this));
        }

    }
}
