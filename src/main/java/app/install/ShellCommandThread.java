/*
 * Runs a list of commands in a root shell on its own thread and publishes the outcome through
 * fields the starter polls: exitCode, output and finished. The commands are written to the shell's
 * stdin followed by exit, then the error stream is read to its end before waiting for the process.
 */
package app.install;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.List;

/**
 * 执行shell命令的线程
 */
public class ShellCommandThread extends Thread {

    // 257 until the shell has started, 258 while it runs, then its exit code
    public volatile int exitCode = 257;

    public Context context;
    public List<String> commands = null;
    public boolean finished = false;
    public volatile String output;

    public ShellCommandThread(Context context, List<String> commands) {
        this.commands = commands;
        this.context = context;
    }

    /**
     * Joins every line without separators, so multi-line output arrives as one string. A read
     * error ends reading and returns what was collected so far.
     */
    public final String readStream(InputStream stream) {
        BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
        StringBuffer buf = new StringBuffer();
        String line;
        try {
            while ((line = reader.readLine()) != null)
                buf.append(line);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return buf.toString();
    }

    @Override
    public void run() {
        super.run();
        InputStream inStream = null;
        try {

            Process process = new ProcessBuilder("su").start();
            // Moves from 257 to 258, which lets the caller tell a shell that never started from
            // one still running.
            exitCode++;
            PrintStream writer = new PrintStream(process.getOutputStream());

            if (commands != null) {
                for (String cm : commands) {
                    writer.println(cm);
                }
            }

            // The trailing exit and closing stdin end the shell after the last command, so waitFor
            // can return.
            writer.println("exit");
            writer.flush();
            writer.close();

            inStream = process.getErrorStream();
            // Only stderr is captured into output; stdout is never read.
            output = this.readStream(inStream);
            exitCode = process.waitFor();
        } catch (InterruptedException e1) {
            e1.printStackTrace();

        } catch (IOException e) {
            e.printStackTrace();

        } finally {
            // Set in finally so a polling caller stops even when start or waitFor throws; exitCode
            // then stays at 257 or 258.
            finished = true;
            if (inStream != null) {
                try {
                    inStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }
}
