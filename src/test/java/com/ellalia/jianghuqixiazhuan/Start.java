/*
 * Drives the launcher activity through Robolectric the way a device run would, then dumps what
 * resulted. The main looper's clock and real time advance together in small steps, so posted work
 * and background threads both make progress. The view tree is then printed depth-first through
 * print, followed by any dialog still showing and every started intent. Finally the decor view is
 * rendered into a bitmap and saved as PNG.
 */
package com.ellalia.jianghuqixiazhuan;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start: Robolectric plays the host. It launches the launcher intent's activity as the
 * launcher would (its permissions granted), with the stand-in server (stubs/data) running, runs the main looper for -Dseconds (default 20), prints what the screen shows
 * and writes target/screenshot.png. Run: mvn -q -B test -Dtest=Start -Dseconds=20
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        com.adsmogo.StandIn.hostLikeAndroid();
        standin.StandInServer.start("stubs/data");
        Context context = RuntimeEnvironment.getApplication();
        // the app's permissions are granted, as an install with "adb install -g" does
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(context.getPackageManager()
                .getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        // The activity comes from the manifest's launcher entry rather than a fixed class;
        // asSubclass fails at once if that component is not an Activity.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> type = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, launch).setup().get();
        // Each step sleeps 100 ms of real time for other threads, then idles the looper by 100 ms.
        // With the default of 20 that is 200 steps, about 20 s of each.
        long seconds = Long.getLong("seconds", 20);
        for (long i = 0; i < seconds * 10; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        System.out.println("== screen of " + type.getSimpleName());
        print(activity.getWindow().getDecorView(), "");
        // Only the most recent dialog is looked at, and it is printed only if it is still showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== dialog");
            print(dialog.getWindow().getDecorView(), "");
        }
        // getNextStartedActivity removes each intent as it returns it, so the loop drains them all
        // until null.
        for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null;) {
            System.out.println("== started " + next);
        }
        View root = activity.getWindow().getDecorView();
        // Math.max(1, …) keeps createBitmap from getting a zero width or height when the decor
        // view was never laid out, since it rejects such sizes.
        Bitmap shot = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        // The path is relative, so target must already exist under the working directory or
        // FileOutputStream fails.
        File file = new File("target/screenshot.png");
        FileOutputStream out = new FileOutputStream(file);
        shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("== screenshot " + file.getAbsolutePath());
    }

    /**
     * An invisible or gone view hides its whole subtree. Children print with two more spaces of
     * indent.
     */
    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String line = indent + view.getClass().getName() + " " + view.getWidth() + "x" + view.getHeight();
        if (view instanceof TextView) {
            String text = ((TextView) view).getText().toString();
            // Text is cut before newlines are flattened, so a 100-character text prints as its
            // first 60 characters plus ....
            line += " \"" + (text.length() > 60 ? text.substring(0, 60) + "..." : text).replace('\n', ' ') + "\"";
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
