/*
 * Looks up drawables and colors by resource name in a given package, trying each name from
 * ThemeManager's candidate list in order. The first candidate that resolves wins, and later ones
 * are skipped. Missing names are caught and, in debug mode, logged. A method that finds nothing
 * returns its empty value (null or 0) instead of throwing. The constructor's Resources and package
 * name are fixed for the life of the instance.
 */
package app.resource.manager;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.aa.sdk.core.Logger;
import com.zalratec.model.AppConstants;

import app.util.StringUtils;

public class ResourceManager {

    private static final String TAG = "ResourceManager";
    private static final String TYPE_DRAWABLE = "drawable";
    private static final String TYPE_COLOR = "color";
    private Resources resources;
    private String packageName;
    private String suffix;

    public ResourceManager(Resources resources, String packageName, String suffix) {
        this.resources = resources;
        this.packageName = packageName;
        // A null suffix is stored as "", so suffix checks never meet null.
        this.suffix = (suffix == null ? "" : suffix);
    }

    public Drawable getDrawable(String name) {
        Drawable d = null;
        StringBuilder sb = null;
        int count = 0;
        // If the candidate array is empty, the loop never runs and null is returned.
        String[] names = ThemeManager.getInstance().getCandidateNames(name);
        for (String n : names) {
            try {
                // getIdentifier yields 0 for an unknown name, and getDrawable(0) then throws
                // NotFoundException, so one catch covers both failures.
                d = resources.getDrawable(resources.getIdentifier(n, TYPE_DRAWABLE, packageName));
            } catch (Resources.NotFoundException e) {
                if (AppConstants.isDebugModel()) {
                    Logger.e(TAG, "getDrawableByName(" + n + ") not found,ns=" + joinNames(names));
                }
                if (sb == null) {
                    sb = new StringBuilder();
                }
                sb.append(n).append(",");
                count++;
                continue;
            }
            // Reached only when the lookup succeeded, so the first resolvable candidate is the one
            // returned.
            break;
        }

        if (count == names.length && sb != null) {
            // every candidate name failed; nothing further is reported
        }
        // Null when no candidate resolved, because d is only assigned by a lookup that did not
        // throw.
        return d;
    }

    public int getDrawableId(String name) {
        int id = 0;
        StringBuilder sb = null;
        int count = 0;
        String[] names = ThemeManager.getInstance().getCandidateNames(name);
        for (String n : names) {
            try {
                // Unlike getDrawable, getIdentifier alone does not throw on a missing name, so the
                // check below turns a 0 into the same catch path.
                id = resources.getIdentifier(n, TYPE_DRAWABLE, packageName);
                if (id == 0) {
                    throw new Resources.NotFoundException(n);
                }
            } catch (Resources.NotFoundException e) {
                if (AppConstants.isDebugModel()) {
                    Logger.e(TAG, "getDrawableResourceIdByName(" + n + ") not found,ns=" + joinNames(names));
                }
                if (sb == null) {
                    sb = new StringBuilder();
                }
                sb.append(n).append(",");
                count++;
                continue;
            }
            break;
        }
        if (count == names.length && sb != null) {
            // every candidate name failed; nothing further is reported
        }
        // 0 when no candidate resolved, since each failed attempt leaves id at 0.
        return id;
    }

    public int getColor(String name) throws Resources.NotFoundException {
        int c = 0;
        StringBuilder sb = null;
        int count = 0;
        String[] names = ThemeManager.getInstance().getCandidateNames(name);
        for (String n : names) {

            try {
                // Same pattern as getDrawable: an unknown name gives id 0, which makes getColor
                // throw.
                c = resources.getColor(resources.getIdentifier(n, TYPE_COLOR, packageName));
            } catch (Resources.NotFoundException e) {
                if (AppConstants.isDebugModel()) {
                    Logger.e(TAG, "getColor(" + n + ") not found");
                }
                if (sb == null) {
                    sb = new StringBuilder();
                }
                sb.append(n).append(",");
                count++;
                continue;
            }
            break;
        }
        if (count == names.length && sb != null) {
            // every candidate name failed; nothing further is reported
        }
        // Returns 0 when no candidate resolved. The caller cannot tell this apart from a color
        // whose value is 0.
        return c;
    }

    public ColorStateList getColorStateList2(String name){
        ColorStateList stateList = null;
        String[] names = ThemeManager.getInstance().getCandidateNames(name);
        for(String n:names){
            try {
                stateList = resources.getColorStateList(resources.getIdentifier(n, TYPE_COLOR, packageName));
            } catch (Resources.NotFoundException e) {
                // Unlike the other lookups, this logs every miss, not only in debug mode.
                Logger.e(TAG,"getColorStateList("+n+") not found");
                continue;
            }
            break;
        }
        return stateList;
    }

    public int getColorWithSuffix(String name,String suffix1) throws Resources.NotFoundException {
        // Uses the suffix passed in, not the stored one. For example, "bg" with "night" looks up
        // "bg_night", and an empty suffix looks up "bg" unchanged.
        if(StringUtils.isNotEmptyV2(suffix1)){
            name = name+"_"+suffix1;
        }
        // No candidate fallback here: a missing name surfaces as Resources.NotFoundException to
        // the caller.
        return resources.getColor(resources.getIdentifier(name, TYPE_COLOR, packageName));
    }


    private String appendSuffix(String name) {
        if (StringUtils.isNotEmptyV2(suffix)) {
            // For example, "icon" with stored suffix "dark" becomes "icon_dark".
            name += ("_" + suffix);
        }
        return name;
    }

    private static String joinNames(String[] names) {
        StringBuilder sb = new StringBuilder();
        // A comma goes between elements only, so ["a","b"] gives "a,b" and an empty array gives
        // "".
        for (int i = 0; i < names.length; i++) {
            sb.append(names[i]);
            if (i != (names.length - 1)) {
                sb.append(",");
            }
        }
        return sb.toString();
    }
}
