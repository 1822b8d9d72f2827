/*
 * Joins the given parts into one path using the platform file separator.
 */
package dsp.common;

public class Calc {
    public static String fullfile(String... parts) {
        return String.join(SystemSettings.FILE_SEP, parts);
    }
}
