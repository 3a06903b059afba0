/*
 * Runs the system ping command for an address and turns its text output into a PingResult, either
 * directly through runPing or through pingAsync, which wraps that call in an AsyncLoader and
 * reports to a callback.
 */
package app.ping;

import app.callback.ResultCallback;
import app.common.LogUtils;
import app.ui3.AsyncLoader;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * 执行ping命令并解析输出。
 */
public class PingManager {
    private static PingResult runPing(String address, int number) throws Exception {
        ProcessBuilder processBuilder = new ProcessBuilder();
        processBuilder.command("ping", "-c", String.valueOf(number), address);
        // Error text from ping is merged into the same stream, so it reaches parseLine, which
        // ignores lines it does not recognise.
        processBuilder.redirectErrorStream(true);
        Process process = processBuilder.start();

        PingResult result = null;
        BufferedReader r = new BufferedReader(new InputStreamReader(process
                .getInputStream()));
        String line;
        while ((line = r.readLine()) != null) {
            LogUtils.log("UPPingManager " + line);
            // The result is created on the first output line, so a run that prints nothing returns
            // null.
            if (result == null) {
                result = new PingResult();
            }
            result.parseLine(line);
        }
        return result;
    }

    public static void pingAsync(final String address, final ResultCallback<PingResult> callback) {
        new AsyncLoader<PingResult>(){

            @Override
            public PingResult loadInBackground() {
                // call sync
                LogUtils.log("UPPingManager -----start address : " + address);
                PingResult result = null;
                try {
                    result = runPing(address, 10);
                    LogUtils.log("UPPingManager success");
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.log("UPPingManager error : " + e.getMessage());
                }
                return result;
            }

            @Override public void onResult(PingResult result) {
                if (callback != null) {
                    // A failed or silent run yields null, which is replaced by an empty PingResult
                    // so the callback always gets an object, with all its fields unset.
                    callback.onResult(result == null ? new PingResult() : result);
                }
            }

        }.start();

    }
}
