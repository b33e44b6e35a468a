package app.ui.list;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obmelin.data.api.to.DGPageableTO;
import com.obmelin.data.api.to.MemberOrderListTO;
import com.obmelin.data.api.to.MemberOrderTO;

import app.geetest.UiHelper;

/** Lists membership orders, one text row each: what was bought, then price, time and state. */
public class MemberOrderListAdapter extends BaseListAdapter<DGPageableTO<MemberOrderListTO, MemberOrderTO>, MemberOrderTO> {

    public MemberOrderListAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = convertView instanceof TextView ? (TextView) convertView : null;
        if (row == null) {
            row = new TextView(context);
            int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
            row.setPadding(pad, pad, pad, pad);
        }
        MemberOrderTO order = getItemAt(position);
        if (order != null) {
            row.setText(order.getTitle() + "\n" + order.getPrice() + "  "
                    + UiHelper.formatDate(order.getCreateTime(), "yyyy-MM-dd HH:mm") + "  " + order.getStatusName());
        }
        return row;
    }
}
