// Part of the backend stand-in: starts it once for a test run (surefire listener), on a free
// loopback port, and points the app at it through the system property reader.server.
package stubs.server;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

public class BackendListener extends RunListener {
    @Override
    public void testRunStarted(Description description) throws Exception {
        if (System.getProperty("reader.server") == null) {
            System.setProperty("reader.server", Backend.start(0));
        }
    }
}
