/*
 * Runs a background service that answers one-line text requests from clients connecting to a
 * loopback-only TCP port. In onCreate it creates the syd and syd/icons folders under the directory
 * from FileUtil.getDiguaDir, then starts ServerThread. ServerThread gives each accepted socket its
 * own ClientHandler thread. Each handler reads a line and switches on its first character.
 * Depending on that character it saves an app icon, looks up one or more app labels, or returns
 * device model or OS release text. Handlers share the outer service's context and errorPrefix.
 */
package com.obmelin.syd;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.IBinder;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import app.ui.DebugFlags;
import app.ui.FileUtil;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;

public class Daemon extends Service {

    public static final int DEFAULT_FLAG = 0;

    /**
     * Assigned in onCreate before the server thread starts, so handlers always see it set;
     * getAppLabel and the TelephonyManager lookup go through it.
     */
    public Context context; // 从Service里获得的Context

    /**
     * Prepended to every "[Error]" reply; with the default empty value a client receives exactly
     * "[Error]\n".
     */
    public String errorPrefix = ""; // 错误回复的前缀

    public final void log(String msg) {
        if (DebugFlags.debug) {
            Log.v("DGSYDDaemon", msg);
        }
    }

    /**
     * Returning null means the service cannot be bound; it only runs when started, and its work is
     * the socket server, not a binder interface.
     */
    @Override
    public IBinder onBind(Intent intent) {
        log("DGSYDDaemon onBind");
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        log("DGSYDDaemon onCreate");

        // Must be set before ServerThread starts below, since handler threads read this field
        // without any other setup.
        context = this;

        File diguaDir = FileUtil.getDiguaDir(this);
        File sydDir = new File(diguaDir, "syd");
        if (!sydDir.exists() || !sydDir.isDirectory()) {
            sydDir.mkdirs();
        }

        // An empty .nomedia file makes the Android media scanner skip this folder, so saved icons
        // do not show up in galleries; a creation failure is only printed.
        File nomedia = new File(sydDir, ".nomedia");
        if (!nomedia.exists()) {
            try {
                nomedia.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        File icons = new File(sydDir, "icons");
        if (!icons.exists() || !icons.isDirectory()) {
            icons.mkdirs();
        }

        // Started last, once the folders exist, so the first icon request can write into
        // syd/icons.
        Thread serverThread = new Thread(new ServerThread());
        serverThread.start();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        log("DGSYDDaemon onStart");
    }

    /**
     * The base implementation forwards to onStart, which is why both log lines appear on each
     * start.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        log("DGSYDDaemon onStartCommand");
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Serves one connection until an empty line, end of stream, an unknown action or a failed
     * batch lookup; any exception also ends the loop and falls through to the close step.
     */
    public class ClientHandler implements Runnable {

        public BufferedReader in = null;
        public PrintWriter out = null;
        
        public OutputStream os = null;
        public DataOutputStream dos = null;

        /**
         * If fetching the socket streams throws, the fields stay null, and the
         * NullPointerException in run is caught by its general handler.
         */
        public ClientHandler(Socket socket) {
            try {
                in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
                out = new PrintWriter(socket.getOutputStream(), true);
                os = socket.getOutputStream();
                dos = new DataOutputStream(os);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        /**
         * Replies are written as raw bytes through dos, one newline-terminated line per request,
         * so a client can read the answer with a line reader.
         */
        public void run() {
            try {
                String t;
                while (true) {
                	t = in.readLine();
                	// readLine returns null at end of stream; isEmpty treats that the same as a
                	// blank line, so a client that disconnects gets an error line written and the
                	// session ends.
                	if (TextUtils.isEmpty(t)) {
                        dos.write((errorPrefix + "[Error]\n").getBytes());
                        break;
                	}
                	log("read from client " + t);
                    // The first character selects the action and the rest is its argument, e.g.
                    // "2com.example.app" runs action 2 with param "com.example.app".
                    String action = t.substring(0, 1);
                    String param = t.substring(1);
                    if (action.equals("1")) { // 把apk图标保存到本地，返回存储路径
                        String path = saveAppIcon(Daemon.this, param);
                        if (path != null) {
                            dos.write((path + "\n").getBytes());
                        } else {
                            dos.write((errorPrefix + "[Error]\n").getBytes());
                        }
                    } else if (action.equals("2")) { // 包名->app名
                        String name = getAppLabel(Daemon.this, context, param);
                        if (name != null) {
                            dos.write((name + "\n").getBytes());
                        } else {
                            dos.write((errorPrefix + "[Error]\n").getBytes());
                        }
                    } else if (action.equals("3")) { // 多个包名->多个app名
                        // The split argument is a regex, so the bar is escaped; "a|b" becomes
                        // ["a","b"], and labels are joined back as "LabelA|LabelB" in request
                        // order.
                        String[] params = param.split("\\|");
                        String result = "";
                        for (int i = 0; i < params.length; ++i) { // 以 | 分隔
                            String name = getAppLabel(Daemon.this, context, params[i]);
                            if (result.equals("")) {
                                result += name;
                            } else {
                                result += "|" + name;
                            }
                        }
                        if (!result.equals("")) {
                            dos.write((result + "\n").getBytes());
                        } else {
                            dos.write((errorPrefix + "[Error]\n").getBytes());
                            break;
                        }
                    } else if (action.equals("4")) { // 获取型号
                        // Build.MODEL and later Build.VERSION.RELEASE are read directly, so these
                        // actions never consult the package manager and ignore param.
                        dos.write((Build.MODEL+"\n").getBytes());
                    } else if (action.equals("5")) { // 手机识别码，只返回空行
                        TelephonyManager tm = (TelephonyManager) context
                                .getSystemService(Context.TELEPHONY_SERVICE);
                        // Replies with an empty line whatever param holds.
                        dos.write(("\n").getBytes());
                    } else if (action.equals("6")) { // 获取系统版本
                        dos.write((Build.VERSION.RELEASE+"\n").getBytes());
                    } else {
                        dos.write((errorPrefix + "[Error]\n").getBytes());
                        // Any other action character closes the session after replying with an
                        // error, unlike actions 1 and 2, whose failures keep it open.
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
            	// The one-second pause comes before the streams are closed; the reader, writer and
            	// data stream are then closed in that order, and any failure is only printed.
            	Thread.sleep(1000);

                in.close();
                out.close();
                dos.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Accepts forever on one thread; an exception from bind or accept ends the loop, after which
     * no new clients are served.
     */
    public class ServerThread implements Runnable {

        public void run() {
            try {
                ServerSocket serverSocket = new ServerSocket();
                serverSocket.setReuseAddress(true);
                // getByName(null) yields the loopback address, so port 50088 is reachable only
                // from the device itself; setReuseAddress is applied before bind so that it takes
                // effect.
                serverSocket.bind(new InetSocketAddress(InetAddress.getByName(null), 50088));

                log("USB start listening on 50088");
                while (true) {
                    Socket socket = serverSocket.accept();
                    log("accept success");

                    // One new thread per connection, so a slow client does not block accept for
                    // others.
                    ClientHandler cHandler = new ClientHandler(socket);
                    Thread outThread = new Thread(cHandler);
                    outThread.start();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns null when the package is not installed; the daemon parameter is not read, only
     * context.
     */
    public static String getAppLabel(Daemon daemon, Context context, String pkgName) {
        PackageManager pm = context.getPackageManager();
        String label = null;
        try {
            label = pm
                    .getApplicationLabel(
                            pm.getApplicationInfo(pkgName,
                                    PackageManager.GET_META_DATA)).toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return label;
    }

    /**
     * Renders the installed app's icon to PNG bytes and writes them under /sdcard/digua/syd/icons,
     * returning that path, or null if the package is unknown or either step fails.
     */
    public static String saveAppIcon(Daemon daemon, String pkgName) {
        byte[] data = null;
        PackageManager pm = daemon.getPackageManager();
        try {
            Drawable drawable = pm.getApplicationIcon(pkgName);
            // The bitmap takes the drawable's own size; a translucent 96x96 icon gives a 96x96
            // ARGB_8888 bitmap, while an opaque one uses RGB_565 at two bytes per pixel.
            Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                    drawable.getIntrinsicHeight(),
                    drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                            : Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
                    drawable.getIntrinsicHeight());
            drawable.draw(canvas);

            ByteArrayOutputStream os = new ByteArrayOutputStream();
            // Quality 100 is passed, though PNG output is lossless regardless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
            data = os.toByteArray();
            os.close();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            data = null;
        }
        if (data != null) {
            try {
                //保存在SD卡上
                String path = "/sdcard/digua" + File.separator + "syd" + File.separator
                		+ "icons" + File.separator + pkgName + ".bmp";
                FileOutputStream fos = new FileOutputStream(path);
                fos.write(data);
                fos.close();
                return path;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
