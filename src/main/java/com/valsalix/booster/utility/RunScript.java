/*
 * Runs a command line as a child process and collects its output. run starts the process and
 * drains stdout and stderr on two threads, so neither pipe fills and blocks the child. It then
 * waits for the exit code and for both readers before joining their text. The results also stay in
 * fields that the getters return after run completes. Any exception makes run return null.
 */
package com.valsalix.booster.utility;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class RunScript {
    private String command;
    private String stdout;
    private String stderr;
    /**
     * Exit code from waitFor; it stays 0 until a run completes.
     */
    private int retvalue;

    /**
     * Stores the command to run.
     *
     * @param command The command line to execute
     */
    public RunScript(String command) {
        this.command = command;
    }

    /**
     * The RunScript object is discarded, so the separate output and exit code can't be read
     * afterwards.
     */
    public static String runIt(String command) {
        RunScript run = new RunScript(command);
        return run.run();
    }

    public String run() {
        try {
            // exec(String) splits the command on whitespace and starts no shell, so quotes, pipes
            // and redirection are passed through literally.
            final Process m_process = Runtime.getRuntime().exec(command);
            final StringBuilder sbread = new StringBuilder();
            Thread tout = new Thread(new Runnable() {
                public void run() {

                    // Each line gets "\n" appended, even when the output had no final newline.
                    BufferedReader reader = new BufferedReader(new InputStreamReader(m_process.getInputStream()), 8192);
                    try {
                        String line = reader.readLine();
                        while (line != null) {
                            sbread.append(line).append("\n");
                            line = reader.readLine();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        try {
                            reader.close();
                        } catch (IOException e) {
                            // do nothing
                        }
                    }
                }
            });
            tout.start();

            final StringBuilder sberr = new StringBuilder();
            Thread terr = new Thread(new Runnable() {
                public void run() {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(m_process.getErrorStream()), 8192);
                    try {
                        String line = reader.readLine();
                        while (line != null) {
                            sberr.append(line).append("\n");
                            line = reader.readLine();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        try {
                            reader.close();
                        } catch (IOException e) {
                            // do nothing
                        }
                    }
                }
            });
            terr.start();

            // waitFor returns once the child exits, but the readers may still be appending
            // buffered output, so they are waited for below before the text is used.
            retvalue = m_process.waitFor();

            // Polls every 50 ms until stdout is fully read. The stderr thread is waited for too, so
            // sberr is complete when it is read below.
            while (tout.isAlive()) {
                Thread.sleep(50);
            }

            if (terr.isAlive()) {
                terr.join();
            }


            stdout = sbread.toString();
            stderr = sberr.toString();

            // stderr follows stdout with no separator; e.g. "ok\n" and "warn\n" give "ok\nwarn\n".
            return stdout + stderr;
        } catch (IOException e) {
            // Thrown when the command cannot be started; the stdout and stderr fields keep their
            // earlier values.
            return null;
        } catch (InterruptedException e) {
            return null;
        } catch (Exception ex) {
            return null;
        }
    }

    public String getCommand() {
        return command;
    }

    public String getStdout() {
        return stdout;
    }


    public String getStderr() {
        return stderr;
    }

    public int getRetvalue() {
        return retvalue;
    }
}
