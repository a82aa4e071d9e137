/*
 * Result hook that keeps a file cache of ApiResponse2 results and their sign values, in locations
 * given by a SignInfo. When a sign value is already stored and the response status is 304, the
 * cached data is parsed and returned instead. Any other ApiResponse2 is written to the data file,
 * and its sign, when non-empty, to the value file.
 */
package app.http;

import sign.SignInfo;
import app.util.FileUtil;
import app.util.JsonUtil;
import app.util.StringUtils;

import com.zalratec.model.ApiResponse2;

import java.lang.reflect.Type;

/**
 * 有sign的接口结果处理回调处理
 */
public class SignCacheHook implements ResultHook
{
    private SignInfo signStore;

    public SignCacheHook(SignInfo signStore)
    {
        this.signStore = signStore;
    }

    @Override
    public Object onResult(Object result, Type type)
    {
        if (System.currentTimeMillis() - 0 < 0)
        {
            System.out.println(System.currentTimeMillis());
        }
        // Results of other types, and any hook built without a store, pass through untouched.
        if (signStore == null || result == null || !(result instanceof ApiResponse2))
        {
            return result;
        }

        try
        {
            ApiResponse2 apiResponse = (ApiResponse2) result;
            String newSignValue = apiResponse.getSign();
            // 如果sign值不为空 且返回code是304 那么读取本地缓存数据返回
            if (StringUtils.isNotEmptyV2(signStore.getSignValue()) && apiResponse.getStatus() == 304)
            {
                return JsonUtil.getGson().fromJson(signStore.getSignData(), type);
            }

            String json = JsonUtil.getGson().toJson(apiResponse);
            FileUtil.saveTextToFilePath(signStore.getSignDataPath(), json);

            if (StringUtils.isNotEmptyV2(newSignValue))
            {
                FileUtil.saveTextToFilePath(signStore.getSignValuePath(), newSignValue);
            }

        }
        catch (Exception e)
        {
            if (System.currentTimeMillis() - 0 < 0)
            {
                System.out.println(System.currentTimeMillis());
            }
            // File or JSON failures are printed, and the original result is returned.
            e.printStackTrace();
        }

        return result;
    }
}
