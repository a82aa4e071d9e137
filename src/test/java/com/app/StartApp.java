/*
 * Drives the app's launch chain under Robolectric with native graphics, then renders and dumps the
 * screen it ends on. Starting from the manifest's launch intent, each started activity is built
 * and set up, the looper is given idle time, and the next started intent that names a component is
 * followed, for at most five steps. The last activity built is then laid out at 1080x1920, drawn
 * into a bitmap saved as a PNG, and its visible texts are printed by a recursive walk of the view
 * tree. The two empty shadows are registered through @Config on the class.
 */
package com.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * The program's start, as the README's start command runs it: launches the launcher activity
 * named in the manifest, follows what it starts to the main screen, saves a screenshot of that
 * screen to target/start-screen.png and prints the texts it shows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {StartApp.RealTabHost.class, StartApp.RealTabSpec.class})
public class StartApp {

    /** Lets android.widget.TabHost run its own code, so the tab bar holds its indicators. */
    @Implements(android.widget.TabHost.class)
    public static class RealTabHost extends ShadowViewGroup {
    }

    // Registered with RealTabHost in @Config; it declares no @Implementation methods, so TabSpec
    // calls reach the framework class.
    @Implements(android.widget.TabHost.TabSpec.class)
    public static class RealTabSpec {
    }

    @Test
    public void start() throws Exception {
        // Runs before any activity is built, so the native graphics lookup happens on this thread
        // rather than on pool threads loading images.
        NativeGraphics.ready();
        Application app = RuntimeEnvironment.getApplication();
        // Every permission the manifest requests is granted so the chain is not held at a
        // permission request; requestedPermissions is null when the manifest requests none, hence
        // the check.
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
        if (info.requestedPermissions != null) {
            shadowOf(app).grantPermissions(info.requestedPermissions);
        }
        // When no launcher activity exists this is null, the loop never runs and activity stays
        // null.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = null;
        // The step cap ends a chain of activities that keep starting each other; a chain of three
        // activities takes three passes.
        for (int step = 0; intent != null && step < 5; step++) {
            System.out.println("start: " + intent.getComponent().getClassName());
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            activity = Robolectric.buildActivity(cls, intent).setup().get();
            // Six seconds of idle time let an activity start its successor after a delay before
            // the started intents are read.
            Idle.forMs(6000);
            intent = shadowOf(app).getNextStartedActivity();
            // Intents without a component are skipped, since Class.forName needs a class name; the
            // first one with a component is followed.
            while (intent != null && intent.getComponent() == null) {
                intent = shadowOf(app).getNextStartedActivity();
            }
        }
        Idle.forMs(3000);
        View root = activity.getWindow().getDecorView();
        // Measuring with EXACTLY and laying out at a fixed size makes the view tree match the
        // bitmap, so the draw fills the whole 1080x1920 image.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The relative path resolves against the working directory; the target directory must
        // exist or FileOutputStream throws.
        File png = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + activity.getClass().getName() + " -> " + png.getAbsolutePath());
        print(root, "");
    }

    // An INVISIBLE or GONE view ends the walk for its whole subtree; non-empty TextView texts,
    // buttons included, print in depth-first order, all with the same two-space prefix because
    // indent is passed on unchanged.
    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent);
            }
        }
    }
}
