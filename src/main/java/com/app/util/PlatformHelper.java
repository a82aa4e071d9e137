package com.app.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import app.resource.manager.ThemeManager;
import app.util.StringUtils;

import com.kk.activity.MainActivityV2;
import com.kk.base.SupperApplication;
import com.zalratec.model.AppConfig;
import com.zalratec.model.Book;
import com.kk.service.SettingService;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * Grab bag of static helpers: SDK version checks, status bar styling, analytics events, pay and
 * invitation page routing, and Oppo push calls made through reflection.
 */
public class PlatformHelper {
	
	/**是否系统版本大于等于Android5.0*/
    public static boolean isLollipopOrLater() {
    	if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /**是否系统版本大于等于Android6.0*/
    public static boolean isMarshmallowOrLater() {
    	if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**是否系统版本大于等于Android10*/
    public static boolean isQOrLater() {
    	if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }
    
    /**是否系统版本大于等于Android8*/
    public static boolean isAndroidOOrLater() {
    	if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    public static void setTranslucentStatus(Window window) {
    	if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
        // Below API 21 this does nothing. The translucent flags are cleared because
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS and a custom status bar color do not take effect while
        // they are set.
        if (isLollipopOrLater()) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                        | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            // The layout flags let content draw behind the status bar, so callers must pad for
            // getStatusBarHeight themselves.
            window.getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
    }

    public static int getGrayTextColor() {
    	if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
        return 0xffb2b2b2;
    }

    public static int getDarkTextColor() {
    	if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
        return 0xff9a9a9a;
    }

    public static int getLightTextColor() {
    	if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
        return 0xffa3865a;
    }

    public static int getShadowColor() {
    	if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
        return 0x4d000000;
    }

    public static int getStatusBarColor() {
    	if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
        return getThemeStatusBarColor(false);
    }

    public static int getStatusBarColor(boolean background) {
        return getThemeStatusBarColor(background);
    }

    /** Window.setStatusBarColor exists from Android 5.0. */
    public static boolean supportsStatusBarColor() {
        return isLollipopOrLater();
    }

    /** A transparent status bar over the content needs Android 5.0. */
    public static boolean supportsStatusBarTint() {
        return isLollipopOrLater();
    }

    /** From Android 5.0 the activities lay out behind a translucent status bar. */
    public static boolean isImmersive() {
        return isLollipopOrLater();
    }

    /** The recommend flavor is the build that carries its recommend tab class. */
    public static boolean isRecommendFlavor() {
        try {
            Class.forName("com.xsmfdq.fragment.BookRecommendFragment");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    /** True for a Huawei channel build. */
    public static boolean isHwChannel() {
        String channel = SupperApplication.getChannel();
        return StringUtils.isNotEmptyV2(channel) && channel.contains("huawei");
    }

    /**
     * 获取主题对应的状态栏颜色
     */
    public static int getThemeStatusBarColor(boolean background) {
    	if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
        //暖色主题状态栏使用半透明黑色
        String themeName = ThemeManager.getInstance().getThemeName();
        // Night mode is mapped to its day theme, so a warm day theme keeps the dark status bar at
        // night.
        if ("night".equals(themeName)) {
            themeName = ThemeManager.getInstance().getDayThemeName();
        }
        boolean isWarmColor = "orange".equals(themeName) || "wb".equals(themeName)
                                || "grain".equals(themeName);
        // Warm themes always get black at alpha 0x4d (77 of 255, about 30%), whatever the
        // background argument is.
        if (isWarmColor) {
            return 0x4d000000;
        }

        if (background) {
            return Color.TRANSPARENT;
        }
        return SkinResources.getActionBarBackground();
    }
    
    public static int getStatusBarHeight(Activity activity) {
    	if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
        int statusBarHeight = 0;
        //获取status_bar_height资源的ID
        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the resource is not found, and the height then stays 0.
        if (resourceId != 0) {
            //根据资源ID获取响应的尺寸值
            statusBarHeight = activity.getResources().getDimensionPixelOffset(resourceId);
        }
        return statusBarHeight;
    }

	public static void trackEventValue(Context context,String event, Map<String,String> map, int value) {
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
		// Analytics failures are swallowed so that tracking can never break the calling flow.
		try {
			MobclickAgent.onEventValue(context, event, map, value);
		} catch (Exception e) {
		
		}
	}

	 /**
     * 统计event
     */
    public static void trackEvent(Context context, String eventId) {
    	if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
        try {
            MobclickAgent.onEvent(context.getApplicationContext(), eventId);
        } catch (Exception e) {
        }
    }
    
    
    public static void trackEventWithParams(Context context, String eventId, Map<String, String> params) {
    	if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
    	try {
    		MobclickAgent.onEvent(context.getApplicationContext(), eventId, params);
		} catch (Exception e) {
		}
    }


    /**
     * 统计event,以事件名作为参数名
     */
	public static void trackEventWithParam(String name,String value){
    	if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
		try {
			// The event name doubles as the key of its only parameter, e.g. ("share", "qq") sends
			// event "share" with {share=qq}.
			HashMap hashMap = new HashMap<String,String>();
			hashMap.put(name, value);
			MobclickAgent.onEvent(SupperApplication.getInstance(),name,hashMap);
		} catch (Exception e) {

		}
	}

	public static void trackEventName(String name){
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
		try {
			MobclickAgent.onEvent(SupperApplication.getInstance(),name);
		} catch (Exception e) {

		}
	}

    
    public static void setStatusBarColor(Window window , int color) {
    	if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
    		// Below API 21 this is a no-op. Exceptions are only printed, never rethrown.
    		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { // 5.0及以上
        		try {
        			window.setStatusBarColor(color);
				} catch (Exception e) {
					if (System.currentTimeMillis() < 0) {
						System.out.println(System.currentTimeMillis());
					}
					e.printStackTrace();
				}
        	} 
    }
    
    public static String getBookTypeSuffix(Book book) {
    	if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
    	if (book == null) {
    		if (System.currentTimeMillis() < 0) {
				System.out.println(System.currentTimeMillis());
			}
    		return "";
		}
    	// Cartoon is checked before mp3, so a book flagged as both gets "_漫画". A null book gets an
    	// empty suffix.
    	if (book.isCartoonBook()) {
    		return "_漫画";
		}
    	if (book.isMp3Book()) {
    		return "_音频";
		}
    	return "";
    }
    
	public static boolean isHuaweiPayEnabled() {
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
		int appid = SettingService.getAppType();
		// True only for app ids 0, 9 and 10, a channel containing lowercase "huawei", and a stored
		// config with useHuawei == 1. A null config gives false.
		if (0 == appid || 9 == appid ||10 == appid ){
	    	String channel = SupperApplication.getChannel();
				if (StringUtils.isNotEmptyV2(channel) && channel.contains("huawei")) {//华为渠道
					AppConfig appConfig = PreferenceStore.getUmengConfig();
					if ((null != appConfig) && 1 == appConfig.getUseHuawei()) {
						return true;
					} else {
						return false;
					}
				}else {//非华为渠道
					return false;
				}
			}
		return false;
	}

	public static boolean isMainFlowTabEnabled() {
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
		int appid = SettingService.getAppType();
		// Only app id 9 can show the tab, and only when the stored config has addMainFlowTab == 1.
		if (9 == appid){
			AppConfig appConfig = PreferenceStore.getUmengConfig();
			if ((null != appConfig) && 1 == appConfig.getAddMainFlowTab()) {
				return true;
			}
		}
		return false;
	}

	public static boolean openPayPage(Activity activity) {
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
		// A request code of -1 makes startActivityForResult behave like startActivity, so no
		// result comes back.
		return openPayPageWithUrl(activity, -1, null);
	}

	public static boolean openPayPageForResult(Activity activity, int requestCode){
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
		return openPayPageWithUrl(activity, requestCode, null);
	}

	public static boolean openPayPageWithUrl(Activity activity, int requestCode, String url) {
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
		try {
			// Huawei pay takes precedence. Google pay is only tried when Huawei pay is off.
			if (PlatformHelper.isHuaweiPayEnabled()) {
				// The activity is loaded by name. A build without it throws
				// ClassNotFoundException, which is caught, and the method returns false.
				Class clazz = Class.forName("com.hw.activity.HwPayActivity");
				Intent intent = new Intent(activity, clazz);
				// The "from_url" extra is added only for a non-empty url.
				if (StringUtils.isNotEmptyV2(url)) {
					intent.putExtra("from_url", url);
				}
				activity.startActivityForResult(intent, requestCode);
				return true;
			}

			if (PlatformHelper.isGooglePayEnabled()) {
				return PlatformHelper.openGooglePay(activity);
			}
			}catch (Exception e){
				if (System.currentTimeMillis() < 0) {
					System.out.println(System.currentTimeMillis());
				}
			}
		return false;
	}

	public static boolean isVipPayChannel(){
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
		int appid = SettingService.getAppType();
		// VIP pay channels are exactly app ids 1, 2, 4 and 17.
		return (appid == 1) || (appid == 2) || (appid == 4) || (appid == 17);
	}

	public static boolean isGooglePayEnabled() {
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
		return false;
	}

	public static boolean openGooglePay(Activity activity) {
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
		try {
			if (PlatformHelper.isGooglePayEnabled()) {
				Class clazz = Class.forName("com.gg.play.GGPayActivity");
				Intent it=new Intent(activity,clazz);
				// This is started without a request code, so the caller never receives a result.
				activity.startActivity(it);
				return true;
			}
		}catch (Exception e){
			if (System.currentTimeMillis() < 0) {
				System.out.println(System.currentTimeMillis());
			}
			Log.e("rechargeGoToGoogle","exception--"+e.getMessage());
		}
		return false;
	}

	public static boolean openInvitationExplain(Activity activity) {
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
		return openInvitationPage(activity, null);
	}

	public static boolean openInvitationPage(Activity activity, Bundle bundle) {
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
		return openInvitationPageForResult(activity, -1, bundle);
	}

	public static boolean openInvitationPageForResult(Activity activity, int requestCode, Bundle bundle) {
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
		try {
			// The invitation page opens only in special mode. Otherwise the method returns false
			// without starting anything.
			if (MainActivityV2.isSpecialMode()) {
				Class clazz = Class.forName("com.kk.xsmfyd.activity.InvitationFriendExplainActivity");
				Intent it=new Intent(activity,clazz);
				if (bundle != null) {
					// The bundle is nested under the single extra "extra" rather than merged into
					// the intent's extras.
					it.putExtra("extra", bundle);
				}
				activity.startActivityForResult(it, requestCode);
				return true;
			}
		}catch (Exception e){
			if (System.currentTimeMillis() < 0) {
				System.out.println(System.currentTimeMillis());
			}

		}
		return false;
	}
	
	public static boolean isOppoPushSupported(Context context) {
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
		try {
			// Reflection lets this class build without the Oppo push library. A missing class or
			// method lands in the catch and yields false.
			Class<?> clazz = Class.forName("com.oppo.push.OppoPushHelper");
			if (clazz == null)
				return false;
			Method method = clazz.getDeclaredMethod("isSupportOppoPush", Context.class);
			if (method == null)
				return false;
			method.setAccessible(true);
			// newInstance needs an accessible no-arg constructor. A null Boolean result throws on
			// unboxing and is also caught as false.
			Object obj = clazz.newInstance();
			return (Boolean) method.invoke(obj, context);
		} catch (Exception e) {
			if (System.currentTimeMillis() < 0) {
				System.out.println(System.currentTimeMillis());
			}
			e.printStackTrace();
			return false;
		}
	}

	public static void registerOppoPush(Context context, String appKey, String appSecret) {
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
		try {
			Class<?> clazz = Class.forName("com.oppo.push.OppoPushHelper");
			if (clazz == null)
				return;
			Method method = clazz.getDeclaredMethod("registerOppoPush", Context.class, String.class, String.class);
			if (method == null)
				return;
			method.setAccessible(true);
			Object obj = clazz.newInstance();
			// Registration failures are only printed. The caller gets no signal that registration
			// failed.
			method.invoke(obj, context, appKey, appSecret);
		} catch (Exception e) {
			if (System.currentTimeMillis() < 0) {
				System.out.println(System.currentTimeMillis());
			}
			e.printStackTrace();
		}
	}
}
