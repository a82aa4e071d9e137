/*
 * Checks every layout of the app against a tab-separated table of expected views. The table lists,
 * for each row, a layout name, an id name and the view types that id must have. Each layout whose
 * XML file lives in this module is inflated under a themed activity, and each listed id is looked
 * up in the result and checked against every listed type. Problems are collected and reported
 * together in one assertion, so one bad layout does not hide the others.
 */
package com.app;

import static org.junit.Assert.assertTrue;

import roboguice.activity.RoboFragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;

/** Every layout of the app inflates, and holds the ids that the code looks up, of the types it casts them to. */
@RunWith(RobolectricTestRunner.class)
public class LayoutsInflateTest {

    @Test
    public void everyLayoutInflatesWithItsLookedUpViews() throws Exception {
        Map<String, List<String[]>> expected = new HashMap<>();
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                getClass().getResourceAsStream("/res/layout-ids.tsv"), StandardCharsets.UTF_8))) {
            for (String line; (line = in.readLine()) != null; ) {
                // f[0] is the layout name, f[1] the id's field name in R.id, and f[2] the expected
                // types joined by " | ".
                String[] f = line.split("\t");
                expected.computeIfAbsent(f[0], k -> new ArrayList<>()).add(f);
            }
        }
        // The host activity supplies the context and inflater the layouts are inflated with.
        RoboFragmentActivity host = Robolectric.buildActivity(RoboFragmentActivity.class).setup().get();
        host.setTheme(R.style.AppTheme);
        LayoutInflater inflater = host.getLayoutInflater();
        List<String> failures = new ArrayList<>();
        // R.layout also holds layouts merged in from libraries; the path is relative to the module
        // root the tests run from.
        for (Field layout : R.layout.class.getFields()) {
            if (!new File("src/main/res/layout/" + layout.getName() + ".xml").exists()) {
                continue; // a library's layout
            }
            View root;
            try {
                // The parent FrameLayout gives the root its layout params, while attachToRoot
                // false returns the layout's own root view.
                root = inflater.inflate(layout.getInt(null), new FrameLayout(inflater.getContext()), false);
            } catch (Throwable e) {
                // Inflation errors usually arrive wrapped, so the innermost cause is the one
                // recorded.
                while (e.getCause() != null) {
                    e = e.getCause();
                }
                failures.add(layout.getName() + ": " + e);
                continue;
            }
            // A layout with no rows in the table is only checked for inflating.
            for (String[] f : expected.getOrDefault(layout.getName(), new ArrayList<>())) {
                // An id name missing from R.id throws here and fails the whole test, rather than
                // being counted as a failure.
                View v = root.findViewById(R.id.class.getField(f[1]).getInt(null));
                if (v == null) {
                    failures.add(layout.getName() + ": no view " + f[1]);
                    continue;
                }
                // The view must be an instance of every listed type; for example, "ImageView |
                // View" requires both.
                for (String type : f[2].split(" \\| ")) {
                    if (!viewClass(type).isInstance(v)) {
                        failures.add(layout.getName() + ": " + f[1] + " is " + v.getClass().getName() + ", not " + type);
                    }
                }
            }
        }
        assertTrue(failures.size() + " failures:\n" + String.join("\n", failures), failures.isEmpty());
    }

    /**
     * A name with a dot is loaded as given. A short name is tried in android.widget, android.view
     * and then android.webkit, and the first class that loads wins; for example, "WebView"
     * resolves to android.webkit.WebView.
     */
    private static Class<?> viewClass(String name) throws ClassNotFoundException {
        if (name.contains(".")) {
            return Class.forName(name);
        }
        for (String pkg : new String[] {"android.widget.", "android.view.", "android.webkit."}) {
            try {
                return Class.forName(pkg + name);
            } catch (ClassNotFoundException e) {
                // try the next package
            }
        }
        throw new ClassNotFoundException(name);
    }
}
