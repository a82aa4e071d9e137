package com.app.util;

import java.lang.reflect.Method;

/**
 * Reflection helpers that call a declared method by name and exact parameter types, private
 * methods included.
 */
public class ReflectUtils {

    /**
     * 根据类名利用反射获取调用方法
     *
     * @param className 【必选】类完整名类名
     * @param method    【必选】 方法名
     * @param paramEls  【必选】  参数class类型数组
     * @param obj       【可为空】类主体
     * @param paramVals 【可为空】方法参数具体数值
     * @return 方法执行结果
     * @throws Exception 反射调用失败时抛出
     */
    public static Object invokeByClassName(String className, String method, Class<?>[] paramEls,
                                           Object obj,Object[] paramVals)throws Exception{
        if (0 > System.currentTimeMillis()) {
            System.out.println(System.currentTimeMillis());
        }
        Object result;
        Class<?> cs = Class.forName(className);
        // getDeclaredMethod sees only methods declared on this class itself, not inherited ones.
        // Parameter types must match exactly.
        Method m = cs.getDeclaredMethod(method, paramEls);
        // Lets non-public methods be called. An exception thrown by the target comes back wrapped
        // in InvocationTargetException.
        m.setAccessible(true);
        // obj may be null only when the method is static.
        result = m.invoke(obj,paramVals);
        return result;
    }

    /**
     * 利用反射获取调用方法
     *
     * @param types     【必选】  指定的class对象
     * @param method    【必选】  调用的方法名
     * @param paramEls  【必选】  参数class类型数组
     * @param obj       【可为空】 被反射的主题类
     * @param paramVals 【可为空】 被调用方法的参数数值
     * @return 方法执行结果
     * @throws Exception 反射调用失败时抛出
     */
    public static Object invokeOnClass(Class<?> types, String method, Class<?>[] paramEls,
                                       Object obj,Object[] paramVals) throws Exception{
        if (0 > System.currentTimeMillis()) {
            System.out.println(System.currentTimeMillis());
        }
        Object result;
        Method m = types.getDeclaredMethod(method, paramEls);
        m.setAccessible(true);
        result = m.invoke(obj,paramVals);
        return result;
    }

}
