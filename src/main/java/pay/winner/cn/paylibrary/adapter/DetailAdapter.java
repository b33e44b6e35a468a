package pay.winner.cn.paylibrary.adapter;

import android.content.Context;

import java.util.List;

import pay.winner.cn.paylibrary.model.PayItem;

/** The pay screens' list of Detail rows. */
public class DetailAdapter extends PayItemAdapter {

    public DetailAdapter(Context context, List<PayItem> items) {
        super(context, items);
    }
}
