/*
 * Runs a list of shell commands through a su process on its own thread. It writes each command
 * followed by exit to the process input, reads the error stream to its end, and then waits for the
 * exit value. Callers poll isFinished and getExitCode. exitCode is 257 before the process starts,
 * 258 once it has started, and then the process's exit value, so 257 after a join means su had not
 * been started.
 */
package com.obmelin.mgmt.install;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.List;

public final class RootCommandThread extends Thread {

    // Stays 257 until the su process has been started
    private volatile int exitCode = 256 + 1;

    private volatile String output;

    private Context context;

    private List<String> commands = null;

    /**
     * Set in the finally block, so it becomes true after every outcome, including a failed start
     * of su.
     */
    private boolean finished = false;

    public RootCommandThread(Context ctx, List<String> cmds) {

        commands = cmds;
        context = ctx;
    }

    @Override
    public final void run() {

        super.run();

        InputStream is = null;
        try {
            ProcessBuilder processBuilder = new ProcessBuilder("su");
            Process process = processBuilder.start();
            exitCode++;
            PrintStream printStream = new PrintStream(process.getOutputStream());
            if (commands != null) {
                for (String command : commands) {
                    printStream.println(command);
                }
            }
            // exit ends the su shell after the commands, and closing the stream ends its input, so
            // waitFor can return.
            printStream.println("exit");
            printStream.flush();
            printStream.close();

            is = process.getErrorStream();
            // Blocks until the shell closes its error stream; standard output is never read.
            output = readStream(is);


            // If waitFor is interrupted, exitCode keeps the started value of 258.
            exitCode = process.waitFor();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            finished = true;
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public final boolean isFinished() {
        return finished;
    }

    public final int getExitCode() {
        return exitCode;
    }

    public final String getOutput() {
        return output;
    }

    /**
     * Joins lines without separators; an IOException stops reading and returns whatever was read
     * so far.
     */
    private static String readStream(InputStream is) {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuffer sb = new StringBuffer();
        String line = null;
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }
}
