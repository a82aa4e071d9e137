package app.util;

/**
 * Another name for {@link Http}: HttpRequestConfig.HttpMethod is Http.HttpMethod.
 */
public interface HttpRequestConfig extends Http {
}
