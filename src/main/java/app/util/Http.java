package app.util;

/**
 * Home of the one HTTP method enum. HttpConfig, HttpRequestConfig, util.HttpRequest and
 * util.HttpCommon extend this interface, so their nested HttpMethod is this same type.
 */
public interface Http {
    enum HttpMethod {
        GET, POST
    }
}
