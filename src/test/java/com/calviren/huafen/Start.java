/*
 * Opens one screen in Robolectric and saves a PNG of what it draws under target/screens/. With no
 * screen property it runs the launcher, lets the countdown pass, then builds the activity that was
 * started.
 */
package com.calviren.huafen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.calviren.huafen.activity.AdActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app in Robolectric against the API stand-in, as a seeded user: the launcher screen with
 * extra_start_main, its countdown, then the screen on top, saved to target/screens/. -Dscreen=NAME opens
 * com.calviren.huafen.activity.NAME instead.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start extends AppTest {

    @Test
    public void start() throws Exception {
        // An empty or missing property takes the launcher path.
        String screen = System.getProperty("screen", "");
        Activity top;
        if (screen.isEmpty()) {
            AdActivity ad = open(AdActivity.class, new Intent().putExtra("extra_start_main", true));
            // Four seconds of main-looper time outlasts the countdown, so the launcher has started
            // the next activity.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
            Intent next = shadowOf(ad).getNextStartedActivity();
            // Robolectric only records the started intent, so the activity is built and set up
            // from it here.
            top = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        } else {
            top = open(Class.forName("com.calviren.huafen.activity." + screen).asSubclass(Activity.class), new Intent());
        }
        // For 2 real seconds the main looper is run every 20ms, so work finishing on other threads
        // can post its results before the draw.
        long end = System.currentTimeMillis() + 2000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        View view = top.getWindow().getDecorView();
        // The bitmap matches the decor view's laid-out size; native graphics mode gives the
        // drawing real pixels.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + top.getClass().getSimpleName() + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("On top: " + top.getClass().getName() + ", screenshot " + file);
    }
}
