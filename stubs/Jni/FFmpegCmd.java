/*
 * Stand-in for the native FFmpeg library, which can't run here: it runs the same argument list
 * with Debian's ffmpeg program (cmds[0] is "ffmpeg") and tells the listener how that ended.
 */
package Jni;

import android.os.Handler;
import android.os.Looper;

import java.io.File;

public class FFmpegCmd {
    public float duration;

    public interface OnExecListener {
        void onSuccess();

        void onFailure();
    }

    /**
     * Takes the clip's length in seconds.
     */
    public FFmpegCmd(float duration) {
        this.duration = duration;
    }

    /**
     * Runs ffmpeg off the calling thread; the listener hears on the main thread, success when the
     * exit code is 0.
     */
    public static void exec(final String[] cmds, final OnExecListener listener) {
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean success;
                try {
                    success = new ProcessBuilder(cmds).redirectErrorStream(true)
                            .redirectInput(new File("/dev/null"))
                            .redirectOutput(ProcessBuilder.Redirect.DISCARD).start().waitFor() == 0;
                } catch (Exception e) {
                    success = false;
                }
                final boolean ended = success;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (ended) {
                            listener.onSuccess();
                        } else {
                            listener.onFailure();
                        }
                    }
                });
            }
        }).start();
    }
}
