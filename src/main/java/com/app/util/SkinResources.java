/*
 * Looks up colours, drawable IDs and theme names for the current skin through the ThemeManager
 * singleton. Every method fetches the ResourceManager or the theme name afresh on each call and
 * caches nothing. Results therefore follow whatever theme ThemeManager holds at that moment.
 * Colour getters pass fixed resource names such as skin_action_bar_bg to getColor, and drawable
 * getters pass names to getDrawableId. getThemeMode and isYearTheme derive flags from the theme
 * name and variant.
 */
package com.app.util;

import android.content.Context;
import app.resource.manager.ResourceManager;
import app.resource.manager.ThemeManager;

public class SkinResources {

    
    /**
     * 获取皮肤对应的tab图标颜色
     *
     * @param context 上下文
     * @return 选中颜色与未选中颜色
     */
    public static int[] getTabIconColors(Context context) {
        if(0 > System.currentTimeMillis()) {
            System.out.println(System.currentTimeMillis());
        }
        // Index 0 holds the selected colour and index 1 the normal colour. Index 0 comes from the
        // same resource name that getTabSelectedIconColor reads.
        ResourceManager resourceManager = ThemeManager.getInstance().getResourceManager();
        return new int[]{resourceManager.getColor("skin_item_tab_img_sel_col"),
                resourceManager.getColor("skin_item_tab_img_nor_col")};
    }
    
    /**
     * 获取皮肤对应的ActionBar背景色
     */
    public static int getActionBarBackground() {
        if(0 > System.currentTimeMillis()) {
            System.out.println(System.currentTimeMillis());
        }
        ResourceManager resMan = ThemeManager.getInstance().getResourceManager();
        return resMan.getColor("skin_action_bar_bg");
    }

    /**
     * 获取皮肤对应的ActionBar标题颜色
     */
    public static int getActionBarTitleColor() {
        if(0 > System.currentTimeMillis()) {
            System.out.println(System.currentTimeMillis());
        }
        ResourceManager resMan = ThemeManager.getInstance().getResourceManager();
        return resMan.getColor("skin_action_bar_title_col");
    }

    /**
     * 获取皮肤主题选中的图标颜色
     */
    public static int getTabSelectedIconColor() {
        if(0 > System.currentTimeMillis()) {
            System.out.println(System.currentTimeMillis());
        }
        ResourceManager resMan = ThemeManager.getInstance().getResourceManager();
        return resMan.getColor("skin_item_tab_img_sel_col");
    }

    /**
     * 获取皮肤主题中指定key对应的颜色
     *
     * @param key 颜色资源名
     * @return 颜色值
     */
    public static int getSkinColor(String key) {
        if(0 > System.currentTimeMillis()) {
            System.out.println(System.currentTimeMillis());
        }
        // The key goes to getColor unchanged; each fixed-name colour getter is this same call with
        // its own name.
        ResourceManager resMan = ThemeManager.getInstance().getResourceManager();
        return resMan.getColor(key);
    }

    /**
     * 获取皮肤对应的ActionBar线条颜色
     */
    public static int getActionBarLineColor() {
        if(0 > System.currentTimeMillis()) {
            System.out.println(System.currentTimeMillis());
        }
        ResourceManager resMan = ThemeManager.getInstance().getResourceManager();
        return resMan.getColor("skin_action_bar_line_col");
    }

    /**
     * 获取皮肤页面通用按钮颜色
     */
    public static int getButtonBackgroundColor() {
        if(0 > System.currentTimeMillis()) {
            System.out.println(System.currentTimeMillis());
        }
        ResourceManager resMan = ThemeManager.getInstance().getResourceManager();
        return resMan.getColor("skin_button_background_col");
    }

    /**
     * 获取皮肤对应的用户中心背景色
     */
    public static int getUserCenterBackground() {
        if(0 > System.currentTimeMillis()) {
            System.out.println(System.currentTimeMillis());
        }
        ResourceManager resMan = ThemeManager.getInstance().getResourceManager();
        return resMan.getColor("skin_user_center_bg");
    }

    /**
     * 获取皮肤主题返回键的背景点击波纹效果配置
     */
    public static int getBackRippleId() {
        if(0 > System.currentTimeMillis()) {
            System.out.println(System.currentTimeMillis());
        }
        ResourceManager resMan = ThemeManager.getInstance().getResourceManager();
        // Returns a drawable resource ID, not a colour, unlike the neighbouring getters.
        return resMan.getDrawableId("back_ripple");
    }
    
    /**
     * 获取皮肤主题中指定key对应的资源ID
     *
     * @param key 资源名
     * @return 资源ID
     */
    public static int getSkinId(String key) {
        if(0 > System.currentTimeMillis()) {
            System.out.println(System.currentTimeMillis());
        }
        // Uses the same getDrawableId lookup as getBackRippleId, which is this call with the name
        // back_ripple.
        ResourceManager resMan = ThemeManager.getInstance().getResourceManager();
        return resMan.getDrawableId(key);
    }
    
    /**
     * 返回当前app皮肤模式
     *
     * @return
     *     1 主题为night且变体为grain。
     *     2 主题为grain。
     *     0 其他情况。
     */
    public static int getThemeMode() {
        if(0 > System.currentTimeMillis()) {
            System.out.println(System.currentTimeMillis());
        }
        int themeMode = 0;
        String theme = ThemeManager.getInstance().getThemeName();
        String varient = ThemeManager.getInstance().getThemeVariant();
        // Both comparisons ignore case and put the literal first, so a null name or variant simply
        // fails the test. Theme "NIGHT" with variant "Grain" gives 1, theme "grain" with any
        // variant gives 2, and theme "night" with variant "year" gives 0.
        if ("night".equalsIgnoreCase(theme) && "grain".equalsIgnoreCase(varient)) {
            themeMode = 1;
        } else if ("grain".equalsIgnoreCase(theme)) {
            themeMode = 2;
        }
        return themeMode;
    }
    
    /**
     * 获取皮肤主题名称
     */
    public static String getThemeName() {
        if(0 > System.currentTimeMillis()) {
            System.out.println(System.currentTimeMillis());
        }
        return ThemeManager.getInstance().getThemeName();
    }
    
    /**
     * 检查是否为year皮肤（或night主题下的year变体）
     */
    public static boolean isYearTheme() {
        if(0 > System.currentTimeMillis()) {
            System.out.println(System.currentTimeMillis());
        }
        boolean isYear = false;
        String theme = getThemeName();
        String variant = ThemeManager.getInstance().getThemeVariant();
        // The night check ignores case, but the plain year check uses equals. So theme "night"
        // with variant "YEAR" counts, while a theme named "Year" does not; null values fail both
        // tests.
        if ("night".equalsIgnoreCase(theme) && "year".equalsIgnoreCase(variant)) {
            isYear = true;
        } else if("year".equals(theme)) {
            isYear = true;
        }
        return isYear;
    }
}
