/*
 * start() drives the screens in order: it builds MainActivity from a launcher intent, taps
 * mainSeason, then builds HomeActivity from the intent that tap recorded. It passes each screen to
 * show(), which writes a text file and a full-size PNG named after the step, with collect()
 * walking the view tree depth-first to gather the text.
 */
package com.calralix.musicofmadras;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.robolectric.Shadows.shadowOf;

/**
 * Not a test: the README's start command. Runs the launcher as a phone would, against the server's
 * stand-in, and writes what each screen shows (its text and a PNG) to target/screen/. Kept out of
 * the default test run by the pom.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws IOException {
        AppTestSupport.server();
        // setup() takes the activity through create, start and resume, so its views are inflated
        // and laid out before anything is read or drawn.
        Activity launcher = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().visible().get();
        show(launcher, "1-launcher");
        launcher.findViewById(R.id.mainSeason).performClick();
        // Under Robolectric the click does not start the next activity; the intent it asked for is
        // recorded and read back here, then used to build HomeActivity so its extras carry over.
        Intent next = shadowOf(launcher).getNextStartedActivity();
        Activity home = Robolectric.buildActivity(HomeActivity.class, next).setup().visible().get();
        AppTestSupport.waitFor(() -> true);
        show(home, "2-home");
    }

    private static void show(Activity activity, String name) throws IOException {
        File dir = new File("target/screen");
        dir.mkdirs();
        View root = activity.getWindow().getDecorView();
        StringBuilder text = new StringBuilder(activity.getClass().getSimpleName()).append('\n');
        collect(root, text);
        // Files.write replaces any file of the same name left by an earlier run.
        Files.write(new File(dir, name + ".txt").toPath(), text.toString().getBytes(StandardCharsets.UTF_8));
        // The decor view must already have a size, because createBitmap rejects a width or height
        // of zero.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen " + name + " -> target/screen/" + name + ".png\n" + text);
    }

    private static void collect(View view, StringBuilder text) {
        // A hidden or gone view is skipped together with all its children, even children that are
        // marked visible themselves.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }
}
