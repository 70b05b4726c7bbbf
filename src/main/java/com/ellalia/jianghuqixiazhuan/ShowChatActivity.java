/*
 * Shows one chapter at a time from the assets folder. Chapter order comes from the sorted file
 * names, and each title is the chapter's first line. onCreate restores the chapter and scroll
 * position, first from preferences and then from any saved instance state. It shows the chapter,
 * posts a ScrollRunnable to apply the scroll, and adds an ad banner. onPause writes the position
 * to preferences, and onSaveInstanceState writes it to the bundle. The chapter dialog,
 * ScrollRunnable and both click listeners are each handed this activity.
 */
package com.ellalia.jianghuqixiazhuan;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Arrays;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.adsmogo.adview.AdsMogoLayout;

/** The reading screen: one chapter of the book at a time, its position kept. */
public class ShowChatActivity extends Activity {
    /**
     * After sorting, index i is the i-th file name in this folder.
     */
    static final String CHAPTER_DIR = "chapters";
    static final String PREFS = "reading";
    /** The app's key with the ad mediation. */
    static final String AD_KEY = "7a3f0c9e1b5d4f28a6c1e0b9d3f5a7c2";

    ScrollView scrollView;
    int scrollY;
    int selectedIndex;

    private TextView textView;
    private String[] chapterFiles;
    private String[] titles;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.show_chat);
        scrollView = findViewById(R.id.scrollView);
        textView = findViewById(R.id.text);
        findViewById(R.id.chapters).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showChapterDialog();
            }
        });
        loadChapterList();
        SharedPreferences prefs = getSharedPreferences(PREFS, MODE_PRIVATE);
        selectedIndex = prefs.getInt("chapter", 0);
        scrollY = prefs.getInt("scrollY", 0);
        // Saved state is applied after the preferences, so after a recreation such as a rotation
        // it wins over the last onPause values.
        if (savedInstanceState != null) {
            selectedIndex = savedInstanceState.getInt("chapter", selectedIndex);
            scrollY = savedInstanceState.getInt("scrollY", scrollY);
        }
        showChapter(selectedIndex);
        // Scrolling is posted rather than done here, so it runs after the new text has been laid
        // out and the view has a height to scroll into.
        scrollView.post(new ScrollRunnable(this));
        ((ViewGroup) findViewById(R.id.banner)).addView(new AdsMogoLayout(this, AD_KEY));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The live position is read here, because the field only holds the value that was restored
        // or reset.
        scrollY = scrollView.getScrollY();
        // commit writes synchronously, so the position is stored before onPause returns.
        getSharedPreferences(PREFS, MODE_PRIVATE).edit()
                .putInt("chapter", selectedIndex).putInt("scrollY", scrollY).commit();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("chapter", selectedIndex);
        outState.putInt("scrollY", scrollView.getScrollY());
    }

    /** Shows the chapter at {@code index} from its top. */
    void applySelection(int index) {
        showChapter(index);
        // Both the field and the view are reset, so they agree that the new chapter starts at its
        // top.
        scrollY = 0;
        scrollView.scrollTo(0, 0);
    }

    AlertDialog showChapterDialog() {
        return new AlertDialog.Builder(this)
                .setTitle(R.string.chapters)
                .setSingleChoiceItems(titles, selectedIndex, new ChoiceClickListener(this))
                .setPositiveButton(R.string.confirm, new ConfirmClickListener(this))
                .show();
    }

    private void loadChapterList() {
        try {
            chapterFiles = getAssets().list(CHAPTER_DIR);
        } catch (IOException e) {
            chapterFiles = new String[0];
        }
        // list() promises no order, so the names are sorted as strings. Under that sort "ch10"
        // comes before "ch2", so names need zero padding to stay in numeric order.
        Arrays.sort(chapterFiles);
        titles = new String[chapterFiles.length];
        for (int i = 0; i < chapterFiles.length; i++) {
            String text = readChapter(i);
            // The title is the text before the first newline. If the chapter has no newline or
            // failed to read, indexOf returns -1, which Math.max turns into 0, giving an empty
            // title.
            titles[i] = text.substring(0, Math.max(0, text.indexOf('\n')));
        }
    }

    private void showChapter(int index) {
        // An out-of-range index falls back to the first chapter. For example, a saved chapter 12
        // after the book shrank to 10 files shows chapter 0.
        if (index < 0 || index >= chapterFiles.length) {
            index = 0;
        }
        selectedIndex = index;
        textView.setText(readChapter(index));
    }

    private String readChapter(int index) {
        StringBuilder text = new StringBuilder();
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    getAssets().open(CHAPTER_DIR + "/" + chapterFiles[index]), "UTF-8"));
            // readLine drops line endings, so each line gets '\n' back. The text therefore always
            // ends with a newline, even when the file did not.
            for (String line; (line = reader.readLine()) != null;) {
                text.append(line).append('\n');
            }
            reader.close();
        } catch (IOException e) {
            // an unreadable chapter shows as empty text
        }
        return text.toString();
    }
}
