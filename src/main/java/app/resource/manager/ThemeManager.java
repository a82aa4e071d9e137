package app.resource.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.kk.base.SupperApplication;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The skin engine. A skin is a name ("" for the default, or pink, blue, orange, wb, grain, year);
 * "night" is laid over the last day skin. Resources are looked up by name through
 * {@link ResourceManager}, trying "name_night_skin", "name_night", "name_skin" and "name" as the
 * theme calls for. Views created by the skin inflater factory have the names of their background,
 * text colour and image resources recorded ({@link #collect}); registered view trees are skinned
 * again whenever the theme changes.
 */
public class ThemeManager {

    public static final String NIGHT = "night";
    public static final String DAY = "day";
    private static final String PREFS = "skin_prefs";
    private static final String KEY_THEME = "theme";
    private static final String KEY_DAY_THEME = "day_theme";

    private static final ThemeManager instance = new ThemeManager();

    private Context context;
    private ResourceManager resourceManager;
    private String themeName = "";
    private String dayThemeName = "";
    private final List<WeakReference<View>> roots = new ArrayList<WeakReference<View>>();
    /** Per view: attribute name to {resource type, resource entry name}. */
    private final Map<View, Map<String, String[]>> skinAttrs = new WeakHashMap<View, Map<String, String[]>>();
    /** Per view: the theme last applied to it. */
    private final Map<View, String> applied = new WeakHashMap<View, String>();

    private ThemeManager() {
    }

    public static ThemeManager getInstance() {
        return instance;
    }

    public synchronized void init(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        SharedPreferences sp = this.context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        themeName = sp.getString(KEY_THEME, "");
        dayThemeName = sp.getString(KEY_DAY_THEME, "");
        resourceManager = null;
    }

    public void release() {
        synchronized (roots) {
            roots.clear();
        }
        applied.clear();
    }

    public synchronized ResourceManager getResourceManager() {
        if (resourceManager == null) {
            if (context == null) {
                init(SupperApplication.getInstance());
            }
            resourceManager = new ResourceManager(context.getResources(), context.getPackageName(), themeName);
        }
        return resourceManager;
    }

    // ---- names ----

    public String getThemeName() {
        return themeName;
    }

    public String getSkinName() {
        return themeName;
    }

    public String getCurrentName() {
        return themeName;
    }

    public String getCurrentTheme() {
        return themeName;
    }

    public String getCurrentSkin() {
        return themeName;
    }

    public String getTheme() {
        return themeName;
    }

    public String getCurrentThemeName() {
        return themeName;
    }

    /** The day skin: the current one, or the one under "night". */
    public String getDayThemeName() {
        return dayThemeName;
    }

    public String getDaySkinName() {
        return dayThemeName;
    }

    /** The day skin a night theme is laid over (the current skin by day). */
    public String getThemeVariant() {
        return dayThemeName;
    }

    /** The resource names to try for name under the current theme, most specific first. */
    public String[] getCandidateNames(String name) {
        List<String> names = new ArrayList<String>(4);
        boolean hasDay = dayThemeName != null && dayThemeName.length() > 0;
        if (NIGHT.equals(themeName)) {
            if (hasDay) {
                names.add(name + "_" + NIGHT + "_" + dayThemeName);
            }
            names.add(name + "_" + NIGHT);
        } else if (hasDay) {
            names.add(name + "_" + dayThemeName);
        }
        names.add(name);
        return names.toArray(new String[0]);
    }

    // ---- switching ----

    /**
     * "night" lays night over the day skin, "day" goes back to the day skin, any other name
     * becomes the day skin. The choice is stored and every registered view tree is skinned again.
     */
    public void setTheme(String name) {
        if (name == null) {
            name = "";
        }
        synchronized (this) {
            if (NIGHT.equals(name)) {
                themeName = NIGHT;
            } else if (DAY.equals(name)) {
                themeName = dayThemeName;
            } else {
                themeName = name;
                dayThemeName = name;
            }
            resourceManager = null;
            if (context != null) {
                context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                        .putString(KEY_THEME, themeName).putString(KEY_DAY_THEME, dayThemeName).apply();
            }
        }
        for (View root : getRoots()) {
            apply(root);
        }
    }

    public void setMode(String name) {
        setTheme(name);
    }

    public void changeSkin(String name) {
        setTheme(name);
    }

    // ---- views ----

    /**
     * Records the names of the resources the view's background, textColor and src come from.
     * Called by the skin layout inflater factory for each view it creates.
     */
    public void collect(View view, AttributeSet attrs) {
        if (view == null || attrs == null) {
            return;
        }
        Map<String, String[]> map = null;
        Resources res = view.getResources();
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            String attr = attrs.getAttributeName(i);
            if (!"background".equals(attr) && !"textColor".equals(attr) && !"src".equals(attr)) {
                continue;
            }
            String value = attrs.getAttributeValue(i);
            if (value == null || !value.startsWith("@")) {
                continue;
            }
            try {
                int id = Integer.parseInt(value.substring(1));
                if (map == null) {
                    map = new LinkedHashMap<String, String[]>();
                }
                map.put(attr, new String[]{res.getResourceTypeName(id), res.getResourceEntryName(id)});
            } catch (NumberFormatException | Resources.NotFoundException e) {
                // a reference that isn't a resource id of this app
            }
        }
        if (map != null) {
            skinAttrs.put(view, map);
        }
    }

    /** Skins the view tree now and again on every theme change. */
    public void attachView(View root) {
        if (root == null) {
            return;
        }
        synchronized (roots) {
            for (WeakReference<View> ref : roots) {
                if (ref.get() == root) {
                    apply(root);
                    return;
                }
            }
            roots.add(new WeakReference<View>(root));
        }
        apply(root);
    }

    public void registerView(View root) {
        attachView(root);
    }

    public void register(View root) {
        attachView(root);
    }

    public void detachView(View root) {
        synchronized (roots) {
            for (Iterator<WeakReference<View>> it = roots.iterator(); it.hasNext(); ) {
                View v = it.next().get();
                if (v == null || v == root) {
                    it.remove();
                }
            }
        }
    }

    public void unregisterView(View root) {
        detachView(root);
    }

    public void unregister(View root) {
        detachView(root);
    }

    /** Forgets which theme the tree was last skinned with, so the next apply redoes all of it. */
    public void resetSkin(View root) {
        if (root == null) {
            return;
        }
        applied.remove(root);
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                resetSkin(group.getChildAt(i));
            }
        }
    }

    /** Skins every view of the tree that is not yet in the current theme. */
    public void apply(View root) {
        if (root == null) {
            return;
        }
        String theme = themeName + "/" + dayThemeName;
        if (!theme.equals(applied.get(root))) {
            Map<String, String[]> attrs = skinAttrs.get(root);
            if (attrs != null) {
                applyAttrs(root, attrs);
            }
            applied.put(root, theme);
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                apply(group.getChildAt(i));
            }
        }
    }

    public void applySkin(View root) {
        apply(root);
    }

    public void applyTheme(View root) {
        apply(root);
    }

    private void applyAttrs(View view, Map<String, String[]> attrs) {
        ResourceManager rm = getResourceManager();
        for (Map.Entry<String, String[]> e : attrs.entrySet()) {
            String type = e.getValue()[0];
            String name = e.getValue()[1];
            String attr = e.getKey();
            if ("textColor".equals(attr) && view instanceof TextView) {
                ColorStateList csl = rm.getColorStateList2(name);
                if (csl != null) {
                    ((TextView) view).setTextColor(csl);
                }
            } else if ("color".equals(type) && "background".equals(attr)) {
                ColorStateList csl = rm.getColorStateList2(name);
                if (csl != null) {
                    view.setBackgroundColor(csl.getDefaultColor());
                }
            } else if ("drawable".equals(type)) {
                Drawable d = rm.getDrawable(name);
                if (d == null) {
                    continue;
                }
                if ("src".equals(attr) && view instanceof ImageView) {
                    ((ImageView) view).setImageDrawable(d);
                } else if ("background".equals(attr)) {
                    view.setBackground(d);
                }
            }
        }
    }

    private List<View> getRoots() {
        List<View> list = new ArrayList<View>();
        synchronized (roots) {
            for (WeakReference<View> ref : roots) {
                View v = ref.get();
                if (v != null) {
                    list.add(v);
                }
            }
        }
        return list;
    }
}
