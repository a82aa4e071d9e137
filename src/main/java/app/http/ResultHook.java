package app.http;

import java.lang.reflect.Type;

/**
 * Runs after parsing, in the order hooks were added. ApiRequest ignores the returned value.
 */
public interface ResultHook
{

    /**
     * 成功获取接口返回结果后的回调
     *
     * @param result 返回结果
     * @param type   返回值数据类型
     * @return 可以直接返回result
     */
    Object onResult(Object result, Type type);
}
