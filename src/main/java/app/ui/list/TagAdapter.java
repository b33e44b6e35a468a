/*
 * Shows VideoCategoryTo tags as rounded, single-line text chips that are built entirely in code
 * rather than from a layout file. Each holder attaches a ViewHolderClickListener to its chip when
 * it is created. Binding sets only the text and the colours, so a chip's look depends on its
 * position and the selectedFirst flag.
 */
package app.ui.list;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obmelin.DiguaApp;
import com.obmelin.data.api.to.VideoCategoryTo;

import app.ui.detail.VideoCategoryDialog.CategoryListener;

import java.util.List;

public class TagAdapter extends RecyclerView.Adapter {
    public List<VideoCategoryTo> tags;
    public CategoryListener listener;
    public boolean selectedFirst;
    public boolean compact;
    /** Set once a tag has been dragged to a new place, so the new order is applied on close. */
    public boolean changed;

    public TagAdapter(List<VideoCategoryTo> tags) {
        this.tags = tags;
    }

    @Override
    public int getItemCount() {
        // A null list shows no tags.
        return tags == null ? 0 : tags.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TagViewHolder viewHolder = (TagViewHolder) holder;
        VideoCategoryTo targetTag = tags.get(position);
        TextView targetView = (TextView) viewHolder.itemView;
        targetView.setText(targetTag.getName());
        // Only the first tag, and only when selectedFirst is set, gets white text on a mid-grey
        // chip; every other tag gets dark grey text on light grey. Both colours are set on each
        // bind, so a recycled chip loses any earlier highlight.
        targetView.setTextColor(Color.parseColor(position == 0 && selectedFirst ? "#ffffff" : "#666666"));
        ((GradientDrawable) targetView.getBackground()).setColor(
                Color.parseColor(position == 0 && selectedFirst ? "#999999" : "#f3f3f3"));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int margin = DiguaApp.dpToPx(5);
        TextView tagView = new TextView(parent.getContext());
        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
        // The params object is attached before its margins are set, which works because the view
        // keeps that same object; each of the four sides gets 5dp.
        tagView.setLayoutParams(layoutParams);
        layoutParams.leftMargin = layoutParams.rightMargin = margin;
        layoutParams.topMargin = layoutParams.bottomMargin = margin;

        tagView.setGravity(Gravity.CENTER);
        tagView.setMaxLines(1);
        tagView.setEllipsize(TextUtils.TruncateAt.END);
        tagView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        int padding = DiguaApp.dpToPx(10);
        tagView.setPadding(padding, margin, padding, margin);
        // Each chip gets its own GradientDrawable. This lets onBindViewHolder cast the background
        // and recolour it without affecting other chips.
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.parseColor("#f3f3f3"));
        background.setCornerRadius(DiguaApp.dpToPx(4));
        tagView.setBackground(background);
        return new TagViewHolder(tagView);
    }

    public class TagViewHolder extends RecyclerView.ViewHolder {
        /**
         * Gives the click listener a way to reach the owning adapter.
         */
        public final TagAdapter adapter = TagAdapter.this;

        public TagViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(new ViewHolderClickListener(this));
        }
    }
}
