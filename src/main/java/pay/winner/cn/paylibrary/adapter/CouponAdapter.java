package pay.winner.cn.paylibrary.adapter;

import android.content.Context;

import java.util.List;

import pay.winner.cn.paylibrary.model.PayItem;

/** The pay screens' list of Coupon rows. */
public class CouponAdapter extends PayItemAdapter {

    public CouponAdapter(Context context, List<PayItem> items) {
        super(context, items);
    }
}
