/*
 * Callback for a failed HTTP call, given its exception, url, params and method.
 */
package app.http;

import java.util.Map;

import app.util.Http;

public interface ErrorHandler
{
    <T> T onError(Exception e, String url, Map<String, Object> params, Http.HttpMethod method) throws Exception;
}
