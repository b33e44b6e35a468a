/*
 * Fills rows of an account's prize list. Each row shows the prize picture, the thing name, the
 * source lottery, a formatted win time and a status label. Views are fetched through
 * UiHelper.findViewCached on a reused or newly inflated row. The status text is green when the
 * status type is 4 and orange for any other value.
 */
package app.ui.list;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obmelin.R;
import com.obmelin.data.api.to.AccountPrizeListTO;
import com.obmelin.data.api.to.AccountPrizeTO;
import com.obmelin.data.api.to.DGPageableTO;

import app.geetest.UiHelper;

public class PrizeListAdapter extends BaseListAdapter<DGPageableTO<AccountPrizeListTO, AccountPrizeTO>, AccountPrizeTO> {

    public PrizeListAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (null == convertView) {
            // The row is inflated only when no convertView is passed in; a view handed back later
            // is reused as is.
            convertView = LayoutInflater.from(context).inflate(R.layout.prize_list_adapter, null);
        }
        AccountPrizeTO prize = getItemAt(position);

        ImageView icon = (ImageView) UiHelper.findViewCached(convertView, R.id.icon_2);
        TextView prizeName = (TextView) UiHelper.findViewCached(convertView, R.id.prize_name);
        TextView prizeDetail = (TextView) UiHelper.findViewCached(convertView, R.id.prize_detail);
        TextView prizeWinTime = (TextView) UiHelper.findViewCached(convertView, R.id.prize_win_time);
        TextView prizeTask = (TextView) UiHelper.findViewCached(convertView, R.id.prize_task);

        if (prize != null) {
            UiHelper.loadImage(context, icon, prize.getPicUrl(), false, R.drawable.image_placeholder);

            prizeName.setText(prize.getThingName());

            prizeDetail.setText(context.getString(R.string.prize_from, prize.getLotteryName()));

            // The win time is formatted with the "yyyy-MM-dd HH:mm:ss" pattern before it is placed
            // into the string resource.
            prizeWinTime.setText(context.getString(R.string.prize_win_time, UiHelper.formatDate(prize.getWinTime(), "yyyy-MM-dd HH:mm:ss")));

            // Status type 4 gets rgb(81, 182, 0) and any other value gets rgb(255, 90, 0). The
            // label text comes from the server's status name in both cases.
            if (prize.getThingStatusType() == 4) {
                prizeTask.setTextColor(Color.rgb(81, 182, 0));
            } else {
                prizeTask.setTextColor(Color.rgb(255, 90, 0));
            }
            prizeTask.setText(prize.getThingStatusName());
        }

        return convertView;
    }
}
