/*
 * Runs commands in a child sh process, or su when root is asked for, and returns its exit code
 * with stdout and stderr text. Commands go to the shell's stdin one per line, followed by exit;
 * stdout is drained on the calling thread while a second thread drains stderr, and only after both
 * end does the code wait for the exit code.
 */
package iptv.royalone.atlas.util;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;

public final class ShellUtil {
    
    public static class CommandResult {
        public int exitCode;
        public String stdout;
        public String stderr;

        public CommandResult(int exitCode, String stdout, String stderr) {
            this.exitCode = exitCode;
            this.stdout = stdout;
            this.stderr = stderr;
        }
    }

    public static CommandResult exec(String command, boolean root) {
        // Single-command form, always capturing output.
        return exec(new String[] {command}, root, true);
    }

    public static CommandResult exec(String[] command, boolean root, boolean captureOutput) {
        if (command == null || command.length == 0) {
            // Null or empty input starts no process and gives -1 with null outputs.
            return new CommandResult(-1, null, null);
        }
        
        Process process = null;
        DataOutputStream os = null;
        
        BufferedReader stdoutReader = null;
        BufferedReader stderrReader = null;
        StringBuilder stdout = null;
        StringBuilder stderr = null;
        // Stays -1 when anything throws before waitFor returns.
        int exitCode = -1;
        
        try {
            
            int i = 0;
            process = Runtime.getRuntime().exec(root ? "su" : "sh");
            os = new DataOutputStream(process.getOutputStream());

            for (; i < command.length; i++) {
                // Null entries are skipped, so an array of only nulls sends just exit.
                if (command[i] == null) {
                    continue;
                }
                os.write(command[i].getBytes());
                os.writeBytes("\n");
                os.flush();
            }
            // Without exit the shell would keep reading stdin and the stdout loop below would
            // never reach end of stream.
            os.writeBytes("exit\n");
            os.flush();

            stdout = new StringBuilder();
            stderr = new StringBuilder();
            
            stdoutReader = new BufferedReader(new InputStreamReader(process.getInputStream(), "UTF-8"));
            stderrReader = new BufferedReader(new InputStreamReader(process.getErrorStream(), "UTF-8"));
            
            // Both outputs are read before waitFor, stderr beside stdout, so a full pipe never
            // blocks the shell.
            final BufferedReader errorReader = stderrReader;
            final StringBuilder errorText = stderr;
            Thread errorThread = new Thread() {
                @Override
                public void run() {
                    try {
                        String line;
                        while ((line = errorReader.readLine()) != null) {
                            errorText.append(line);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            errorThread.start();

            String buffer;
            while ((buffer = stdoutReader.readLine()) != null) {
                // readLine drops line endings, so multi-line output is joined with no separator,
                // e.g. "a\nb" becomes "ab"; the stderr thread does the same.
                stdout.append(buffer);
            }
            errorThread.join();

            exitCode = process.waitFor();

            if (!captureOutput) {
                // This return still passes through finally, which closes the streams and destroys
                // the process.
                return new CommandResult(exitCode, null, null);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } 
        finally {
            CloseUtil.closeQuietly(os, stdoutReader, stderrReader);

            if (process != null) {
                process.destroy();
            }
        }
        
        // Partial output is still returned when reading failed part-way
        return new CommandResult(exitCode, 
                stdout == null ? null : stdout.toString(),
                stderr == null ? null : stderr.toString());
    }
}
