package dsp.common;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Shared logger and checks of the program.
 */
public class TestOptions {
    private static final TestOptions instance = new TestOptions();

    public final Logger logger = LoggerFactory.getLogger(TestOptions.class);

    public static TestOptions getInstance() {
        return instance;
    }

    /**
     * Unlike Java's assert, this check runs whether or not assertions are enabled.
     */
    public void assertion(boolean condition, String message) {
        if (!condition) {
            throw new AssertionError(message);
        }
    }
}
