/*
 * Groups the network check report for Gson, mapping each JSON key to one field: the common info
 * object plus lists of ping, route and download results.
 */
package app.network;

import com.google.gson.annotations.SerializedName;
import com.obmelin.netdiag.PingCheckResult;
import com.obmelin.netdiag.RouteCheckResult;

import java.util.List;

public class CommonCheckResult {
   @SerializedName("comomoncheck")
   public CommonCheckInfo commonCheck;
   @SerializedName("pingcheck")
   public List<PingCheckResult> pingCheck;
   @SerializedName("routecheck")
   public List<RouteCheckResult> routeCheck;
   @SerializedName("downloadcheck")
   public List<DownloadTestResult> downloadCheck;
}
