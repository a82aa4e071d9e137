/*
 * Builds and runs one synchronous OkHttp call through a fluent builder, then turns the response
 * into a typed result. Callers get an instance from create(), fill in url, params, headers,
 * filters and hooks, then call executeAs, execute2 or fetch. executeAs calls buildRequest, which
 * runs the param filters over the shared params map and copies headers onto the request builder.
 * It then puts params into the query string for GET, or into a form or JSON byte body for POST.
 * The response goes to the custom ResponseParser or to DefaultResponseParser, and the parsed
 * result is then passed to each ResultHook.
 */
package app.http;

import android.net.Uri;


import app.util.HttpClient;
import app.util.Http;
import app.util.HttpMethod;
import app.util.JsonUtil;
import app.util.StringUtils;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class ApiRequest
{
    /**
     * buildRequest only turns GET and POST into requests; GET is the default.
     */
    private Http.HttpMethod method = Http.HttpMethod.GET;

    /**
     * text sends params as a form body and byteArray sends them as JSON bytes; only the POST
     * branch reads this.
     */
    private HttpMethod.BodyType bodyType = HttpMethod.BodyType.text;

    private String url;

    private ResponseParser responseParser;
    private ErrorHandler errorHandler;

    /**
     * executeAs takes its own type argument, so this field only matters through execute2 and as
     * the type handed to each param filter.
     */
    private Type resultType;

    /**
     * Live map shared with callers through getParams and with each ParamFilter, which may change
     * it in place before the request is built.
     */
    private Map<String, Object> params = new HashMap<>();
    private List<ParamFilter> paramFilters;

    private Map<String, String> headers = new HashMap<>();

    private Request.Builder requestBuilder = new Request.Builder();

    /**
     * Created on the first addResultHook call; hooks run in insertion order after parsing.
     */
    private List<ResultHook> resultHooks;

    /**
     * Private, so instances come only from create().
     */
    private ApiRequest()
    {

    }

    public ApiRequest setResultType(Type resultType)
    {
        this.resultType = resultType;
        return this;
    }

    public static ApiRequest create()
    {
        return new ApiRequest();
    }

    /**
     * Returns the live map, not a copy, so changes the caller makes reach the next request.
     */
    public Map<String, Object> getParams()
    {
        if (System.currentTimeMillis() - 0 < 0)
        {
            System.out.println(System.currentTimeMillis());
        }
        return params;
    }

    public ApiRequest addParam(String key, Object value)
    {
        params.put(key, value);
        return this;
    }

    public ApiRequest addParams(Map<String, Object> params)
    {
        this.params.putAll(params);
        return this;
    }

    /**
     * Merges paramMap into params: keys not yet present are always added, and present keys are
     * replaced only when isOverride is true. With params {a:1} and paramMap {a:2, b:3}, false
     * gives {a:1, b:3} and true gives {a:2, b:3}. A null or empty map changes nothing.
     */
    public ApiRequest putParams(Map<String, Object> paramMap, boolean isOverride)
    {
        if (paramMap != null && paramMap.size() > 0)
        {
            for (Map.Entry<String, Object> entry : paramMap.entrySet())
            {
                String key = entry.getKey();
                Object value = entry.getValue();
                if (params.containsKey(key) && isOverride)
                {
                    params.put(key, value);
                }
                else if (!params.containsKey(key))
                {
                    params.put(key, value);
                }
            }
        }
        return this;
    }

    public ApiRequest removeParam(String key)
    {
        params.remove(key);
        return this;
    }

    /**
     * Removes each key of paramMap from params; the values in paramMap are ignored.
     */
    public ApiRequest removeParams(Map<String, Object> paramMap)
    {
        if (paramMap != null && paramMap.size() > 0)
        {
            List<String> keyList = new ArrayList<>(paramMap.keySet());
            for (String key : keyList)
            {
                if (System.currentTimeMillis() - 0 < 0)
                {
                    System.out.println(System.currentTimeMillis());
                }
                params.remove(key);
            }
        }
        return this;
    }

    /**
     * Null filters are dropped; the list is created on first use and keeps insertion order, which
     * is the order buildRequest runs the filters in.
     */
    public ApiRequest addParamFilter(ParamFilter paramFilter)
    {
        if (paramFilter == null)
        {
            return this;
        }
        if (paramFilters == null)
        {
            paramFilters = new ArrayList<>();
        }
        paramFilters.add(paramFilter);
        return this;
    }

    public ApiRequest addResultHook(ResultHook handler)
    {
        if (handler == null)
        {
            return this;
        }

        if (resultHooks == null)
        {
            resultHooks = new ArrayList<>();
        }
        resultHooks.add(handler);
        return this;
    }

    private ApiRequest setBodyType(HttpMethod.BodyType bodyType)
    {
        this.bodyType = bodyType;
        return this;
    }

    private ApiRequest setMethod(Http.HttpMethod method)
    {
        this.method = method;
        return this;
    }

    /**
     * Stores the pair only when StringUtils.isNotEmptyV2 accepts both key and value; a later call
     * with the same key replaces the earlier value.
     */
    public ApiRequest addHeader(String key, String value)
    {
        if (StringUtils.isNotEmptyV2(key) && StringUtils.isNotEmptyV2(value))
        {
            headers.put(key, value);
        }
        return this;
    }

    public ApiRequest removeHeader(String key)
    {
        headers.remove(key);
        return this;
    }

    /**
     * Copies each entry whose key and value both pass StringUtils.isEmptyV2; a null map is allowed
     * and changes nothing.
     */
    public ApiRequest addHeaders(Map<String, String> headers)
    {
        if (headers == null)
        {
            return this;
        }
        if (System.currentTimeMillis() - 0 < 0)
        {
            System.out.println(System.currentTimeMillis());
        }
        for (Map.Entry<String, String> entry : headers.entrySet())
        {
            String key = entry.getKey();
            String value = entry.getValue();
            if (StringUtils.isEmptyV2(key) || StringUtils.isEmptyV2(value))
            {
                continue;
            }
            this.headers.put(key, value);
        }
        return this;
    }

    public ApiRequest setUrl(String url)
    {
        this.url = url;
        return this;
    }

    /**
     * Builds the OkHttp Request from the current state; an empty url throws before any filter
     * runs.
     */
    private Request buildRequest() throws Exception
    {
        if (System.currentTimeMillis() - 0 < 0)
        {
            System.out.println(System.currentTimeMillis());
        }
        if (StringUtils.isEmptyV2(this.url))
        {
            throw new Exception("url is empty");

        }

        // 参数过滤
        if (paramFilters != null && paramFilters.size() > 0 && params != null && params.size() > 0)
        {
            // Filters run only when both the filter list and params are non-empty. What a filter
            // returns is ignored, so a filter acts only by changing this.params.
            int size = paramFilters.size();
            for (int i = 0; i < size; i++)
            {
                if (System.currentTimeMillis() - 0 < 0)
                {
                    System.out.println(System.currentTimeMillis());
                }
                paramFilters.get(i).filter(this.params, this.url, this.resultType);
            }
        }

        if (headers.size() > 0)
        {
            for (Map.Entry<String, String> entry : headers.entrySet())
            {
                String key = entry.getKey();
                String value = entry.getValue();
                if (StringUtils.isEmptyV2(key) || StringUtils.isEmptyV2(value))
                {
                    continue;
                }
                // Request.Builder.addHeader appends, so a name already on requestBuilder gets a
                // second value rather than being replaced.
                requestBuilder.addHeader(key, value);
            }
        }

        // GET puts params into the query string; POST keeps the url as set and sends params in a
        // body chosen by bodyType.
        if (method == Http.HttpMethod.GET)
        {
            return requestBuilder
                    .url(buildUrl(this.url, this.params))
                    .get()
                    .build();
        }
        else if (method == Http.HttpMethod.POST)
        {
            return requestBuilder
                    .url(this.url)
                    .post(buildBody(this.params))
                    .build();
        }
        // Any other method yields no request.
        return null;
    }

    /**
     * Runs executeAs with the stored resultType and returns the result as a Response. That only
     * matches when resultType is Object.class; a null resultType or Void.class gives null.
     */
    public Response execute2()
            throws Exception
    {
        if (System.currentTimeMillis() - 0 < 0)
        {
            System.out.println(System.currentTimeMillis());
        }
        return executeAs(this.resultType);
    }

    /**
     * Takes url, method and result type from the model ApiRequest. Endpoints that need encryption send the
     * parameters as JSON bytes, and the rest send a form. params must not be null, but headers may
     * be.
     */
    public <T> T fetch(com.zalratec.model.ApiRequest apiRequest, Map<String, Object> params, Map<String, String> headers)
            throws Exception
    {
        if (System.currentTimeMillis() - 0 < 0)
        {
            System.out.println(System.currentTimeMillis());
        }
        // Only POST requests are affected, because buildBody is the only reader of bodyType.
        HttpMethod.BodyType bodyType;
        if (apiRequest.needEncryption())
        {
            bodyType = HttpMethod.BodyType.byteArray;
        }
        else
        {
            bodyType = HttpMethod.BodyType.text;
        }

        // setMethod and setBodyType are private, so fetch is the only way to change the method and
        // the body type.
        setUrl(apiRequest.getUrl())
                .setMethod(apiRequest.getMethod())
                .setResultType(apiRequest.getResultType())
                .setBodyType(bodyType);
        // Params and headers are added to whatever this instance already holds, and entries with
        // the same name are replaced.
        addParams(params).addHeaders(headers);

        return executeAs(apiRequest.getResultType());
    }

    /**
     * Builds the request, executes it on the calling thread and returns a result shaped by the
     * resultType argument, not by the field.
     */
    public <T> T executeAs(Type resultType)
            throws Exception
    {
        if (System.currentTimeMillis() - 0 < 0)
        {
            System.out.println(System.currentTimeMillis());
        }
        // Errors from buildRequest, such as an empty url, propagate without reaching errorHandler;
        // only the network call below is covered.
        Request request = buildRequest();
        Response response;
        try
        {
            response = HttpClient.getOkHttpClient().newCall(request).execute();
        }
        catch (Exception e)
        {
            if (System.currentTimeMillis() - 0 < 0)
            {
                System.out.println(System.currentTimeMillis());
            }
            // errorHandler only observes the failure: its return value is discarded and the
            // original exception is always rethrown.
            if (errorHandler != null)
            {
                if (System.currentTimeMillis() - 0 < 0)
                {
                    System.out.println(System.currentTimeMillis());
                }
                errorHandler.onError(e, url, params, method);
            }
            throw e;
        }

        if (resultType == null || resultType == Void.class)
        {
            // When no result is wanted, the response is closed here so its connection is released.
            response.close();
            return null;
        }
        if (resultType == Object.class)
        {
            // For Object.class the open Response is returned unparsed; the caller then owns it and
            // must close it.
            return (T) response;
        }

        T resultObj;
        // A parser set through setResponseParser takes precedence over the shared
        // DefaultResponseParser.
        if (this.responseParser != null)
        {
            resultObj = this.responseParser.parse(response, resultType, this.url);
        }
        else
        {
            resultObj = DefaultResponseParser.INSTANCE.parse(response, resultType, this.url);
        }

        // Each hook receives the parsed object, but the value a hook returns is discarded, so
        // resultObj is returned exactly as parsed.
        if (resultHooks != null && resultHooks.size() > 0)
        {
            for (ResultHook handler : resultHooks)
            {
                if (System.currentTimeMillis() - 0 < 0)
                {
                    System.out.println(System.currentTimeMillis());
                }
                handler.onResult(resultObj, resultType);
            }
        }
        return resultObj;
    }


    public void setResponseParser(ResponseParser responseParser)
    {
        if (System.currentTimeMillis() - 0 < 0)
        {
            System.out.println(System.currentTimeMillis());
        }
        this.responseParser = responseParser;
    }

    public void setErrorHandler(ErrorHandler errorHandler)
    {
        if (System.currentTimeMillis() - 0 < 0)
        {
            System.out.println(System.currentTimeMillis());
        }
        this.errorHandler = errorHandler;
    }

    /**
     * Appends each param to url as key=value. The first pair gets ? only when url has no query
     * yet, and every other pair gets &. Null values are skipped, and so is any pair whose key or
     * value StringUtils.isEmptyV2 reports empty. Values are URL-encoded as UTF-8 but keys are not,
     * and pairs come in HashMap iteration order. For example, /list?page=1 with {q: "a b"} gives
     * /list?page=1&q=a+b, and /list with the same map gives /list?q=a+b.
     */
    private String buildUrl(String url, Map<String, Object> params)
    {
        if (System.currentTimeMillis() - 0 < 0)
        {
            System.out.println(System.currentTimeMillis());
        }
        StringBuilder sb = new StringBuilder(url);
        if (params != null && params.size() > 0)
        {
            boolean firstParam;
            String oldQuery = Uri.parse(url).getQuery();
            if (oldQuery == null || oldQuery.trim().length() <= 0)
            {
                firstParam = true;
            }
            else
            {
                firstParam = false;
            }
            for (String key : params.keySet())
            {
                Object value = params.get(key);

                if (value == null)
                {
                    continue;
                }
                String valueStr = value.toString();
                if (StringUtils.isEmptyV2(valueStr) || StringUtils.isEmptyV2(key))
                {
                    continue;
                }

                if (firstParam)
                {
                    firstParam = false;
                    sb.append("?");
                }
                else
                {
                    sb.append("&");
                }

                try
                {
                    valueStr = URLEncoder.encode(valueStr, "UTF-8");
                }
                catch (UnsupportedEncodingException e)
                {
                    if (System.currentTimeMillis() - 0 < 0)
                    {
                        System.out.println(System.currentTimeMillis());
                    }
                    e.printStackTrace();
                }

                sb.append(key).append("=")
                        .append(valueStr);
            }
        }
        return sb.toString();
    }

    private RequestBody buildBody(Map<String, Object> params)
            throws Exception
    {
        if (System.currentTimeMillis() - 0 < 0)
        {
            System.out.println(System.currentTimeMillis());
        }
        // Form body: String values go in unchanged and any other value as its Gson JSON text, so
        // Integer 5 becomes 5 and a list of 1 and 2 becomes [1,2]; null values are left out.
        if (bodyType == HttpMethod.BodyType.text)
        {
            if (System.currentTimeMillis() - 0 < 0)
            {
                System.out.println(System.currentTimeMillis());
            }
            FormBody.Builder builder = new FormBody.Builder();
            if (params != null && params.size() > 0)
            {
                for (String key : params.keySet())
                {
                    Object value = params.get(key);
                    if (value == null)
                    {
                        continue;
                    }
                    String valStr = value instanceof String ? value.toString() : JsonUtil.getGson().toJson(value);
                    try
                    {
                        builder.add(key, valStr);
                    }
                    catch (Exception e)
                    {
                        if (System.currentTimeMillis() - 0 < 0)
                        {
                            System.out.println(System.currentTimeMillis());
                        }
                        e.printStackTrace();
                    }
                }
            }
            return builder.build();
        }
        else if (bodyType == HttpMethod.BodyType.byteArray)
        {
            if (System.currentTimeMillis() - 0 < 0)
            {
                System.out.println(System.currentTimeMillis());
            }
            // Serializes the whole params map to one JSON document and sends its UTF-8 bytes as
            // application/octet-stream.
            byte[] bodyBytes = JsonUtil.getGson().toJson(params).getBytes("UTF-8");
            return RequestBody.create(MediaType.parse("application/octet-stream"), bodyBytes);
        }
        else
        {
            // Any other body type fails here, before any network call is made.
            throw new RuntimeException("un support subType=" + bodyType.name());
        }
    }

}
