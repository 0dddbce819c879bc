package org.zenvonor;

import android.app.Activity;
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

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app under Robolectric as Android does (the manifest's Application, then the launcher
 * activity), taps the views whose text the property "tap" lists (comma separated), and after each
 * step prints what the screen shows and writes target/screen-N.png. The property "activity"
 * starts another activity instead of MainActivity. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Class<? extends Activity> activityClass = Class.forName(
                System.getProperty("activity", MainActivity.class.getName())).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(activityClass).setup().get();
        show(activity, 0);
        String taps = System.getProperty("tap", "");
        int step = 1;
        for (String text : taps.isEmpty() ? new String[0] : taps.split(",")) {
            View view = find(activity.getWindow().getDecorView(), text.trim());
            System.out.println("> tap \"" + text.trim() + "\"" + (view == null ? ": not on the screen" : ""));
            if (view != null) {
                view.performClick();
            }
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(Long.getLong("wait", 500));
            shadowOf(android.os.Looper.getMainLooper()).idle();
            show(activity, step++);
        }
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())
                && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void show(Activity activity, int step) throws Exception {
        System.out.println("== screen " + step + ": " + activity.getClass().getSimpleName()
                + ", title \"" + activity.getTitle() + "\"");
        print(activity.getWindow().getDecorView(), "  ");
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/screen-" + step + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  (" + png + ")");
    }

    private static void print(View view, String indent) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        } else if (view.getContentDescription() != null) {
            System.out.println(indent + view.getClass().getSimpleName() + ": " + view.getContentDescription());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
