package app.util;

import java.io.OutputStream;

/**
 * Body kinds of app.http.ApiRequest and a quiet stream close. The request method itself is
 * {@link Http.HttpMethod}.
 */
public class HttpMethod {

    public enum BodyType {
        text, byteArray
    }

    /**
     * Flushes and closes; a null stream or a failing close is ignored.
     */
    public static void closeFileOutPutStream(OutputStream out) {
        if (out == null) {
            return;
        }
        try {
            out.flush();
        } catch (Exception ignored) {
        }
        try {
            out.close();
        } catch (Exception ignored) {
        }
    }
}
