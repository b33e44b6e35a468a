/*
 * Static helpers for the network check, each working alone on the Context or arguments it
 * receives. They read connectivity state, Wi‑Fi and DHCP addresses and the active network type,
 * resolve host names, and read JSON arrays from assets. They also run shell commands (ping and a
 * bundled traceroute binary) and time a test download. The static synchronized methods execCommand
 * and ping share the class lock, so only one of them runs a process at a time. traceRoute also
 * calls execCommand.
 */
package app.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import app.ui.FileUtil;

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
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONArray;
import org.json.JSONObject;

public class NetworkUtils {

    /** Whether a network connection is up now. */
    public static boolean isNetworkAvailable(Context context) {
        // When there is no connectivity service or no active network, the result is false rather
        // than an exception.
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    // 获取网络信息
    public static NetInfo getNetworkInfo(Context context) {

        NetInfo netInfo = new NetInfo();
        // 1 获取WifiManager
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        //    返回当前wifi的信息WifiInfo,DhcpInfo
        WifiInfo wInfo = wifiManager.getConnectionInfo();
        // DHCP values come from the same WifiManager and are little-endian ints, so each one goes
        // through intToIpAddress below.
        DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();
        // 2 读取相应数据,转换成想要的格式。
        // ipAddress
        if (intToIpAddress(wInfo.getIpAddress()) != null) {
            netInfo.ipAddress= intToIpAddress(wInfo.getIpAddress());
        } else {
            netInfo.ipAddress = intToIpAddress(dhcpInfo.ipAddress);
        }

        // macAddress
        netInfo.macAddress = "";
        // netMask
        netInfo.netMask = intToIpAddress(dhcpInfo.netmask);
        // serverAddress
        netInfo.serverAddress = intToIpAddress(dhcpInfo.serverAddress);
        // gateWay
        netInfo.gateWay = intToIpAddress(dhcpInfo.gateway);
        // dns1
        netInfo.dns1 = intToIpAddress(dhcpInfo.dns1);
        // dns2
        netInfo.dns2 = intToIpAddress(dhcpInfo.dns2);

        // 打印一下
        System.out.print(netInfo.toString());

        // macAddress is always the empty string here; every other field is a formatted address.
        return netInfo;
    }

    // 域名解析
    public static String resolveHostAddress(String host) {
        // Stays null when the lookup throws UnknownHostException, so callers must handle a null
        // result.
        String httpResult = null;
        try
        {
            // getByName performs a blocking DNS lookup, so call this off the UI thread.
            InetAddress serverAddr = InetAddress.getByName(host);

            httpResult = serverAddr.getHostAddress();
        }
        catch (UnknownHostException e)
        {
            e.printStackTrace();
        }

        return httpResult;
    }

    // 读取assets中json文件里指定键对应的数组内容
    public static List<String> readAssetJsonList(Context context, String fileName, String key) {
        // Any failure (missing file, bad JSON, missing key or wrong type) is caught below, and
        // whatever has been collected so far is returned, often an empty list.
        List<String> list = new ArrayList<>();
        try {
            // 1 读取资源文件内容
            InputStream open = context.getAssets().open(fileName);
            // available() is used as the file size, and the whole asset is read with a single read
            // call.
            int lenght = open.available();
            byte[] b_buffer = new byte[lenght];
            open.read(b_buffer);
            // Decoded with the platform default charset.
            String jsonStr = new String(b_buffer);
            // 关闭
            open.close();

            // 2 转换成json格式
            JSONObject jsonObject = new JSONObject(jsonStr);
            // Throws if the key is missing, or a ClassCastException if its value is not an array;
            // both land in the catch.
            JSONArray jsonArray = (JSONArray)jsonObject.get(key);

            // 3 读取json数据
            for (int i=0; i< jsonArray.length(); ++i) {
                // Every element is converted with toString, so numbers and nested objects become
                // strings too.
                String url = jsonArray.get(i).toString();
                list.add(url);
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        return list;
    }


    // 进行ip地址格式转换
    public static String intToIpAddress(int value) {
        int octet1 = value&0xff;
        int octet2 = value>>8&0xff;
        int octet3 = value>>16&0xff;
        int octet4 = value>>24&0xff;
        return octet1 + "." + octet2 + "." + octet3 + "." + octet4;
    }

    /**
     * 执行命令并且输出结果
     */
    public static synchronized String execCommand(String command) {
        InputStream in = null;
        StringBuilder sb = new StringBuilder();
        try {

            // Runtime.exec splits the command on whitespace and runs it without a shell, so pipes
            // and redirection are not interpreted.
            Process pro = Runtime.getRuntime().exec(command);
            in = pro.getInputStream();
            byte[] re = new byte[1024];
            int len;
            // Only standard output is collected, until EOF; standard error is not read. On an
            // exception the text gathered so far is returned.
            while ((len = in.read(re)) != -1) {
                sb.append(new String(re, 0, len));
            }
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    /**
     * Ping an address.
     *
     * @param times Ping times.
     * @param ip Ip address
     */
    public static synchronized String ping(String times, String ip) {
        InputStream in = null;
        StringBuilder sb = new StringBuilder();
        String str = "ping -c " + times + " " + ip;
        Runtime runtime = Runtime.getRuntime();
        try {
            Process process = runtime.exec(str);
            // Waits for ping to exit, then reads its whole stdout; an IO or interrupt failure
            // returns whatever was collected, possibly an empty string.
            process.waitFor();
            in = process.getInputStream();
            int len;
            byte[] re = new byte[1024];
            while ((len = in.read(re)) != -1) {
                sb.append(new String(re, 0, len));
            }
            in.close();
        } catch (IOException e1) {
            e1.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    /**
     * Execute native traceroute binary
     * @param host ip address or host name.
     * @param context Application context.
     */
    public static String traceRoute(String host, Context context) {
        String filePath = context.getFilesDir().getAbsolutePath();
        try {
            // Opening the file serves only as an existence check for the binary in the app's
            // internal files directory; FileNotFoundException triggers the install below.
            context.openFileInput("traceroute");
        } catch (FileNotFoundException e) {
            try {
                // Copies the bundled traceroute asset to the files directory, then chmod 700 makes
                // it executable by the app.
                String dstPath = filePath + "/traceroute";
                FileUtil.copyAsset(context, dstPath,"traceroute");
                execCommand("chmod 700 " + dstPath);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        // Resolves to "<filesDir>/traceroute -n <host>". -n asks for numeric hops. If the install
        // failed, exec fails and execCommand returns an empty string.
        String cmd = filePath + "/" + "traceroute -n " + host;
        return execCommand(cmd);
    }

    // 网络类型获取
    public static NetTypeInfo getNetType(Context context) {
        // 当前网络类型
        NetTypeInfo netTypeInfo = new NetTypeInfo();

        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        if (info != null) {
            // netType stays null when there is no active network, for example in airplane mode.
            netTypeInfo.netType = info.getTypeName();
        }

        return netTypeInfo;
    }

    // 下载测试文件,打开测试下载地址
    public static DownloadTestResult downloadTestFile(Context context, String targetUrl) {

        // 返回值
        DownloadTestResult result =  new DownloadTestResult();

        // The stream is copied in 1 KB chunks.
        int BUFFER_SIZE = 1024;
        byte[] buf = new byte[BUFFER_SIZE];
        int fileSize = 0;
        URL url = null;
        HttpURLConnection conn = null;
        InputStream inputStream = null;
        OutputStream outputStream = null;
        ReentrantLock mLock = FileUtil.fileLock;
        // 1 获取测试目录，如果不存在则创建
        File file = context.getExternalFilesDir("");
        // The test file lives under the app's external files directory; mkdirs creates any missing
        // parents.
        File mFilesDir = new File(file,"/digua/.net_check");
        if (!mFilesDir.exists()) mFilesDir.mkdirs();

        File destFile = new File(mFilesDir, "test");
        try
        {
            // 2 下载文件流
            url = new URL(targetUrl);
            conn = (HttpURLConnection)url.openConnection();
            // 先发起请求，再读取响应头
            conn.getResponseCode();
            // Header keys start at index 1 because index 0 of HttpURLConnection is the status
            // line, which has a null key. The loop stops at the first null key or at an exact,
            // case-sensitive "Content-Length" match.
            int i = 1;
            while (true)
            {
                String header = conn.getHeaderFieldKey(i);
                if (header != null)
                {
                    if (header.equals("Content-Length"))
                    {
                        fileSize = Integer.parseInt(conn.getHeaderField(header));
                        break;
                    }
                    else
                        i++;
                }
                else
                    break;
            }
            int bytesRead = 0;
            inputStream = conn.getInputStream();
            outputStream = new FileOutputStream(destFile);
            // Reads the whole body to disk until the stream ends. Failures are only logged, and
            // the method still returns normally.
            while ((bytesRead = inputStream.read(buf, 0, BUFFER_SIZE)) != -1)
                outputStream.write(buf, 0, bytesRead);
            outputStream.flush();
            outputStream.close();
        }
        catch (MalformedURLException e)
        {
            e.printStackTrace();
            Log.getStackTraceString(e);
        }
        catch (IOException e)
        {
            e.printStackTrace();
            Log.getStackTraceString(e);
        }
        finally
        {
            // 删除文件
            FileUtil.deleteFile(destFile);

        }

        // The returned object has no fields, so no download measurement reaches the caller.
        return result;
    }

}
