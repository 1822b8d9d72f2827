/*
 * Holds the working directory and the platform file separator as shared constants.
 */
package dsp.common;

import java.io.File;

public class SystemSettings {
    public static final String WORK_DIR = System.getProperty("user.dir");
    public static final String FILE_SEP = File.separator;
}
