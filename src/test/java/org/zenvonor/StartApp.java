package org.zenvonor;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManagerGlobal;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app under Robolectric as Android does (the manifest's Application, then the launcher
 * activity) and takes the steps that the property "tap" lists, comma separated: a view's text or
 * description, or a menu item's title, is tapped; "hint=text" types into the field with that hint;
 * "~text" presses long; "<enter>" presses Enter there; "<back>" presses Back; "<shake>" shakes the device. After each step it prints what the windows show and writes
 * target/screen-N.png. Activities and services that the app starts or stops are run or ended as
 * Android would.
 * The property "activity" starts another activity instead of MainActivity.
 * Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    /**
     * The field that the last "hint=text" step typed into. It stays null until such a step, and
     * "<enter>" is sent to it.
     */
    private EditText typedInto;
    /**
     * The number of toasts already printed, so each step prints only the ones shown since the last
     * step.
     */
    private int toasts;
    /**
     * Every MediaPlayer the app creates, caught by the create listener, so each step can report
     * which ones are playing.
     */
    private final List<MediaPlayer> players = new ArrayList<>();
    /**
     * Keyed by service class name. A second start reuses the running controller, and a stop
     * destroys the service and forgets it.
     */
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    /**
     * The top controller is the activity on screen. The ones below it are stopped and their
     * windows hidden.
     */
    private final Deque<ActivityController<? extends Activity>> activities = new ArrayDeque<>();

    @Test
    public void start() throws Exception {
        // asSubclass throws ClassCastException if the named class is not an Activity.
        Class<? extends Activity> activityClass = Class.forName(
                System.getProperty("activity", MainActivity.class.getName())).asSubclass(Activity.class);
        Device.startProcessLifecycle();
        // The device has an accelerometer, and its media player knows how long a sound is.
        Device.addAccelerometer(RuntimeEnvironment.getApplication());
        // Every sound source gets 500 ms of length and no preparation delay, so the app can
        // prepare and play any sound.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        // setup() runs create, start, resume and makes the window visible, as a launch does.
        activities.push(Robolectric.buildActivity(activityClass).setup());
        show(activities.peek().get(), 0);
        String steps = System.getProperty("tap", "");
        int number = 1;
        // An empty property gives no steps; "".split(",") would give one empty step.
        for (String step : steps.isEmpty() ? new String[0] : steps.split(",")) {
            System.out.println("> " + step + (take(activities.peek().get(), step.trim()) ? "" : ": not on the screen"));
            // The "wait" time (1000 ms by default) is spread over five rounds of 200 ms. Each
            // round runs posted work and hosts what was started, so chains such as an activity
            // starting a service are followed.
            for (int i = 0; i < 5; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                hostServices(shadowOf(activities.peek().get().getApplication()));
                hostActivities(shadowOf(activities.peek().get().getApplication()));
                Thread.sleep(Long.getLong("wait", 1000) / 5);
            }
            // Runs work posted during the last sleep before the screen is printed.
            shadowOf(Looper.getMainLooper()).idle();
            for (MediaPlayer player : players) {
                System.out.println(player.isPlaying() ? "  (sound playing" + (player.isLooping() ? " in a loop)" : ")") : "");
            }
            Vibrator vibrator = (Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE);
            System.out.print(shadowOf(vibrator).isVibrating() ? "  (vibrating)\n" : "");
            // One line for each toast since the last step, each showing the text of the latest
            // toast.
            for (; toasts < ShadowToast.shownToastCount(); toasts++) {
                System.out.println("  (toast: " + ShadowToast.getTextOfLatestToast() + ")");
            }
            show(activities.peek().get(), number++);
        }
        System.out.println("== files of the app");
        list(activities.peek().get().getFilesDir(), "  ");
    }

    private static void list(File dir, String indent) {
        // listFiles gives null for a plain file, which ends the recursion there.
        File[] files = dir.listFiles();
        for (File file : files == null ? new File[0] : files) {
            System.out.println(indent + file.getName() + (file.isDirectory() ? "/" : " (" + file.length() + " bytes)"));
            list(file, indent + "  ");
        }
    }

    private void hostServices(ShadowApplication app) throws Exception {
        // Only explicit intents can be hosted; getComponent() must not be null here.
        for (Intent intent; (intent = app.getNextStartedService()) != null; ) {
            String name = intent.getComponent().getClassName();
            System.out.println("  (service started: " + name + ")");
            if (!services.containsKey(name)) {
                // The service is created once per class. Later starts only deliver the intent with
                // startCommand(flags 0, startId 1).
                services.put(name, Robolectric.buildService(
                        Class.forName(name).asSubclass(Service.class), intent).create());
            }
            services.get(name).withIntent(intent).startCommand(0, 1);
        }
        // Stops are handled after starts, so a start and a stop in the same round leave the
        // service destroyed.
        for (Intent intent; (intent = app.getNextStoppedService()) != null; ) {
            String name = intent.getComponent().getClassName();
            System.out.println("  (service stopped: " + name + ")");
            if (services.containsKey(name)) {
                services.remove(name).destroy();
            }
        }
    }

    /** Starts the app's own activities that it asks for, and returns to the last one on finish. */
    private void hostActivities(ShadowApplication app) throws Exception {
        // Drains every activity start queued since the last round.
        for (Intent intent; (intent = app.getNextStartedActivity()) != null; ) {
            String name = intent.getComponent() == null ? null : intent.getComponent().getClassName();
            // Implicit intents and other packages' activities are only printed, never run.
            if (name == null || !name.startsWith("org.zenvonor")) {
                System.out.println("  (intent for another app: " + intent + ")");
                continue;
            }
            System.out.println("  (activity started: " + name + ")");
            // Hiding the old decor makes isShown() false, so find() and show() skip its window,
            // which stays in the window list.
            activities.peek().pause().stop().get().getWindow().getDecorView().setVisibility(View.GONE);
            activities.push(Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup());
        }
        // At most one finished activity is popped per round. The bottom activity is never popped,
        // so it stays on screen even when finishing.
        if (activities.size() > 1 && activities.peek().get().isFinishing()) {
            activities.pop().pause().stop().destroy();
            // Brings the previous activity back through restart, start and resume, and shows its
            // window again.
            activities.peek().restart().resume().get().getWindow().getDecorView().setVisibility(View.VISIBLE);
        }
    }

    private boolean take(Activity activity, String step) throws Exception {
        // Windows are listed in the order they were added, so searching from the end finds the
        // topmost first.
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        if (step.equals("<back>")) {
            // Back goes to the top window: a dialog closes first.
            for (int i = windows.size() - 1; i >= 0; i--) {
                if (windows.get(i).isShown()) {
                    windows.get(i).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                    // "| true" counts the step as taken even when no view handles the key.
                    return windows.get(i).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)) | true;
                }
            }
        }
        if (step.equals("<shake>")) {
            SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
            // Two readings 400 ms apart, with x jumping from 0 to 30 while z stays 9. Both the
            // looper clock and the real clock advance, so the gap is seen whichever clock the
            // listener reads.
            for (float x : new float[]{0, 30}) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
                Thread.sleep(400);
                shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                        .setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)).setValues(new float[]{x, 0, 9}).build());
            }
            return true;
        }
        if (step.equals("<enter>")) {
            // "<enter>" before any typing is not taken. Only the key-down is sent.
            return typedInto != null
                    && typedInto.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER)) | true;
        }
        boolean longPress = step.startsWith("~");
        step = longPress ? step.substring(1) : step;
        for (int i = windows.size() - 1; i >= 0; i--) {
            View view = find(windows.get(i), step);
            if (view != null) {
                if (view instanceof EditText) {
                    typedInto = (EditText) view;
                    // Types everything after the first '='; for example "Name=a=b" types "a=b".
                    typedInto.setText(step.substring(step.indexOf('=') + 1));
                } else {
                    // A tap lands on the nearest view that takes clicks, as on a screen.
                    while (!(longPress ? view.isLongClickable() : view.isClickable()) && view.getParent() instanceof View) {
                        view = (View) view.getParent();
                    }
                    if (longPress) {
                        view.performLongClick();
                    } else {
                        view.performClick();
                    }
                }
                return true;
            }
        }
        // The options menu is searched only when no view in any window matches.
        Menu menu = shadowOf(activity).getOptionsMenu();
        for (int i = 0; menu != null && i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (step.contentEquals(item.getTitle())) {
                // Routed as an options-menu selection, as tapping the item would be.
                return activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item) | true;
            }
        }
        return false;
    }

    private static View find(View view, String step) {
        // A hidden view and its whole subtree are skipped.
        if (!view.isShown()) {
            return null;
        }
        // An EditText matches only by "hint=" and never by its text, so typed text cannot be
        // tapped.
        if (view instanceof EditText && step.contains("=") && ((EditText) view).getHint() != null
                && step.startsWith(((EditText) view).getHint() + "=")) {
            return view;
        }
        if ((view instanceof TextView && !(view instanceof EditText) && step.contentEquals(((TextView) view).getText()))
                || (view.getContentDescription() != null && step.contentEquals(view.getContentDescription()))) {
            return view;
        }
        // Depth-first search that returns the first match in child order.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), step);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void show(Activity activity, int number) throws Exception {
        View screen = activity.getWindow().getDecorView();
        System.out.println("== screen " + number + ": " + activity.getClass().getSimpleName()
                + ", title \"" + activity.getTitle() + "\"");
        // At least 1×1, because createBitmap throws on a zero width or height, as in a window not
        // yet laid out.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(screen.getWidth(), 1), Math.max(screen.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        for (View window : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (window.isShown()) {
                System.out.println(" window " + window.getClass().getSimpleName());
                print(window, "  ");
                canvas.save();
                // Each window is centred on the activity's decor, as a dialog is. The decor itself
                // fills the bitmap at 0,0.
                canvas.translate((screen.getWidth() - window.getWidth()) / 2f,
                        (screen.getHeight() - window.getHeight()) / 2f);
                window.draw(canvas);
                canvas.restore();
            }
        }
        // The path is relative to the working directory, and opening it fails if target/ does not
        // exist.
        File png = new File("target/screen-" + number + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  (" + png + ")");
    }

    private static void print(View view, String indent) {
        if (!view.isShown()) {
            return;
        }
        // Checked before TextView, which CompoundButton extends. An empty label falls back to the
        // description.
        if (view instanceof CompoundButton) {
            CharSequence label = ((CompoundButton) view).getText().length() > 0
                    ? ((CompoundButton) view).getText() : view.getContentDescription();
            System.out.println(indent + view.getClass().getSimpleName() + ": " + label
                    + (((CompoundButton) view).isChecked() ? " [x]" : " [ ]"));
        } else if (view instanceof EditText) {
            // Checked before TextView so that an empty field still prints with its hint.
            System.out.println(indent + "EditText [" + ((EditText) view).getHint() + "]: " + ((EditText) view).getText());
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        } else if (view.getContentDescription() != null) {
            System.out.println(indent + view.getClass().getSimpleName() + ": " + view.getContentDescription());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Children keep the same indent, so the tree prints flat.
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
