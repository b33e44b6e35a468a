package app.report;

import android.content.Context;
import android.util.Log;

import app.ui.DebugFlags;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.net.Socket;

public class SocketHandler extends Thread implements SessionHandle {

    public static final String TAG = SocketHandler.class.getSimpleName();

    public Context context;
    public Socket socket;

    public BufferedInputStream input;
    public BufferedOutputStream output;

    public long lastActivityTime = System.currentTimeMillis();
    public CommandHandler commandHandler;

    public SocketHandler(Context context, Socket socket) {
        this.context = context;
        this.socket = socket;
        commandHandler = new CommandHandler(context, this);
    }

    public final synchronized void close() {
        try {
            if (output != null) {
                output.close();
                output = null;
            }
            if (input != null) {
                input.close();
                input = null;
            }
            if (socket != null && !socket.isClosed()) {
                socket.close();
                socket = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void run() {
        super.run();
        try {
            input = new BufferedInputStream(socket.getInputStream());
            output = new BufferedOutputStream(socket.getOutputStream());

            while(socket != null && socket.isConnected()) {
                try {
                    /* read command from input stream */
                    String line = null;
                    int bufferLen = 0;
                    int count = 0;
                    while (true) {
                        if (bufferLen != 0) {
                            byte[] buff = new byte[bufferLen];
                            input.read(buff);
                            line = new String(buff, "UTF-8");
                            if (line != null) {
                                if (DebugFlags.enabled) {
                                    Log.i(TAG, "receive a command = " + line);
                                }
                                commandHandler.handleCommand(line);
                                lastActivityTime = System.currentTimeMillis();
                                break;
                            }
                        }
                        count++;
                        bufferLen = input.available();
                        if (count >= 50) {
                            // close the session after a minute without commands
                            long duration = System.currentTimeMillis() - lastActivityTime;
                            if (duration > 1000 * 60) {
                                close();
                            }
                            break;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (System.currentTimeMillis() - lastActivityTime > 1000 * 60) {
                        break;
                    }
                }
                Thread.sleep(100);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close();
        }
    }
}
