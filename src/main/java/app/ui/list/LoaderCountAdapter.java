/*
 * Base adapter whose row count comes from an AsyncTaskLoader. The loader queries the gift account
 * table for rows whose MID matches the user id from AccountManager, newest _id first. It turns
 * each row into a GiftAccountTO on a background thread. On delivery it hands the list to the
 * subclass through loadForeground, then stores the list size as count and refreshes the list.
 * deliverResult casts the data to List, so D is expected to be a list type.
 */
package app.ui.list;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.widget.BaseAdapter;

import androidx.loader.content.AsyncTaskLoader;

import com.obmelin.provider.DatabaseProvider;

import app.util.StringUtils;
import app.account.AccountManager;
import app.database.ContentHelper;
import app.db.table.GiftAccountTable;

import java.util.ArrayList;
import java.util.List;

public abstract class LoaderCountAdapter<D> extends BaseAdapter {
    /**
     * Stays 0 until the first result arrives, so the list shows no rows before then.
     */
    public int count = 0;
    public MessageLoader loader;
    public Context context;

    public LoaderCountAdapter(Context context) {
        this.context = context;
        this.loader = new MessageLoader(context);
        // Spaces repeated background loads at least one second apart.
        this.loader.setUpdateThrottle(1000L);
    }

    @Override
    public int getCount() {
        return count;
    }

    public class MessageLoader extends AsyncTaskLoader<D> {

        public MessageLoader(Context context) {
            super(context);
        }

        @Override
        public void onStartLoading() {
            // Every start forces a new query; no earlier result is delivered first.
            forceLoad();
        }

        @Override
        public D loadInBackground() {
            Context context = LoaderCountAdapter.this.context;
            // The user id is parsed as an int and turned back into a string for the selection
            // argument. A non-numeric id makes parseInt throw NumberFormatException.
            String[] args = {StringUtils.concat("", Integer.parseInt(AccountManager.getUserId()))};
            ContentResolver contentResolver = context.getContentResolver();
            Uri baseUri = DatabaseProvider.BASE_URI;
            Cursor cursor = ContentHelper.query(context, contentResolver, GiftAccountTable.CONTENT_URI, null, "MID = ?", args, "_id DESC");
            ArrayList list = new ArrayList<>();
            try {
                if (cursor.moveToFirst()) {
                    do {
                        list.add(readGiftAccount(cursor));
                    } while (cursor.moveToNext());
                }
            } catch (Throwable e) {
                // On any failure while reading, the cursor is closed before the error is rethrown.
                // On success it is closed after the loop.
                if (cursor != null) {
                    cursor.close();
                }
                throw e;
            }
            cursor.close();
            return (D) list;
        }
        
        @Override
        public void deliverResult(D data) {
            loadForeground(data);
            // The subclass receives the data before count changes, so its state is ready when
            // notifyDataSetChanged asks for rows.
            count = ((List) data).size();
            LoaderCountAdapter.this.notifyDataSetChanged();
        }
    }

    // Applies the loaded list to the subclass before the count is refreshed.
    public abstract void loadForeground(D data);
    

    /** One saved gift account row (the columns GiftAccountResponseCallback writes). */
    static com.obmelin.data.api.to.gift.GiftAccountTO readGiftAccount(Cursor c) {
        // Fills one transfer object from the cursor's current row, reading each field by column
        // name.
        com.obmelin.data.api.to.gift.GiftAccountTO to = new com.obmelin.data.api.to.gift.GiftAccountTO();
        to.setId(app.ui.AppUtils.getIntColumn(c, "ACCOUNT_ID", 0));
        to.setAccount(app.ui.AppUtils.getStringColumn(c, "ACCOUNT", null));
        to.setPassword(app.ui.AppUtils.getStringColumn(c, "PASSWORD", null));
        to.setChannelId(app.ui.AppUtils.getIntColumn(c, "CHANNEL_ID", 0));
        to.setItemId(app.ui.AppUtils.getIntColumn(c, "ITEM_ID", 0));
        to.setItemName(app.ui.AppUtils.getStringColumn(c, "ITEM_NAME", null));
        to.setItemDescription(app.ui.AppUtils.getStringColumn(c, "ITEM_DESCRIPTION", null));
        to.setAccountUsage(app.ui.AppUtils.getStringColumn(c, "ACCOUNT_USAGE", null));
        to.setExpireDate(app.ui.AppUtils.getStringColumn(c, "EXPIRE_DATE", null));
        to.setExchangeDate(app.ui.AppUtils.getStringColumn(c, "EXCHANGE_DATE", null));
        to.setSaleSettingId(app.ui.AppUtils.getIntColumn(c, "SALESETTING_ID", 0));
        to.setIcon(app.ui.AppUtils.getStringColumn(c, "ICON", null));
        to.setHdIcon(app.ui.AppUtils.getStringColumn(c, "HDICON", null));
        to.setMid(app.ui.AppUtils.getIntColumn(c, "MID", 0));
        return to;
    }
}
