package pay.winner.cn.paylibrary.adapter;

import android.content.Context;
import android.view.View;

import java.util.List;

import pay.winner.cn.paylibrary.model.PayItem;

/** The game's gifts; tapping a row shows that gift, a long press takes it. */
public class GiftAdapter extends PayItemAdapter {

    public interface GiftAdapterListener {
        /** The row was tapped: show the gift's details. */
        void showGiftDetail(int position);

        /** The gift's own action (get it) was chosen. */
        void onGiftClicked(int position);
    }

    private final GiftAdapterListener listener;

    public GiftAdapter(Context context, List<PayItem> items, GiftAdapterListener listener) {
        super(context, items);
        this.listener = listener;
    }

    @Override
    protected void bindRow(View row, final int position) {
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.showGiftDetail(position);
                }
            }
        });
        row.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null) {
                    listener.onGiftClicked(position);
                }
                return listener != null;
            }
        });
    }
}
