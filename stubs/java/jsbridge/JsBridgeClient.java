// Stand-in for the JsBridge library's JsBridgeClient (not the vendor's code): a WebChromeClient
// that gives the page an object whose methods call the public static methods of a Java class
// (first parameter the WebView) through prompt().
package jsbridge;

import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.LinkedHashSet;
import java.util.Set;

public class JsBridgeClient extends WebChromeClient {
    private final String objName;
    private final Class<?> types;
    private final String js;

    public JsBridgeClient(String objName, Class types) {
        this.objName = objName;
        this.types = types;
        Set<String> names = new LinkedHashSet<>();
        for (Method m : types.getMethods()) {
            Class<?>[] p = m.getParameterTypes();
            if (Modifier.isStatic(m.getModifiers()) && p.length > 0 && p[0] == WebView.class) {
                names.add(m.getName());
            }
        }
        StringBuilder sb = new StringBuilder("javascript:(function(){if(window." + objName + ")return;var o={};");
        for (String n : names) {
            sb.append("o.").append(n).append("=function(){var a=Array.prototype.slice.call(arguments);")
                    .append("return prompt(JSON.stringify({obj:'").append(objName).append("',method:'")
                    .append(n).append("',args:a}));};");
        }
        js = sb.append("window.").append(objName).append("=o;})()").toString();
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if (newProgress > 25) {
            view.loadUrl(js);
        }
        super.onProgressChanged(view, newProgress);
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        try {
            JSONObject call = new JSONObject(message);
            if (!objName.equals(call.optString("obj"))) {
                return super.onJsPrompt(view, url, message, defaultValue, result);
            }
            JSONArray args = call.optJSONArray("args");
            int n = args == null ? 0 : args.length();
            for (Method m : types.getMethods()) {
                Class<?>[] p = m.getParameterTypes();
                if (!m.getName().equals(call.getString("method")) || p.length != n + 1 || p[0] != WebView.class) {
                    continue;
                }
                Object[] values = new Object[n + 1];
                values[0] = view;
                boolean fits = true;
                for (int i = 0; i < n && fits; i++) {
                    values[i + 1] = convert(args.isNull(i) ? null : args.get(i), p[i + 1]);
                    fits = values[i + 1] != null || !p[i + 1].isPrimitive();
                }
                if (fits) {
                    Object ret = m.invoke(null, values);
                    result.confirm(ret == null ? "" : String.valueOf(ret));
                    return true;
                }
            }
            result.confirm("");
            return true;
        } catch (Exception e) {
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }
    }

    private static Object convert(Object v, Class<?> t) {
        if (v == null) {
            return null;
        }
        if (t == String.class) {
            return v instanceof String ? v : null;
        }
        if (v instanceof Number) {
            Number num = (Number) v;
            if (t == int.class || t == Integer.class) return num.intValue();
            if (t == long.class || t == Long.class) return num.longValue();
            if (t == double.class || t == Double.class) return num.doubleValue();
            if (t == float.class || t == Float.class) return num.floatValue();
        }
        if (v instanceof Boolean && (t == boolean.class || t == Boolean.class)) {
            return v;
        }
        return t.isInstance(v) ? v : null;
    }
}
