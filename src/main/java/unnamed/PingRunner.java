/*
 * Runs the system ping command for the host described by a StreamConfig and writes the outcome
 * back into that same config. runPing builds the command and copies each output line into the
 * config's buffer. It stores the latest time= value as the key, and the exit code decides the
 * enabled flag. parsePingTime extracts round-trip times and appendLine collects output lines.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class PingRunner {
    private static final String TAG = "PingNet";

    /**
     * Returns the value after time= on the last matching line, with ms removed; e.g. "icmp_seq=1
     * ttl=64 time=12.3 ms" gives "12.3", and text without time= gives null.
     */
    private static String parsePingTime(final String readLine) {
        String time = null;
        for (String str : readLine.split("\n")) {
            if (str.contains("time=")) {
                time = str.substring(str.indexOf("time=") + 5).replace("ms", "").trim();
            }
        }
        return time;
    }

    public static StreamConfig runPing(final StreamConfig config) {
        BufferedReader reader = null;
        // getPort supplies the -c count, getMode the -w deadline and getName the target; e.g. port
        // 4, mode 5, name host gives "ping -c 4 -w 5 host".
        final String cmd = "ping -c " + config.getPort() + " -w " + config.getMode() + " " + config.getName();

        Process proc = null;
        try {
            proc = Runtime.getRuntime().exec(cmd);
            if (proc == null) {
                appendLine(config.getBuffer(), "ping fail:process is null.");
                config.setKey(null);
                config.setEnabled(false);
                return config;
            } else {
                reader = new BufferedReader(new InputStreamReader(proc.getInputStream()));
                while (true) {
                    final String readLine = reader.readLine();
                    if (readLine == null) {
                        break;
                    }
                    appendLine(config.getBuffer(), readLine);
                    final String time = parsePingTime(readLine);
                    // Each reply overwrites the key, so it ends with the last reported time;
                    // summary lines without time= leave it unchanged.
                    if (time != null) {
                        config.setKey(time);
                    }
                }
                // waitFor blocks until ping exits; a nonzero exit clears any parsed time, so a
                // failed run never keeps a partial key.
                if (proc.waitFor() == 0) {
                    appendLine(config.getBuffer(), "exec cmd success:" + cmd);
                    config.setEnabled(true);
                } else {
                    appendLine(config.getBuffer(), "exec cmd fail.");
                    config.setKey(null);
                    config.setEnabled(false);
                }
                appendLine(config.getBuffer(), "exec finished.");
                proc.destroy();
            }
        } catch (IOException e) {
            if (proc != null) {
                proc.destroy();
            }
            // A failure before the reader exists returns at once; otherwise control falls through
            // to close the reader below.
            if (reader == null) {
                return config;
            }
        } catch (InterruptedException e2) {
            if (proc != null) {
                proc.destroy();
            }
            if (reader == null) {
                return config;
            }
        } catch (Throwable th) {
            if (proc != null) {
                proc.destroy();
            }
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e3) {
                }
            }
            // Other throwables are rethrown after the process is destroyed and the reader closed.
            throw th;
        }
        try {
            reader.close();
        } catch (IOException e3) {
        }
        return config;
    }

    private static void appendLine(final StringBuffer buffer, final String line) {
        // A null buffer means output is not collected.
        if (buffer != null) {
            buffer.append(line + "\n");
        }
    }
}
