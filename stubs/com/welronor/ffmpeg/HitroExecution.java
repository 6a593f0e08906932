// Stand-in for the maker's ffmpeg library (com.welronor.ffmpeg). Not the real library: it runs
// Debian's /usr/bin/ffmpeg as a separate process and does the real conversion.
package com.welronor.ffmpeg;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds an ffmpeg command line from the caller's arguments and runs it as a child process that
 * has no input and whose error output is merged into its normal output. It then waits for that
 * process to exit before returning its verdict.
 */
public class HitroExecution {

    /**
     * args[0] is the program name ("ffmpeg") and is replaced by /usr/bin/ffmpeg; the rest are passed
     * as they are, except that each "pipe:N" becomes this JVM's open file /proc/<pid>/fd/N. Returns
     * true when ffmpeg exits with 0, false on any failure.
     */
    public static boolean runInternalCode(String[] args, Context context) {
        try {
            String fdDir = "/proc/" + ProcessHandle.current().pid() + "/fd/";
            List<String> command = new ArrayList<>();
            command.add("/usr/bin/ffmpeg");
            for (int i = 1; i < args.length; i++) {
                String arg = args[i];
                if (arg.startsWith("pipe:")) {
                    command.add(fdDir + arg.substring("pipe:".length()));
                } else {
                    command.add(arg);
                }
            }
            ProcessBuilder builder = new ProcessBuilder(command);
            builder.redirectErrorStream(true);
            builder.redirectInput(ProcessBuilder.Redirect.from(new File("/dev/null")));
            Process process = builder.start();
            // Drains the output so ffmpeg never blocks on a full pipe; the text is logged on failure.
            StringBuilder output = new StringBuilder();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    output.append(line).append('\n');
                }
            }
            int exitCode = process.waitFor();
            if (exitCode != 0) {
                Log.w("HitroExecution", "ffmpeg exited with " + exitCode + "\n" + output);
                return false;
            }
            return true;
        } catch (Exception e) {
            Log.w("HitroExecution", "ffmpeg could not run", e);
            return false;
        }
    }
}
