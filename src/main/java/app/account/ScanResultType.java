/*
 * Gson type token for DGBaseTO<ScanResultTO>, so a scan reply parses with its typed data; the
 * constructor argument is unused.
 */
package app.account;

import com.obmelin.account.ScanLoginActivity;
import com.obmelin.data.api.to.DGBaseTO;
import com.obmelin.data.api.to.ScanResultTO;
import com.google.gson.reflect.TypeToken;

public class ScanResultType extends TypeToken<DGBaseTO<ScanResultTO>> {

    public ScanResultType(ScanLoginActivity scanLoginActivity) {
    }
}
