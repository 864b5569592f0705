package iptv.royalone.atlas;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import iptv.royalone.atlas.view.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (README "Start"), not a test: runs the launcher against the stand-in server as the host
 * would, each activity the app starts in turn, and prints what each screen shows (its visible texts,
 * and a PNG in target/screens/). The activation is always refused, so after the activation screen an
 * activated user is stored and the launcher runs again: loading, then main and each of its tabs.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class Start {

    private final Application app = RuntimeEnvironment.getApplication();
    private int screens;

    @Test
    public void start() throws Exception {
        TestSupport.server();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        run(launcher);
        TestSupport.activate();
        Activity last = run(launcher);

        ViewGroup strip = (ViewGroup) ((MainActivity) last).layoutTab.getChildAt(0);
        for (int i = 1; i < strip.getChildCount(); i++) {
            strip.getChildAt(i).performClick();
            show(last, "tab " + ((TextView) strip.getChildAt(i).findViewById(R.id.tab_title)).getText(),
                    last.findViewById(R.id.fragment_container));
        }
    }

    /** Starts the intent's activity and each one it starts in turn; returns the last. */
    private Activity run(Intent intent) throws Exception {
        Activity activity = null;
        for (; intent != null; intent = shadowOf(app).getNextStartedActivity()) {
            if (intent.getComponent() == null) {
                System.out.println("== (asks the system: " + intent.getAction() + ")");
                continue;
            }
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
            activity = controller.get();
            show(activity, activity.getClass().getSimpleName(), activity.getWindow().getDecorView());
            if (activity.isFinishing()) controller.pause().stop().destroy();
        }
        return activity;
    }

    /** Lets the screen run for 3 s (or until it finishes), then prints the texts in part and draws it. */
    private void show(Activity activity, String name, View part) throws Exception {
        long end = System.nanoTime() + 3_000_000_000L;
        while (!activity.isFinishing() && System.nanoTime() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        View root = activity.getWindow().getDecorView();
        File png = new File("target/screens/" + String.format("%02d", ++screens) + "-" + name.replace(' ', '-') + ".png");
        System.out.println("== " + name + (activity.isFinishing() ? " (finished)" : "") + ": " + png);
        print(part);
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            png.getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
    }

    private static void print(View view) {
        if (!view.isShown()) return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
            if (shown != null && shown.length() > 0) System.out.println("   " + shown.toString().replace('\n', ' '));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
