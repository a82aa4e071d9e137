package app.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import app.api.ImageUrlUtil;

import java.io.InputStream;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The app's one OkHttp client and the small helpers around it. Every request it sends goes to
 * the backend set by {@link ImageUrlUtil#getHostPrefix()}: a URL to any other host is sent there
 * as {@code <server>/<host>/<path>}.
 */
public class HttpClient {

    private static volatile OkHttpClient client;

    public static OkHttpClient getOkHttpClient() {
        if (client == null) {
            synchronized (HttpClient.class) {
                if (client == null) {
                    client = new OkHttpClient.Builder()
                            .connectTimeout(15, TimeUnit.SECONDS)
                            .readTimeout(30, TimeUnit.SECONDS)
                            .addInterceptor(chain -> {
                                Request request = chain.request();
                                String url = request.url().toString();
                                String routed = ImageUrlUtil.toImageUrl(url);
                                if (!routed.equals(url)) {
                                    request = request.newBuilder().url(routed).build();
                                }
                                return chain.proceed(request);
                            })
                            .build();
                }
            }
        }
        return client;
    }

    /**
     * GET puts params in the query, POST sends them as a form. Null values are left out.
     */
    public static Request buildRequest(String url, Http.HttpMethod method, Map<String, ?> params,
                                       Map<String, String> headers) {
        Request.Builder builder = new Request.Builder();
        if (method == Http.HttpMethod.POST) {
            FormBody.Builder form = new FormBody.Builder();
            if (params != null) {
                for (Map.Entry<String, ?> e : params.entrySet()) {
                    if (e.getKey() != null && e.getValue() != null) {
                        form.add(e.getKey(), toText(e.getValue()));
                    }
                }
            }
            builder.url(url).post(form.build());
        } else {
            builder.url(appendParams(url, params)).get();
        }
        if (headers != null) {
            for (Map.Entry<String, String> e : headers.entrySet()) {
                if (e.getKey() != null && e.getValue() != null) {
                    builder.addHeader(e.getKey(), e.getValue());
                }
            }
        }
        return builder.build();
    }

    /**
     * Sends the request. With a null type the open Response is returned (the caller closes it);
     * otherwise the body is read as text (String), a picture (Bitmap) or JSON of that type, and a
     * status other than 2xx throws.
     */
    public static Object execute(Request request, Type type) throws Exception {
        Response response = getOkHttpClient().newCall(request).execute();
        if (type == null) {
            return response;
        }
        try {
            if (!response.isSuccessful()) {
                throw new Exception("respCode=" + response.code() + ",url=" + request.url());
            }
            ResponseBody body = response.body();
            if (body == null) {
                return null;
            }
            if (type == String.class) {
                return body.string();
            }
            if (type == Bitmap.class) {
                try (InputStream in = body.byteStream()) {
                    return BitmapFactory.decodeStream(in);
                }
            }
            return JsonUtil.getGson().fromJson(body.charStream(), type);
        } finally {
            response.close();
        }
    }

    /**
     * Adds the params to the url's query, URL-encoded. Text values go as they are, other values
     * (numbers, lists of ids...) as JSON, except that numbers and booleans are plain. Null values
     * are left out.
     */
    public static String appendParams(String url, Map<String, ?> params) {
        if (url == null || params == null || params.isEmpty()) {
            return url;
        }
        HttpUrl httpUrl = HttpUrl.parse(url);
        if (httpUrl != null) {
            HttpUrl.Builder builder = httpUrl.newBuilder();
            for (Map.Entry<String, ?> e : params.entrySet()) {
                if (e.getKey() != null && e.getValue() != null) {
                    builder.addQueryParameter(e.getKey(), toText(e.getValue()));
                }
            }
            return builder.build().toString();
        }
        StringBuilder sb = new StringBuilder(url);
        boolean first = !url.contains("?");
        for (Map.Entry<String, ?> e : params.entrySet()) {
            if (e.getKey() == null || e.getValue() == null) {
                continue;
            }
            sb.append(first ? '?' : '&');
            first = false;
            try {
                sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(toText(e.getValue()), "UTF-8"));
            } catch (Exception ex) {
                sb.append(e.getKey()).append('=').append(toText(e.getValue()));
            }
        }
        return sb.toString();
    }

    private static String toText(Object value) {
        if (value instanceof String || value instanceof Number || value instanceof Boolean
                || value instanceof Character || value instanceof Enum) {
            return String.valueOf(value);
        }
        return JsonUtil.getGson().toJson(value);
    }
}
