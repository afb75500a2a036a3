package com;

import java.util.Locale;

public class StringUtils {

    /**
     * Appends the stamp and the extension to the prefix, e.g. ".../Trim_clip_" + stamp + ".mp4".
     */
    public static String buildOutputPath(StringBuilder prefix, String stamp, String extension) {
        return prefix.append(stamp).append(extension).toString();
    }

    /**
     * Gives the prefix and the seconds as an ffmpeg time: 90.5 gives "00:01:30.500".
     */
    public static String formatTime(String prefix, float seconds) {
        int hours = (int) (seconds / 3600);
        int minutes = (int) (seconds % 3600 / 60);
        return prefix + String.format(Locale.US, "%02d:%02d:%06.3f", hours, minutes, seconds % 60);
    }
}
