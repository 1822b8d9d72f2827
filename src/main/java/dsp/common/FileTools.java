package dsp.common;

import java.io.File;

public class FileTools {
    /**
     * Creates the folder and any missing parents; an existing folder is left as it is.
     */
    public static void createDir(String path) {
        new File(path).mkdirs();
    }
}
