package app.util;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Turns exceptions into text for logs and reports.
 */
public class ExceptionUtil {

    public static String getStackTrace(Throwable t) {
        if (t == null) {
            return "";
        }
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        t.printStackTrace(pw);
        pw.flush();
        return sw.toString();
    }

    /**
     * The message of the exception, or its class name when it has none.
     */
    public static String getErrorMessage(Exception e) {
        if (e == null) {
            return "";
        }
        String msg = e.getMessage();
        return msg == null || msg.length() == 0 ? e.getClass().getName() : msg;
    }
}
