/*
 * One Robolectric run that starts a BackendServer with the stubs/backend sample, points
 * backend.url at it and builds whatever activity the package's launch intent names. It waits in
 * real time for the splash to store the privacy URL and captures that screen. It then advances the
 * paused main looper so the splash starts its successor, builds that activity from the recorded
 * intent and waits until every grid cell has an image. NATIVE graphics mode makes drawing produce
 * real pixels for the saved PNGs.
 */
package com.talvavio.autolikersocial;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;

import server.BackendServer;

/**
 * The app's start on the host (not part of the test run): runs the backend stand-in with its
 * sample data, launches the manifest's launcher activity, lets the splash hand over to the main
 * screen, and prints the texts of each screen and saves a PNG of it to target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        BackendServer backend = new BackendServer(0, Paths.get("stubs/backend/backend.json"));
        // Set before any activity is built, because ApiClient reads the property when it builds
        // the client.
        System.setProperty("backend.url", backend.url());
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity splash = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        // Waiting for the stored privacy key lets the network answer arrive and its main-thread
        // callback run before the screen is captured.
        Await.until(() -> PreferenceManager.getDefaultSharedPreferences(splash).contains("privacy"));
        show(splash, "splash");

        // The main looper is paused, so these two seconds are run explicitly; afterwards the
        // splash has recorded the next activity's intent.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        Activity main = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        ViewGroup grid = main.findViewById(R.id.orderlistRecycle);
        // Picasso hands loaded images over in timed batches, so the clock moves on while it waits.
        Await.until(() -> {
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            return grid.getChildCount() > 0 && imagesLoaded(grid);
        });
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // Picasso's fade-in
        show(main, "main");
        backend.stop();
    }

    /**
     * A cell counts as loaded once its ImageView has any drawable, since the adapter sets no
     * placeholder and Picasso fills the view only when the image arrives.
     */
    private static boolean imagesLoaded(ViewGroup grid) {
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (((ImageView) grid.getChildAt(i).findViewById(R.id.itemImage)).getDrawable() == null) {
                return false;
            }
        }
        return true;
    }

    private static void show(Activity activity, String name) throws Exception {
        View decor = activity.getWindow().getDecorView();
        System.out.println("== " + name + " (" + activity.getClass().getName() + ")");
        printTexts(decor);
        // setup() has laid out the decor view, so its size is the screen's; a zero width or height
        // would make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File file = new File("target/screens", name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   saved " + file);
    }

    private static void printTexts(View view) {
        // A view that is not visible is skipped along with its whole subtree, so visible children
        // of a hidden parent are not printed either.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
