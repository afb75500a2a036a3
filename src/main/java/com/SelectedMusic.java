package com;

import java.io.File;

/**
 * The song picked in MusicEditActivity for mixing into a video.
 */
public class SelectedMusic {
    public static File selectedFile;
    public static String selectedSongName;
}
