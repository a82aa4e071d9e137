/*
 * Declares one method through which an object supplies its parameters as a string-keyed map.
 */
package app.event;

import java.util.Map;

public interface ParamsSource {

    /**
     * 获取参数数据
     */
    Map<String, Object> buildParamsMap();
}
