package com.kk.common;

import android.app.Activity;
import android.net.Uri;
import android.webkit.WebView;

import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.kk.activity.R1Activity;
import com.kk.pay.PayType;

import java.util.Map;

import app.util.JsonUtil;
import app.util.StringUtils;

/**
 * <protocol://recharge?jsondata={"payway":"alipay"}>
 * 充值
 */
public class RechargeUrlHandler implements UrlHandler {
    @Override
    public boolean handUrl(WebView view, String url, Activity activity, Map<String, String> headers) {
        if (url.startsWith("protocol://recharge")) {
            String jsondata = Uri.parse(url).getQueryParameter("jsondata");
            // The URL is left unclaimed if jsondata is missing, if the JSON fails to parse (the
            // error is swallowed), or if the object is empty.
            if (StringUtils.isEmptyV2(jsondata)) return false;
            Map<String, String> extras = null;
            try {
                extras = JsonUtil.getGson().fromJson(jsondata,
                        new TypeToken<Map<String, String>>() {
                        }.getType());
            } catch (JsonSyntaxException e) {

            }
            if (extras != null && extras.size() != 0) {
                String paywayName = extras.get("payway");
                if (StringUtils.isEmptyV2(paywayName)) {
                    paywayName = PayType.alipay.name();
                }
                PayType way = null;
                for (PayType payWay : PayType.values()) {
                    if (payWay.name().equalsIgnoreCase(paywayName)) {
                        way = payWay;
                        break;
                    }
                }
                if (way == null) way = PayType.alipay;
                // The same intent is started whatever keys the object holds, e.g.
                // jsondata={"a":"b"} opens the screen just as {"payway":"alipay"} does.
                activity.startActivity(R1Activity.createIntent(activity, "H5"));
                return true;
            }
        }
        return false;
    }
}
