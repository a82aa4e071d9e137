/*
 * Defines what every API request must describe: the resolved URL and its prefix, the HTTP method,
 * headers, CSI and custom parameters, the payload, a verification map, encryption and JWT flags,
 * and a time interval. Subclasses supply these through the abstract methods. The class itself
 * holds the custom parameter map and the expected result Type. A static map shared by all
 * instances records the millisecond time of the last execution for each string id, and the
 * instance methods use the resolved URL as that id.
 */
package com.zalratec.model;

import app.util.Http;

import java.lang.reflect.Type;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 调用的接口请求基类
 *
 */
public abstract class ApiRequest {
    public static final String KEY_INVOKE_TIME_INTERVAL = "__KEY_INVOKE_TIME_INTERVAL__";
    /**
     * 执行请求的时间存储
     */
    private static final Map<String, String> invokeMap = new ConcurrentHashMap<>();

    /**
     * 自定义的一些参数
     */
    Map<String, Object> cbdParamMap;
    /**
     * 结果类型
     */
    private Type resultType;

    public void setResultType(Type resultType) {this.resultType = resultType;}

    public Type getResultType() {
        return resultType;
    }

    /**
     * 自定义参数的map<br>
     * 自定义的参数需要单独进行设置
     */
    public Map<String, Object> getCbdParamMap() {
        return cbdParamMap;
    }

    public void setCbdParamMap(Map<String, Object> cbdParamMap) {
        this.cbdParamMap = cbdParamMap;
    }

    /**
     * 获取csi参数的键值对
     *
     * @return - 键值对
     */
    public abstract Map<String, Object> getCSIParamMap();

    /**
     * 获取要进行发送的数据的键值对
     */
    public abstract Map<String, Object> getSendMap();


    /**
     * 获取url前缀
     */
    public abstract String getPrefixUrl();

    /**
     * 获取请求地址
     *
     * @return - 请求链接
     */
    public abstract String getUrl();

    /**
     * 获取请求方法
     *
     * @return - 请求方法
     */
    public abstract Http.HttpMethod getMethod();

    /**
     * 获取header值
     */
    public abstract Map<String, String> getHeaderMap();

    /**
     * 需要进行验证的数据
     *
     * @return - 需要验证的键值对
     */
    public abstract Map<String, String> getVerifyMap();

    /**
     * 是否需要加密发送
     *
     * @return 是否需要加密
     */
    public abstract boolean needEncryption();

    /**
     * 是否需要添加jwt认证
     */
    public abstract boolean isUseJWT();

    /**
     * 请求的时间间隔
     *
     * @return 时间间隔
     */
    public abstract long getTimeInterval();

    /**
     * 进行最后一次执行事件的设置
     */
    public final void setLastExecTime() {
        // Keyed by the resolved getUrl(), so two instances that resolve to the same URL share one
        // timestamp, and the later call overwrites the earlier one.
        setLastExecTime(getUrl());
    }

    /**
     * 获取最后执行的时间
     *
     * @return 最后执行时间
     */
    public final long getLastExecTime() {
        // Reads the same URL key that setLastExecTime() writes, so the two agree only while
        // getUrl() returns the same string for both calls.
        return getLastExecTime(getUrl());
    }

    /**
     * 设置最后一次执行时间
     *
     * @param id - 唯一id
     */
    public static void setLastExecTime(String id) {
        invokeMap.put(id, System.currentTimeMillis() + "");
    }

    /**
     * 获取最后执行时间
     *
     * @param id - 唯一id
     * @return - 最后执行时间
     */
    public static long getLastExecTime(String id) {
        // An id that was never recorded yields 0, so an unseen URL reads as 0 instead of throwing.
        long time = 0;
        if (invokeMap.containsKey(id))
            time = Long.parseLong(invokeMap.get(id));

        return time;
    }
}
