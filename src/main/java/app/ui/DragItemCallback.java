package app.ui;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.TextView;

import com.obmelin.R;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.list.TagAdapter;

import com.obmelin.DiguaApp;

import java.util.concurrent.atomic.AtomicInteger;

public class DragItemCallback extends a.t.a.n.d_2 {

    public TagAdapter adapter;

    public DragItemCallback(TagAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void a(RecyclerView recyclerView, RecyclerView.b0 viewHolder) {
        View itemView = viewHolder.itemView;

        // Tell the view to pick up elevation change
        final Object originalElevation = itemView.getTag(R.id.item_touch_helper_previous_elevation);
        if (originalElevation instanceof Float) {
            AtomicInteger nextGeneratedId = a.h.i.a0.a_5;
            a.h.i.a0.i.s(itemView, (Float) originalElevation);
        }
        itemView.setTag(R.id.item_touch_helper_previous_elevation, null);

        itemView.setTranslationX(0f);
        itemView.setTranslationY(0f);

        GradientDrawable layoutDrawable = new GradientDrawable();
        layoutDrawable.setColor(Color.parseColor("#f3f3f3"));
        layoutDrawable.setCornerRadius(DiguaApp.dpToPx(4.0F));
        viewHolder.itemView.setBackground(layoutDrawable);
        ((TextView) viewHolder.itemView).setTextColor(Color.parseColor("#333333"));

        // clear select
        adapter.selectedFirst = false;
        adapter.notifyItemRangeChanged(0, 1);

    }

}
