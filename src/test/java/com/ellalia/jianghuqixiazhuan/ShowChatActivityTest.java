/*
 * Checks the reader screen of ShowChatActivity: the opening text, how the scroll position survives
 * a restart or a saved state, and the chapter picker dialog. Each test sets the activity up
 * through Robolectric and reads the R.id.text view with text. After a restore or a dialog choice,
 * the main looper is idled before reading, so work the activity posted has run.
 */
package com.ellalia.jianghuqixiazhuan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ShowChatActivityTest {

    private static String text(ShowChatActivity activity) {
        return ((TextView) activity.findViewById(R.id.text)).getText().toString();
    }

    @Test
    public void launcherOpensTheBookAtTheFirstChapter() {
        ShowChatActivity activity = Robolectric.setupActivity(ShowChatActivity.class);
        assertTrue(text(activity), text(activity).startsWith("第一回"));
        // The chapter must be taller than the scroll view; otherwise scrollTo in the other tests
        // would clamp to 0 and prove nothing.
        assertTrue(activity.scrollView.getChildAt(0).getHeight() > activity.scrollView.getHeight());
    }

    @Test
    public void readingPositionIsKeptAcrossPauseAndRestart() {
        ActivityController<ShowChatActivity> first = Robolectric.buildActivity(ShowChatActivity.class).setup();
        first.get().scrollView.scrollTo(0, 120);
        // The activity goes through pause, stop and destroy, then the new instance gets no Bundle.
        // The 120 can therefore only come from storage that outlives the instance.
        first.pause().stop().destroy();

        ShowChatActivity again = Robolectric.setupActivity(ShowChatActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(120, again.scrollView.getScrollY());
    }

    @Test
    public void readingPositionIsKeptInSavedState() {
        ActivityController<ShowChatActivity> first = Robolectric.buildActivity(ShowChatActivity.class).setup();
        first.get().scrollView.scrollTo(0, 80);
        Bundle state = new Bundle();
        // Here the position travels in the Bundle, and setup(state) passes it to the new instance.
        first.saveInstanceState(state);

        ShowChatActivity again = Robolectric.buildActivity(ShowChatActivity.class).setup(state).get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(80, again.scrollView.getScrollY());
    }

    @Test
    public void pickingAChapterShowsItFromTheTop() {
        ShowChatActivity activity = Robolectric.setupActivity(ShowChatActivity.class);
        activity.scrollView.scrollTo(0, 100);
        activity.findViewById(R.id.chapters).performClick();
        AlertDialog dialog = (AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ListView list = dialog.getListView();
        assertEquals(3, list.getCount());
        assertEquals("第三回 码头之争", list.getItemAtPosition(2));

        // Tapping an item only selects it: the text still shows chapter one until the positive
        // button confirms.
        shadowOf(list).performItemClick(2);
        assertTrue(text(activity).startsWith("第一回"));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(text(activity).startsWith("第三回"));
        // The new chapter starts at scroll 0 even though the reader was at 100.
        assertEquals(0, activity.scrollView.getScrollY());
        assertTrue(!dialog.isShowing());
    }

    @Test
    public void confirmingWithNoTapAppliesTheStoredIndex() {
        ShowChatActivity activity = Robolectric.setupActivity(ShowChatActivity.class);
        // selectedIndex is zero-based, so 1 is set with no item tapped and must yield the second
        // chapter. showChapterDialog returns the dialog so its button can be clicked.
        activity.selectedIndex = 1;
        AlertDialog dialog = activity.showChapterDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(text(activity).startsWith("第二回"));
    }
}
