package app.util;

/**
 * Another name for {@link Http}: HttpConfig.HttpMethod is Http.HttpMethod.
 */
public interface HttpConfig extends Http {
}
