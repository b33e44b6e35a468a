/*
 * Collects raw network facts for diagnostics: the SIM and active network type, Wi-Fi and DHCP
 * addresses, ping and traceroute output from shell commands, DNS resolution, asset-listed targets
 * and a test download. Every method is static and returns plain strings or the small result
 * objects of this package, leaving parsing and report assembly to callers. pingHost and runCommand
 * are both static synchronized, so they share the class lock and only one such shell call runs at
 * a time. Most failures are caught and printed, yielding empty strings, null or default fields.
 */
package com.obmelin.netdiag;

import android.content.Context;
import android.content.res.AssetManager;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.obmelin.util.FileUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class NetworkDiagnostics {

    public static SimInfo getSimInfo(Context context) {
        SimInfo simInfo = new SimInfo();
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        // Without a telephony service, subscriberId stays null; netType likewise stays null when
        // no network is active.
        if (telephonyManager != null) {
            simInfo.subscriberId = telephonyManager.getSubscriberId();
        }

        ConnectivityManager cmg = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cmg.getActiveNetworkInfo();

        if (networkInfo != null) {
            simInfo.netType = networkInfo.getTypeName();
        }

        return simInfo;
    }

    public static WifiNetworkInfo getWifiInfo(Context context) {

        WifiNetworkInfo wifiinfo = new WifiNetworkInfo();

        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiManager.getConnectionInfo();
        DhcpInfo dhcpinfo = wifiManager.getDhcpInfo();

        if (formatIp(info.getIpAddress()) != null) {
            wifiinfo.ipAddress = (formatIp(info.getIpAddress()));
        } else {
            wifiinfo.ipAddress = (formatIp(dhcpinfo.ipAddress));
        }

        wifiinfo.macAddress = (info.getMacAddress());
        wifiinfo.netMask = (formatIp(dhcpinfo.netmask));
        wifiinfo.serverAddress = (formatIp(dhcpinfo.serverAddress));

        wifiinfo.gateway = (formatIp(dhcpinfo.gateway));
        wifiinfo.dns1 = (formatIp(dhcpinfo.dns1));
        wifiinfo.dns2 = (formatIp(dhcpinfo.dns2));
        
        System.out.print(wifiinfo.toString());

        return wifiinfo;

    }

    /**
     * Turns the platform's int IPv4 value into dotted text, least significant byte first, so
     * 0x0101A8C0 gives 192.168.1.1. Masking each shift with 0xFF also keeps negative ints correct,
     * because their sign bits would otherwise leak into the top byte.
     */
    private static String formatIp(int ip) {

        StringBuilder sb = new StringBuilder();
        sb.append(ip & 0xFF).append(".");
        sb.append((ip >> 8) & 0xFF).append(".");
        sb.append((ip >> 16) & 0xFF).append(".");
        sb.append((ip >> 24) & 0xFF);

        return sb.toString();

    }

    /**
     * a simple implement for runing cmd on a device.
     */
    private static synchronized String runCommand(String cmd) {
        InputStream ins = null;
        StringBuilder betweenString = new StringBuilder();
        byte[] re = null;
        try {

            // Runtime.exec splits cmd on spaces without a shell, so pipes or redirects are not
            // interpreted. Only standard output is collected, in 1024-byte chunks, and any failure
            // returns whatever was read so far.
            Runtime run = Runtime.getRuntime();
            Process pro = run.exec(cmd);
            ins = pro.getInputStream();
            int i;

            re = new byte[1024];
            while ((i = ins.read(re)) != -1)
                betweenString.append(new String(re, 0, i));
            if (ins != null)
                ins.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return betweenString.toString();
    }

    public static synchronized String pingHost(String count, String host) {
        StringBuilder sb = new StringBuilder();
        // Builds "ping -c <count> <host>"; for example, count "4" yields "ping -c 4 " followed by
        // the host.
        StringBuilder cmd = new StringBuilder().append("ping -c ").append(count).append(" ").append(host);
        Runtime runtime = Runtime.getRuntime();

        try {
            Process process = runtime.exec(cmd.toString());
            // Output is read only after the process exits, so the call blocks for the whole ping
            // run.
            process.waitFor();

            InputStream ins = process.getInputStream();
            byte[] re = new byte[1024];
            int len;
            while ((len = ins.read(re)) != -1) {
                sb.append(new String(re, 0, len));
            }

            if (ins != null) {
                ins.close();
            }

        } catch (IOException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    public static String traceRoute(String ip, Context context) {
        String filesDir = context.getFilesDir().getAbsolutePath();
        try {
            // Opening the file serves as an existence check: the binary is copied from the assets
            // only when the files directory lacks it.
            context.openFileInput("traceroute");
        } catch (FileNotFoundException e) {
            try {
                // install the traceroute binary from the assets and make it executable
                String storageDir = filesDir + "/traceroute";
                FileUtils.copyAsset(context, storageDir, "traceroute");
                // chmod 700 lets this app execute the copied binary. A failed copy or chmod is
                // only printed, and the run below then yields empty output.
                runCommand("chmod 700 " + storageDir);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }

        StringBuilder trcommand = new StringBuilder(filesDir).append("/").append("traceroute");

        // -n makes traceroute print numeric hop addresses without reverse lookups; the final
        // command is "<filesDir>/traceroute -n <ip>".
        trcommand.append(" -n ").append(ip);

        return runCommand(trcommand.toString());
    }

    public static String resolveHost(String domain) {
        String ip = null;
        try {
            // A literal IP string is returned unchanged without a lookup; an unresolvable name
            // returns null.
            InetAddress address = InetAddress.getByName(domain);
            ip = address.getHostAddress();
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }
        return ip;
    }

    public static List<String> readAssetJsonList(Context context, String fileName, String listName) {
        List<String> values = new ArrayList<String>();
        try {
            AssetManager am = context.getAssets();
            InputStream is = am.open(fileName);
            // Reads the whole asset in one call, sized by available(), and decodes it with the
            // default charset.
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            String jsonStr = new String(buffer);
            is.close();

            JSONObject json = new JSONObject(jsonStr);

            // Given {"hosts":["a",1]} and listName "hosts", the result is ["a", "1"], because each
            // element goes through toString. A missing key or bad JSON leaves the list empty.
            JSONArray values_json = (JSONArray) json.get(listName);
            for (int i = 0; i < values_json.length(); i++) {
                values.add(values_json.get(i).toString());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return values;
    }

    public static DownloadCheckResult checkDownload(Context context, String urlName) {
        
        DownloadCheckResult result = new DownloadCheckResult();
        result.downloadUrl = urlName;
        
        int byteCount;
        byte[] buffer = new byte[1024];
        
        // The body goes to a scratch file named "test" in the cache dir, which the finally block
        // deletes whether or not the download succeeds.
        File file = new File(FileUtils.getCacheDir(context), "test");
        String exceptionStr = "";

        try {
            URL url = new URL(urlName);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            result.responseCode = conn.getResponseCode();
            // The header scan starts at index 1 and stops at the first null key. downloadSize
            // stays 0 when no key equals "Content-Length"; this match is case-sensitive.
            for (int i = 1; i < Integer.MAX_VALUE; i++) {
                String key = conn.getHeaderFieldKey(i);
                if (key == null) {
                    break;
                }
                if (key.equals("Content-Length")) {
                    result.downloadSize = Integer.parseInt(conn.getHeaderField(key));
                    break;
                }
            }
            InputStream is = conn.getInputStream();
            OutputStream os = new FileOutputStream(file);
            while ((byteCount = is.read(buffer, 0, 1024)) != -1) {
                os.write(buffer, 0, byteCount);
            }
            os.flush();
            os.close();
        } catch (MalformedURLException e) {
            e.printStackTrace();
            exceptionStr = exceptionStr + Log.getStackTraceString(e);
        } catch (IOException e) {
            e.printStackTrace();
            exceptionStr = exceptionStr + Log.getStackTraceString(e);
        }finally {
            // On success exceptionStr stays empty; otherwise it carries the stack trace of the
            // caught exception.
            result.exceptionStr = exceptionStr;
            FileUtils.deleteFile(file);
            
        }
        
        return result;
    }

}
