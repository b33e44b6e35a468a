/*
 * Feeds an Android list with one row per AdvGameTO held in the public items field, which the
 * caller assigns and which the adapter reads on every call. getView inflates list_item_adv_game
 * for a new row, looks up the icon, subtitle and ListProgressBtn, and binds them from the entry's
 * package detail. AppUtils wires the download button, and UiHelper loads the icon with its corner
 * badge.
 */
package app.ui.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.geetest.UiHelper;
import app.ui.AppUtils;

import com.obmelin.R;
import com.obmelin.data.api.to.AdvGameTO;
import com.obmelin.ui.widget.item.ListProgressBtn;

import java.util.List;

public class AdvGameAdapter extends BaseAdapter {

    public LayoutInflater inflater;
    public Context context;
    public List<AdvGameTO> items;

    public AdvGameAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null items list reports zero rows, so the list never calls getView or getItem for it.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items == null ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so an id changes whenever rows shift.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated without a parent. A recycled convertView is reused as is, and only its
            // child views are rebound below.
            convertView = inflater.inflate(R.layout.list_item_adv_game, null);
        }
        ImageView itemIcon = (ImageView) UiHelper.findView(convertView, R.id.item_icon);
        TextView itemSubTitle = (TextView) UiHelper.findView(convertView, R.id.item_subtitle);
        ListProgressBtn itemOperation = (ListProgressBtn) UiHelper.findView(convertView, R.id.item_operation);

        AdvGameTO item = items == null ? null : items.get(position);

        // Rows are bound only when the entry and its package detail both exist. Otherwise the view
        // comes back with whatever it showed before.
        if (item != null && item.getPackageDetail() != null) {
            itemSubTitle.setText(item.getResourceName());
            AppUtils.bindDownloadButton(context, item.getPackageDetail(), itemOperation);
            UiHelper.loadIconWithCorner(context, itemIcon, item.getPackageDetail().getIconUrl(), item.getPackageDetail().getCornerIconType());
        }

        return convertView;
    }
}
