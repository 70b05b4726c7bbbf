/*
 * Builds a dialog that offers a house ad's app for download. It shows the app name as the title,
 * its icon and description, a sideways-scrolling row of screenshots loaded in the background, and
 * a download button. A tap on the button starts the download through Md5Util, reports the click
 * and the package through the adapter, and closes the dialog.
 */
package com.adsmogo.adview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.adsmogo.adapters.PublicCustomAdapter;
import com.adsmogo.util.AsyncDrawableLoader;
import com.adsmogo.util.DrawableCallback;
import com.adsmogo.util.Md5Util;

import java.util.Collections;
import java.util.List;

/**
 * The download offer of a house ad: the app's icon, name, description and screenshots, and a
 * download button that starts the download and counts the click.
 */
public class AdWebDialog extends Dialog {

    public AdWebDialog(final int type, final String cid, AdsMogoLayout layout, final Context context, Drawable appIcon,
            final String appName, String appDesc, List imageUrls, final String link, boolean isLandscape,
            final PublicCustomAdapter adapter) {
        super(context);
        setTitle(appName);
        float density = context.getResources().getDisplayMetrics().density;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        // Sizes are in dp and scaled by the screen density; at density 1.5 the padding is 12 px
        // and the icon is 90 px square.
        int pad = (int) (8 * density);
        root.setPadding(pad, pad, pad, pad);

        ImageView icon = new ImageView(context);
        icon.setImageDrawable(appIcon);
        root.addView(icon, new LinearLayout.LayoutParams((int) (60 * density), (int) (60 * density)));
        TextView description = new TextView(context);
        description.setText(appDesc);
        root.addView(description);

        LinearLayout shots = new LinearLayout(context);
        // Landscape screenshots are shorter. At density 2 a shot is 200 px high in landscape and
        // 312 px otherwise, and its width follows the image because the view adjusts its bounds.
        int shotHeight = (int) ((isLandscape ? 100 : 156) * density);
        AsyncDrawableLoader loader = new AsyncDrawableLoader();
        // A null list gives no screenshots. Each element is cast to String, so an element of any
        // other type throws.
        for (Object url : imageUrls == null ? Collections.emptyList() : imageUrls) {
            final ImageView shot = new ImageView(context);
            shot.setAdjustViewBounds(true);
            shots.addView(shot, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, shotHeight));
            // The callback captures this loop's final shot, so an image that arrives later goes
            // into its own view; the drawable returned now is set right away below.
            Drawable cached = loader.loadDrawable((String) url, new DrawableCallback() {
                @Override
                public void onDrawableLoaded(Drawable drawable) {
                    shot.setImageDrawable(drawable);
                }
            });
            shot.setImageDrawable(cached);
        }
        HorizontalScrollView scroll = new HorizontalScrollView(context);
        scroll.addView(shots);
        root.addView(scroll);

        Button download = new Button(context);
        download.setText("下载");
        download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the download, counts the click and remembers the package before the
                // dialog closes.
                Md5Util.startDownload(type, cid, link, appName, context);
                adapter.sendCountClick();
                adapter.saveCurPkName();
                dismiss();
            }
        });
        root.addView(download);
        setContentView(root);
    }
}
