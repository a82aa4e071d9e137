package app.http;

import java.lang.reflect.Type;

import okhttp3.Response;

/**
 * Implementations throw on failure, and ApiRequest lets that exception reach its caller.
 */
public interface ResponseParser
{
    /**
     * 解析结果
     *
     * @param response 请求结果
     * @param type     类型
     * @param url      请求的接口
     * @return 返回type对应结果
     * @throws Exception 错误直接抛出即可
     */
    <T> T parse(Response response, Type type, String url)
            throws Exception;
}
