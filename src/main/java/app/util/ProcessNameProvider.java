/*
 * Finds the current process name and caches it in a static field. On Android P and later it asks
 * Application. On older versions it reads the first line of /proc/<pid>/cmdline.
 */
package app.util;

import android.app.Application;
import android.os.Build;
import android.os.StrictMode;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

import app.common.Preconditions;

public class ProcessNameProvider {
    private static int pid = 0;
    private static String processName;

    public static String getProcessName() {
        // A null result is not cached, so a failed read is tried again on the next call.
        if (processName == null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                processName = Application.getProcessName();
            } else {
                // The pid is cached on its own and fetched only while it is still 0.
                if (pid == 0) {
                    pid = android.os.Process.myPid();
                }
                if (pid > 0) {
                    BufferedReader br = null;
                    try {
                        String filePath = "/proc/" + pid + "/cmdline";
                        // Disk reads are allowed only while the file is opened. The previous
                        // StrictMode policy is then restored even if opening throws.
                        StrictMode.ThreadPolicy old = StrictMode.allowThreadDiskReads();
                        try {
                            br = new BufferedReader(new FileReader(filePath));
                        } finally {
                            StrictMode.setThreadPolicy(old);
                        }
                        String line = br.readLine();
                        // At end of file readLine returns null. Either the check or trim then
                        // fails, and the catch below leaves processName null.
                        Preconditions.checkNotNull(line);
                        processName = line.trim();
                    } catch (IOException | NullPointerException ignored) {
                        // 何もしない
                    } finally {
                        // Runs on every path, including after a failed open or read.
                        IoUtils.closeQuietly(br);
                    }
                }
            }
        }
        return processName;
    }
}
