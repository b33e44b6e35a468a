package pay.winner.cn.paylibrary.adapter;

import android.content.Context;

import java.util.List;

import pay.winner.cn.paylibrary.model.PayItem;

/** The pay screens' list of Message rows. */
public class MessageAdapter extends PayItemAdapter {

    public MessageAdapter(Context context, List<PayItem> items) {
        super(context, items);
    }
}
