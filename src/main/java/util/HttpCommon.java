package util;

import java.io.OutputStream;

import app.util.Http;

/**
 * Another name for {@link Http}: HttpCommon.HttpMethod is Http.HttpMethod.
 */
public interface HttpCommon extends Http {

    static void closeFileOutPutStream(OutputStream out) {
        app.util.HttpMethod.closeFileOutPutStream(out);
    }
}
