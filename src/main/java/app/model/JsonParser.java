package app.model;

import app.util.JsonUtil;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Turns the body of an okhttp reply into the given type with the app's Gson.
 */
public class JsonParser {

    private static final JsonParser DEFAULT = new JsonParser();

    public static JsonParser getDefaultInstance() {
        return DEFAULT;
    }

    /**
     * Reads and closes the body. A null reply or an empty body gives null; a reply outside
     * 200-299 throws an IOException naming the HTTP code.
     */
    public Object handResposne(Response response, Type type) throws IOException {
        if (response == null) {
            return null;
        }
        try {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code());
            }
            ResponseBody body = response.body();
            if (body == null) {
                return null;
            }
            String text = body.string();
            if (text == null || text.length() == 0) {
                return null;
            }
            return JsonUtil.getGson().fromJson(text, type);
        } finally {
            response.close();
        }
    }
}
