/*
 * Lists every activity that can handle a plain-text ACTION_SEND intent carrying the ad link, and
 * shows each one as a tappable row with an icon, a label and an arrow. The constructor builds the
 * list once through getAllShareApp. Each entry is an IntentInfo that pairs a ResolveInfo with its
 * own copy of the send intent. getView then turns each entry into a new row through
 * getViewByResolveInfo. Tapping a row starts the intent stored in that row's tag.
 */
package com.adsmogo.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.adsmogo.ration.IntentInfo;
import com.adsmogo.util.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

public class AdMogoShareListAdapter extends BaseAdapter {

    /**
     * May be null. In that case packageManager and itemList both stay null, and getCount reports
     * zero rows.
     */
    Context context;
    private static final int SHARE_MODEL_EMAIL = 512;
    private static final int SHARE_MODEL_BROWSER = 513;

    /**
     * Holds IntentInfo entries in the order that queryIntentActivities returned them. It is null
     * when the context, the link or the package manager was missing.
     */
    private ArrayList itemList;
    private String adLink;
    private PackageManager packageManager;

    public AdMogoShareListAdapter(Context context,
            String link) {
        super();
        this.context = context;
        this.adLink = link;
        // The order of these steps matters. getAllShareApp reads context, adLink and
        // packageManager, so all three must be set before it runs.
        packageManager = this.context == null ? null : this.context
                .getPackageManager();
        itemList = getAllShareApp();
    }

    

    /**
     * Get all application which can share to another one Basic logic is to
     * fetch all application which support ACTION_SEND
     */
    private ArrayList getAllShareApp() {
        // Returns null rather than an empty list, and getCount treats null as zero rows.
        if (context == null || adLink == null || packageManager == null) {
            return null;
        }
        // Every matching app receives the same extras: an empty subject and the ad link as the
        // body text.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, ""); // email subject.
        intent.putExtra(Intent.EXTRA_TEXT, adLink); // email text.
        

        ArrayList details = new ArrayList();

        // list application which can share
        List<ResolveInfo> packList = packageManager.queryIntentActivities(intent,
                0);
        System.out.println(">>>>>>>>>>>>>>>>>packList>" + packList.size());
        // Each ResolveInfo gets its own clone of the intent because getViewByResolveInfo later
        // calls setClassName on it. If all rows shared one instance, every row would launch
        // whichever app was targeted last. Every entry is tagged SHARE_MODEL_EMAIL.
        for (ResolveInfo info : packList) {
            details.add(new IntentInfo(info, (Intent) intent.clone(),
                    SHARE_MODEL_EMAIL
            ));

        }

        return details;

    }

    /**
     * Builds one row for a single resolved app. requestCode is not read here. A new row is built
     * on every call, so no view is reused.
     */
    private LinearLayout getViewByResolveInfo(ResolveInfo resolve, Intent intent,
            int requestCode) {

        // Makes the implicit send intent explicit, so that tapping the row opens exactly this
        // app's activity.
        intent.setClassName(resolve.activityInfo.packageName,
                resolve.activityInfo.name);
        // Casts the context to Activity, so building a row throws ClassCastException if the
        // adapter was created with any other kind of Context.
        double density = DisplayUtil.getDensity((Activity) context);
        // The icon is a square whose side is 40 scaled by DisplayUtil for the screen density. The
        // label's height is 25, scaled the same way.
        double iconWidthHeight = DisplayUtil.scaleInt(40, density);
        double iconTextWidth = DisplayUtil.scaleInt(25, density);

        LinearLayout itemLayout = new LinearLayout(context);
        itemLayout
                .setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
        itemLayout.setOrientation(LinearLayout.HORIZONTAL);
        ImageView img = new ImageView(context);
        img.setImageDrawable(resolve.loadIcon(packageManager));
        LinearLayout.LayoutParams imgLp = new LinearLayout.LayoutParams(
                (int) iconWidthHeight, (int) iconWidthHeight);
        imgLp.gravity = Gravity.CENTER_VERTICAL;
        // Margins and the padding set below are raw pixels, not density-scaled. The icon gets a 15
        // px gap to its right, and the row gets 30 px of padding left and right and 7 px top and
        // bottom.
        imgLp.setMargins(0, 0, 15, 0);

        itemLayout.addView(img, imgLp);

        TextView tView = new TextView(context);
        tView.setText(resolve.loadLabel(packageManager));
        tView.setTextSize(15);
        tView.setSingleLine(true);
        tView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        tView.setGravity(Gravity.CENTER_VERTICAL);

        LinearLayout.LayoutParams tvLp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, (int) iconTextWidth);
        tvLp.gravity = Gravity.CENTER_VERTICAL;

        itemLayout.addView(tView, tvLp);

        ImageView arrow = new ImageView(context);
        // The arrow image is read from the classpath rather than from Android resources, so the
        // PNG must be packaged at this path.
        arrow.setImageDrawable(new BitmapDrawable(this.getClass()
                .getResourceAsStream(
                        "/com/adsmogo/assets/webview_item_icon.png")));
        // The wrapper RelativeLayout fills the row's remaining width, so ALIGN_PARENT_RIGHT pushes
        // the arrow to the row's right edge.
        RelativeLayout arrowLayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams arrowLp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        arrowLp.addRule(RelativeLayout.CENTER_VERTICAL);
        arrowLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        arrowLayout.addView(arrow, arrowLp);

        LinearLayout.LayoutParams imgLp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        imgLp2.gravity = Gravity.CENTER_VERTICAL;
        itemLayout.addView(arrowLayout, imgLp2);
        itemLayout.setPadding(30, 7, 30, 7);

        // The click handler reads the launch intent back from the tag instead of capturing it, so
        // the tag must keep holding that intent.
        itemLayout.setTag(intent);

        // Loaded once per row and captured by the listener. On click it becomes the row's
        // background, and nothing in this class restores the earlier background.
        final BitmapDrawable selectedBackground = new BitmapDrawable(
                this.getClass().getResourceAsStream(
                        "/com/adsmogo/assets/webview_item_selected.png"));
        itemLayout.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                if (selectedBackground != null) {
                    v.setBackgroundDrawable(selectedBackground);
                }

                Intent intent = (Intent) v.getTag();

                context.startActivity(intent);
            }
        });
        return itemLayout;
    }

    public int getCount() {
        return itemList == null ? 0 : itemList.size();
    }

    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast and get would fail if itemList were null, but getCount returns 0 in that case,
        // so the list asks for no rows.
        IntentInfo info = ((IntentInfo) itemList.get(position));

        LinearLayout retView = getViewByResolveInfo(info.getResolveInfo(),
                info.getIntent(), info.getCode());

        return retView;
    }

}
