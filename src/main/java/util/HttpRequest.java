package util;

import app.util.Http;

/**
 * Another name for {@link Http}: HttpRequest.HttpMethod is Http.HttpMethod.
 */
public interface HttpRequest extends Http {
}
