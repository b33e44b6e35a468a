/*
 * Serves one accepted socket on its own thread. It polls for whatever bytes are available, decodes
 * them as one UTF-8 request and passes it to a CommandDispatcher, which calls sendResponse on this
 * same thread. Input has no framing, so a request is whatever arrived between polls. Replies are
 * an 8-byte little-endian length followed by the payload. The connection closes after 60 idle
 * seconds, on a write failure or on an outer error; closeConnection nulls each field, so repeated
 * calls do nothing.
 */
package com.obmelin.usbproxy;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;

/**
 * Usb连接处理的线程
 */
public class ConnectionThread extends Thread implements ResponseCallback {

    private static final String TAG = ConnectionThread.class.getSimpleName();

    private Context context;

    private Socket socket;

    private BufferedInputStream inputStream;

    private BufferedOutputStream outputStream;

    /**
     * Starting at construction gives a new connection 60 seconds to send its first request.
     */
    private long lastActivityTime = System.currentTimeMillis();

    private CommandDispatcher requestRouter;


    public ConnectionThread(Context context, Socket socket) {
        this.context = context;
        this.socket = socket;
        requestRouter = new CommandDispatcher(this.context, this);
    }

    @Override
    public void run() {
        super.run();

        try {
            inputStream = new BufferedInputStream(socket.getInputStream());
            outputStream = new BufferedOutputStream(socket.getOutputStream());

            // closeConnection sets socket to null, so a timeout close inside the loop ends it at
            // the next check.
            while (null != socket && socket.isConnected()) {
                try {
                    byte[] data = readRequest(inputStream);
                    if (null != data) {
                        String req = new String(data, "UTF-8");
                        requestRouter.dispatch(req);
                        lastActivityTime = System.currentTimeMillis();
                    } else if (System.currentTimeMillis() - lastActivityTime > 60 * 1000) {//超时
                        closeConnection();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (System.currentTimeMillis() - lastActivityTime > 60 * 1000) {//超时
                        break;
                    }
                }
                Thread.sleep(100);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeConnection();
        }
    }

    private synchronized void closeConnection() {
        try {
            if (outputStream != null) {
                outputStream.close();
                outputStream = null;
            }
            if (inputStream != null) {
                inputStream.close();
                inputStream = null;
            }
            if (null != socket && !socket.isClosed()) {
                socket.close();
                socket = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 读取输入流中当前可读的全部数据,多次检查后仍无数据则返回null
     * @param in inputStream
     */
    private static byte[] readRequest(InputStream in) throws IOException {
        int available = 0;
        int tryCount = 0;
        while (available == 0) {
            tryCount++;
            available = in.available();
            // This check follows the read of available, so the 50th poll returns null even if
            // bytes just arrived; they stay in the stream for the next call.
            if (tryCount >= 50) {
                return null;
            }
        }
        byte[] data = new byte[available];
        in.read(data);
        return data;
    }

    @Override
    public final void sendResponse(byte[] data) {
        try {
            if (null == data || null == outputStream) {
                return;
            }
            // In the length prefix, byte i holds bits 8i to 8i+7, so a length of 300 (0x12C) is
            // sent as 2C 01 00 00 00 00 00 00.
            outputStream.write(int64To8Bit(data.length));
            outputStream.write(data);
            outputStream.flush();
        } catch (IOException e) {
            e.printStackTrace();

            closeConnection();
        }
    }


    private static byte[] int64To8Bit(long n) {
        byte[] bArr = new byte[8];
        for (int i = 0; i < 8; i++) {
            bArr[i] = (byte) (n >> (i * 8));
        }
        return bArr;
    }

}
