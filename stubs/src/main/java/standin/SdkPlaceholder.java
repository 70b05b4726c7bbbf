/*
 * Stand-in helper shared by the third-party ad SDK stand-ins (not any SDK's code): the plain
 * placeholder ad, a solid block with the network's name, and the report an SDK makes on the main
 * thread after its request returns.
 */
package standin;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

public final class SdkPlaceholder {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private SdkPlaceholder() {
    }

    /** What an SDK stand-in tells its listener when the request returns. */
    public interface Report {
        void report(boolean filled);
    }

    /**
     * Answers an ad request the way an SDK does, on the main thread once the request has returned:
     * with a non-empty key the placeholder goes into the view (if any) and the report says filled.
     */
    public static void request(final ViewGroup view, final String key, final String network, final Report report) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                // Fill here depends only on the key being non-empty and no request is sent,
                // whereas a real SDK's fill comes from its ad server's answer.
                boolean filled = key != null && key.length() > 0;
                if (filled && view != null) {
                    show(view, network);
                }
                report.report(filled);
            }
        });
    }

    /** Fills the view with the network's placeholder banner, 320x50 dp. */
    public static void show(ViewGroup view, String network) {
        float density = view.getResources().getDisplayMetrics().density;
        view.removeAllViews();
        view.addView(label(view.getContext(), network), new ViewGroup.LayoutParams((int) (320 * density), (int) (50 * density)));
    }

    /** Shows the network's placeholder full screen; returns whether there was a key to show it for. */
    public static boolean showFullScreen(Activity activity, String key, String network) {
        if (key == null || key.length() == 0) {
            return false;
        }
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(label(activity, network + " full screen"));
        dialog.show();
        return true;
    }

    /** A solid block with the text in white. */
    public static TextView label(Context context, String text) {
        TextView label = new TextView(context);
        label.setText(text);
        label.setTextColor(Color.WHITE);
        label.setGravity(Gravity.CENTER);
        // one dark colour per network, so the placeholders tell the networks apart
        label.setBackgroundColor(Color.HSVToColor(new float[] {(text.hashCode() & 0x7fffffff) % 360, 0.7f, 0.45f}));
        return label;
    }
}
