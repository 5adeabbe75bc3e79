package com.obvalor.shaamrelief;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Locale;

/** Jobs 4-9 on the screen, with the cached options and no server answers. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class ScreenJobsTest {

    MainActivity activity;

    @Before
    public void setUp() {
        RuntimeEnvironment.getApplication().getSharedPreferences("MAIN", 0).edit().putString("donations_csv",
                "text,amount,min_amount,frequency,duration\nFood Basket,25,20,0,0\nWater Well,20,10,1,1\n").commit();
        Launcher.holdWebTasks();
        activity = Robolectric.setupActivity(MainActivity.class);
    }

    /** Taps the button that shows text, as a user would. */
    void tap(String text) {
        ArrayList<View> views = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
        views.get(0).performClick();
        shadowOf(getMainLooper()).idle();
    }

    void tapRow(int row) {
        activity.list_view.getChildAt(row).performClick();
        shadowOf(getMainLooper()).idle();
    }

    String summary() {
        return activity.summary_text.getText().toString();
    }

    boolean checked(int row) {
        return activity.list_view.getChildAt(row).findViewById(R.id.cell_check).getVisibility() == View.VISIBLE;
    }

    @Test
    public void tappingARowMakesItTheCurrentDonation() {
        tapRow(1);

        assertTrue(checked(1));
        assertFalse(checked(0));
        assertEquals("$20", activity.amount.getText().toString());
        assertTrue(summary().startsWith("$20 Weekly Donation for \"Water Well\""));

        tap("+");
        tapRow(1);
        assertEquals("$30", activity.amount.getText().toString());
    }

    @Test
    public void seekbarButtonsAndDialogSetTheAmount() {
        tapRow(1);
        activity.amount_seekbar.setProgress(0);
        assertEquals("$10", activity.amount.getText().toString());
        activity.amount_seekbar.setProgress(5000);
        assertEquals("$100", activity.amount.getText().toString());
        activity.amount_seekbar.setProgress(10000);
        assertEquals("$1000", activity.amount.getText().toString());
        tap("-");
        assertEquals("$990", activity.amount.getText().toString());

        typeAmount("55");
        assertEquals("$55", activity.amount.getText().toString());
        typeAmount("");
        assertEquals("$55", activity.amount.getText().toString());
    }

    /** Picks spinner positions, as a user would. */
    void choose(int frequency, int duration) {
        activity.frequency_spinner.setSelection(frequency);
        shadowOf(getMainLooper()).idle();
        activity.duration_spinner.setSelection(duration);
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void spinnersSetFrequencyAndDurationAndTheSummaryShowsTheTotal() {
        assertFalse(activity.duration_spinner.isEnabled());
        choose(1, 1);

        assertTrue(activity.duration_spinner.isEnabled());
        assertEquals("$25 Weekly Donation for \"Food Basket\"\nTotal: $25 x 13 Weeks = $325", summary());
    }

    @Test
    public void donateOpensAChooserForTheOneTimePayPalUrlAndThanks() {
        tap("Donate");

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        String url = view.getDataString();
        assertTrue(url, url.startsWith("https://www.paypal.com/us/cgi-bin/webscr?cmd=_donations&"));
        assertTrue(url, url.contains("&item_name=Food%20Basket&custom=Food%20Basket-FromMobileApp&"));
        assertTrue(url, url.contains("&amount=25&"));
        assertEquals("Thank You for Your Donation", ShadowToast.getTextOfLatestToast());

        Locale.setDefault(new Locale("ar", "EG"));
        assertTrue(donateUrl(0, 0).contains("&amount=25&"));
    }

    String donateUrl(int frequency, int duration) {
        choose(frequency, duration);
        tap("Donate");
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getDataString();
    }

    @Test
    public void recurringDonationsPayTheDurationsPaymentCount() {
        String[] expected = {"W&src=1&srt=5&", "W&src=1&srt=13&", "W&src=1&srt=26&", "W&src=1&srt=52&",
                "M&src=1&srt=3&", "M&src=1&srt=6&", "M&src=1&srt=12&", "M&src=1&srt=24&"};
        for (int i = 0; i < expected.length; i++) {
            String url = donateUrl(1 + i / 4, i % 4);
            assertTrue(url, url.contains("cmd=_xclick-subscriptions&"));
            assertTrue(url, url.contains("&a3=25&p3=1&t3=" + expected[i]));
        }
    }

    void typeAmount(String text) {
        activity.amount.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(text);
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void amountIsClampedToTheOptionsMinimumAndAThousand() {
        typeAmount("5");
        assertEquals("$20", activity.amount.getText().toString());
        typeAmount("15");
        assertEquals("$20", activity.amount.getText().toString());
        typeAmount("1500");
        assertEquals("$1000", activity.amount.getText().toString());
        typeAmount("99999999999");
        assertEquals("$1000", activity.amount.getText().toString());
    }

    void drag(int fromY, int toY) {
        long now = SystemClock.uptimeMillis();
        activity.popupView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, fromY, 0));
        activity.popupView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 10, toY, 0));
        activity.popupView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, toY, 0));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    int top() {
        return ((FrameLayout.LayoutParams) activity.popupView.getLayoutParams()).topMargin;
    }

    @Test
    public void draggingThePanelHidesAndShowsIt() {
        drag(10, 400);
        assertEquals(800 - 140, top());
        assertEquals("▲    slide to donate    ▲", activity.slide_text.getText().toString());

        drag(700, 100);
        assertEquals(0, top());
        assertEquals("▼    slide for more    ▼", activity.slide_text.getText().toString());
    }

    @Test
    public void dragsShortOfFifteenOrSeventyFivePercentSpringBack() {
        drag(0, 110);
        assertEquals(0, top());
        drag(0, 130);
        assertEquals(660, top());
        drag(700, 650);
        assertEquals(660, top());
        drag(700, 630);
        assertEquals(0, top());
    }

    @Test
    public void contactButtonsOpenTheirUrls() {
        String[][] buttons = {{"Web", "https://developer.example"},
                {"Facebook", "https://www.facebook.com/example.charity"},
                {"Twitter", "https://www.twitter.com/example_charity"},
                {"YouTube", "https://youtube.com/user/ExampleCharityTV"}, {"Call", "tel:555-555-0100"}};
        for (String[] button : buttons) {
            tap(button[0]);
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals(button[1], intent.getDataString());
        }
    }
}
