package pay.winner.cn.paylibrary.adapter;

import android.content.Context;

import java.util.List;

import pay.winner.cn.paylibrary.model.PayItem;

/** The pay screens' list of Menu rows. */
public class MenuAdapter extends PayItemAdapter {

    public MenuAdapter(Context context, List<PayItem> items) {
        super(context, items);
    }
}
