package com.obvalor.shaamrelief;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Starts the app as Robolectric hosts it: opens MainActivity, lets its web tasks reach the server
 * at -Dserver.url, and prints what the screen shows. Not a test; the README's start command runs
 * it.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    static PausedExecutorService webTasks;

    /** Lets AsyncTasks go to the background, before the activity starts any. */
    static void holdWebTasks() {
        webTasks = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(webTasks);
    }

    /**
     * Runs the held web tasks and their results on the main thread until none is left, for at
     * most ten rounds: a refresh chain that never stops ends there.
     */
    static void finishWebTasks() {
        shadowOf(getMainLooper()).idle();
        for (int round = 0; round < 10 && webTasks.runAll() > 0; round++) {
            shadowOf(getMainLooper()).idle();
        }
    }

    /** One list row as the screen shows it: check mark, title and amount. */
    static String row(MainActivity activity, int position) {
        View row = activity.list_view.getAdapter().getView(position, null, activity.list_view);
        boolean checked = row.findViewById(R.id.cell_check).getVisibility() == View.VISIBLE;
        return (checked ? "[x] " : "[ ] ") + ((TextView) row.findViewById(R.id.cell_title)).getText()
                + " " + ((TextView) row.findViewById(R.id.cell_amount)).getText();
    }

    @Test
    public void open() {
        holdWebTasks();
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        finishWebTasks();

        System.out.println("Server: " + Globals.ServerURL);
        System.out.println("Announcement:\n" + activity.announcement.getText());
        System.out.println("Options:");
        for (int i = 0; i < activity.list_view.getCount(); i++) {
            System.out.println(" " + row(activity, i));
        }
        System.out.println("Amount button: " + activity.amount.getText());
        System.out.println("Summary: " + activity.summary_text.getText());
    }
}
