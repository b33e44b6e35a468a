/*
 * Renders each account-exchange record as one list row, on top of BaseListAdapter, which holds the
 * items and handles paging. getView reuses the recycled row or inflates a new one, then finds its
 * child views through UiHelper.findViewCached. It then fills the icon, name, unit price, count,
 * creation time, query code and status from the record at that position. When getItemAt returns
 * null for the position, the row is returned unchanged, so a recycled row keeps its old content.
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
import com.obmelin.data.api.to.AccountExchangeListTO;
import com.obmelin.data.api.to.AccountExchangeTO;
import com.obmelin.data.api.to.DGPageableTO;

import app.util.StringUtils;
import app.geetest.UiHelper;

public class AccountExchangeAdapter extends BaseListAdapter<DGPageableTO<AccountExchangeListTO, AccountExchangeTO>, AccountExchangeTO> {

    public AccountExchangeAdapter(Context context) {
        super(context);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            // A row is inflated only when the list has no recycled view to hand back. Every row
            // that is returned then comes from the account_exchange_item layout.
            convertView = LayoutInflater.from(context).inflate(R.layout.account_exchange_item, null);
        }
        AccountExchangeTO accountExchangeTO = getItemAt(position);

        ImageView productIcon = (ImageView) UiHelper.findViewCached(convertView, R.id.product_icon);
        TextView productName = (TextView) UiHelper.findViewCached(convertView, R.id.product_name);
        TextView productPrice = (TextView) UiHelper.findViewCached(convertView, R.id.product_price);
        TextView productCount = (TextView) UiHelper.findViewCached(convertView, R.id.product_count);
        TextView productTime = (TextView) UiHelper.findViewCached(convertView, R.id.product_time);
        TextView productQueryCode = (TextView) UiHelper.findViewCached(convertView, R.id.product_query_code);
        TextView productStatus = (TextView) UiHelper.findViewCached(convertView, R.id.product_status);

        if (accountExchangeTO != null) {
            if (null != accountExchangeTO.getProduct()) {
                // The icon is loaded only from the first image, and only when the product and its
                // image list are present. default_icon_product is passed along as the image's
                // drawable argument.
                if (null != accountExchangeTO.getProduct().getImgs() && !accountExchangeTO.getProduct().getImgs().isEmpty()) {
                    UiHelper.loadImageCore(context, productIcon, accountExchangeTO.getProduct().getImgs().get(0), false, R.drawable.default_icon_product);
                }
            }

            productName.setText(accountExchangeTO.getProductName());
            // Price type 3 prints the single price unchanged. Every other type casts it to int
            // first, which drops the fraction: a single price of 12.8 is shown as 12 followed by
            // the price type name.
            if (accountExchangeTO.getPriceType() == 3)
                StringUtils.setFormattedText(context, R.string.account_exchange_product_price,
                        new Object[]{accountExchangeTO.getSinglePrice() + accountExchangeTO.getPriceTypeName()}, productPrice);
            else
                StringUtils.setFormattedText(context, R.string.account_exchange_product_price,
                        new Object[]{(int) accountExchangeTO.getSinglePrice() + accountExchangeTO.getPriceTypeName()}, productPrice);
            productCount.setText(context.getString(R.string.product_item_count, accountExchangeTO.getCount()));
            productTime.setText(context.getString(R.string.product_item_time, UiHelper.formatDate(accountExchangeTO.getCreateTime(), "yyyy-MM-dd HH:mm:ss")));
            productQueryCode.setText(context.getString(R.string.product_item_query_code, accountExchangeTO.getSn()));
            // Status type 4 shows the total price in green, formatted with product_item_price.
            // Every other status type shows its status name in orange-red.
            if (accountExchangeTO.getOrderStatusType() != 4) {
                productStatus.setTextColor(Color.rgb(255, 90, 0));
                productStatus.setText(accountExchangeTO.getOrderStatusName());
            } else {
                productStatus.setTextColor(Color.rgb(81, 182, 0));
                productStatus.setText(context.getString(R.string.product_item_price,
                        accountExchangeTO.getPrice() + accountExchangeTO.getPriceTypeName()));
            }
        }

        return convertView;
    }
}
