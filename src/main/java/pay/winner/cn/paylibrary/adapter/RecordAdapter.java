package pay.winner.cn.paylibrary.adapter;

import android.content.Context;

import java.util.List;

import pay.winner.cn.paylibrary.model.PayItem;

/** The pay screens' list of Record rows. */
public class RecordAdapter extends PayItemAdapter {

    public RecordAdapter(Context context, List<PayItem> items) {
        super(context, items);
    }
}
