package app.http;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * 参数过滤器
 */
public interface ParamFilter<T>
{
    /**
     * 参数过滤
     *
     * @param params 请求参数
     * @param url    请求接口url
     * @param type   返回值类型 如 Object.class
     */
    T filter(Map<String, Object> params, String url, Type type);
}
