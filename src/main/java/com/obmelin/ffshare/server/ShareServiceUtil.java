package com.obmelin.ffshare.server;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.obmelin.DiguaApp;
import com.obmelin.ffshare.model.ConnectedUser;
import com.obmelin.ffshare.model.ShareState;
import com.obmelin.ffshare.model.UserEntry;
import com.obmelin.ffshare.transfer.TransferRequest;
import com.obmelin.mgmt.domain.TaskInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

/**
 * The sending side of a free-flow share: serves the selected files to receivers on the hotspot,
 * port 50009, speaking the object-stream protocol of ReceiveFragment (TransferRequest in; a list
 * id byte plus the file list, or a file's bytes, out).
 */
public final class ShareServiceUtil {

    public static final int PORT = 50009;

    private static final String TAG = "ShareServiceUtil";

    private static ServerSocket serverSocket;
    private static final List<Socket> connections = new ArrayList<Socket>();
    private static ArrayList<ConnectedUser> files = new ArrayList<ConnectedUser>();
    private static int listId;

    private ShareServiceUtil() {
    }

    /** Starts serving these files (their paths are in packageName, else path), or replaces the served list. */
    public static synchronized void startServer(Context context, List<TaskInfo> tasks) {
        ArrayList<ConnectedUser> list = new ArrayList<ConnectedUser>();
        PackageManager pm = context.getPackageManager();
        for (TaskInfo task : new ArrayList<TaskInfo>(tasks)) {
            String path = task.getPackageName();
            if (path == null || !new File(path).isFile()) {
                path = task.getPath();
            }
            if (path == null || !new File(path).isFile()) {
                continue;
            }
            ConnectedUser file = new ConnectedUser();
            file.setId(task.getHash() != null ? task.getHash() : path);
            file.setName(task.getAppName());
            file.setPath(path);
            file.setSize(new File(path).length());
            file.setIconBytes(iconBytes(pm, path));
            list.add(file);
        }
        files = list;
        // the receivers compare one byte: 1..255
        listId = listId % 255 + 1;
        if (serverSocket != null && !serverSocket.isClosed()) {
            return;
        }
        try {
            final ServerSocket socket = new ServerSocket(PORT);
            socket.setReuseAddress(true);
            serverSocket = socket;
            Thread acceptor = new Thread(new Runnable() {
                @Override
                public void run() {
                    acceptLoop(socket);
                }
            }, TAG);
            acceptor.setDaemon(true);
            acceptor.start();
        } catch (IOException e) {
            Log.w(TAG, "cannot listen on " + PORT, e);
        }
    }

    public static synchronized void stopServer() {
        if (serverSocket != null) {
            try {
                serverSocket.close();
            } catch (IOException e) {
            }
            serverSocket = null;
        }
        synchronized (connections) {
            for (Socket s : connections) {
                try {
                    s.close();
                } catch (IOException e) {
                }
            }
            connections.clear();
        }
        ShareState.clear();
    }

    /** True while no receiver is connected. */
    public static boolean isIdle() {
        synchronized (connections) {
            return connections.isEmpty();
        }
    }

    private static void acceptLoop(ServerSocket socket) {
        while (!socket.isClosed()) {
            try {
                final Socket client = socket.accept();
                synchronized (connections) {
                    connections.add(client);
                }
                Thread t = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        serve(client);
                    }
                }, TAG + "-client");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private static void serve(Socket client) {
        UserEntry user = null;
        try {
            ObjectOutputStream out = new ObjectOutputStream(client.getOutputStream());
            out.flush();
            InputStream raw = client.getInputStream();
            ObjectInputStream in = new ObjectInputStream(raw) {
                @Override
                protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                    if (!desc.getName().equals(TransferRequest.class.getName())) {
                        throw new InvalidClassException(desc.getName(), "not a transfer request");
                    }
                    return super.resolveClass(desc);
                }
            };
            while (!client.isClosed()) {
                TransferRequest request = (TransferRequest) in.readObject();
                if (user == null) {
                    user = ShareState.getOrAddUser(String.valueOf(request.getDeviceName()));
                    user.setLayer(null);
                }
                user.setName(request.getUserName());
                user.setIconIndex(request.getHeadIcon());
                notifyChange();
                long pending = request.getPendingSize();
                if (pending == -200L) {
                    user.setLayer("left");
                    break;
                } else if (pending == -100L) {
                    // the receiver dropped its file and reconnects
                    break;
                } else if (request.getFileId() != null) {
                    sendFile(out, raw, request.getFileId(), user, pending);
                } else {
                    ArrayList<ConnectedUser> current = files;
                    out.write(listId);
                    out.writeObject(request.getServerId() != listId ? current : null);
                    out.flush();
                    out.reset();
                }
            }
        } catch (Exception e) {
            Log.i(TAG, "receiver connection ended", e);
        } finally {
            try {
                client.close();
            } catch (IOException e) {
            }
            synchronized (connections) {
                connections.remove(client);
            }
            notifyChange();
        }
    }

    /** pending: the bytes the receiver still wants, this file included. */
    private static void sendFile(ObjectOutputStream out, InputStream raw, String fileId, UserEntry user,
                                 long pending) throws IOException {
        ConnectedUser file = null;
        long total = 0;
        for (ConnectedUser f : files) {
            total += f.getSize();
            if (fileId.equals(f.getId())) {
                file = f;
            }
        }
        if (file == null) {
            return;
        }
        byte[] buffer = new byte[8192];
        InputStream input = new FileInputStream(file.getPath());
        try {
            long sent = 0;
            int read;
            long lastNotify = 0;
            while ((read = input.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                sent += read;
                if (raw.available() > 0) {
                    // a new request came in (the receiver cancelled this file)
                    break;
                }
                if (total > 0 && System.currentTimeMillis() - lastNotify > 500) {
                    lastNotify = System.currentTimeMillis();
                    long done = total - pending + sent;
                    user.setPercent((int) Math.max(0, Math.min(100, done * 100 / total)));
                    notifyChange();
                }
            }
            out.flush();
            if (total > 0) {
                long done = total - pending + sent;
                user.setPercent((int) Math.max(0, Math.min(100, done * 100 / total)));
            }
            notifyChange();
        } finally {
            input.close();
        }
    }

    private static void notifyChange() {
        DiguaApp app = DiguaApp.getInstance();
        if (app != null) {
            app.getShareSession().notifyChange(10001);
        }
    }

    private static byte[] iconBytes(PackageManager pm, String path) {
        try {
            PackageInfo info = pm.getPackageArchiveInfo(path, 0);
            if (info == null || info.applicationInfo == null) {
                return null;
            }
            ApplicationInfo ai = info.applicationInfo;
            ai.sourceDir = path;
            ai.publicSourceDir = path;
            Drawable d = ai.loadIcon(pm);
            Bitmap bm;
            if (d instanceof BitmapDrawable) {
                bm = ((BitmapDrawable) d).getBitmap();
            } else {
                bm = Bitmap.createBitmap(Math.max(1, d.getIntrinsicWidth()), Math.max(1, d.getIntrinsicHeight()),
                        Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bm);
                d.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                d.draw(canvas);
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            bm.compress(Bitmap.CompressFormat.PNG, 100, bytes);
            return bytes.toByteArray();
        } catch (RuntimeException e) {
            return null;
        }
    }
}
