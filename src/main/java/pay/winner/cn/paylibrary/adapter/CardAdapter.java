package pay.winner.cn.paylibrary.adapter;

import android.content.Context;
import android.view.View;

import java.util.List;

import pay.winner.cn.paylibrary.dialog.CardDialog;
import pay.winner.cn.paylibrary.model.PayItem;

/** The bound bank cards; tapping a row hands its index to the listener (which removes the card). */
public class CardAdapter extends PayItemAdapter {

    private final CardDialog.CardSelectListener listener;

    public CardAdapter(Context context, List<PayItem> items, CardDialog.CardSelectListener listener) {
        super(context, items);
        this.listener = listener;
    }

    @Override
    protected void bindRow(View row, final int position) {
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSelect(position);
                }
            }
        });
    }
}
