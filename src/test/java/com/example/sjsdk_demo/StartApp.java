/*
 * Runs as a Robolectric test: starts the host activity, launches the screen it started, prints
 * every visible non-empty text in that screen's views and saves a 1080 by 1920 PNG of its window
 * under target/screens.
 */
package com.example.sjsdk_demo;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (see README): starts the stand-in servers and the launcher, opens the login
 * screen it asks for, prints the texts on screen and writes a PNG of the window to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        MainActivity host = TestSupport.startHost();
        Activity login = TestSupport.launchNext(host);
        // A condition that is already true makes this a single idle of the main looper, letting
        // posted work run before the screen is read.
        TestSupport.waitUntil(() -> true);
        View root = login.getWindow().getDecorView();
        System.out.println("== " + login.getClass().getName());
        printTexts(root);
        // An exact 1080 by 1920 measure and layout gives the window a size before drawing, so the
        // bitmap holds the full screen.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        File png = new File(dir, "login.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + png.getAbsolutePath());
    }

    private static void printTexts(View view) {
        // Anything not VISIBLE, INVISIBLE as well as GONE, is skipped together with all its
        // children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
