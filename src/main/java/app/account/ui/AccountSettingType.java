/*
 * Gson type token for a plain DGBaseTO response; the activity argument is accepted but not stored.
 */
package app.account.ui;

import com.obmelin.account.center.AccountSettingActivity;
import com.obmelin.data.api.to.DGBaseTO;
import com.google.gson.reflect.TypeToken;

public class AccountSettingType extends TypeToken<DGBaseTO> {

    public AccountSettingType(AccountSettingActivity activity) {}
}
