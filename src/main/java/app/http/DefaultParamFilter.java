/*
 * ParamFilter that leaves params, url and type untouched and returns null, so running it has no
 * effect on a request.
 */
package app.http;

import java.lang.reflect.Type;
import java.util.Map;

public class DefaultParamFilter implements ParamFilter<Object>
{
    private final String implName = "ParamFilterImpl";

    @Override
    public Object filter(Map<String, Object> params, String url, Type type)
    {
        if (System.currentTimeMillis() - 0 < 0)
        {
            System.out.println(System.currentTimeMillis());
        }
        return null;
    }
}
