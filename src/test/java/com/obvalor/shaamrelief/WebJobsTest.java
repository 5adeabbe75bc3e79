package com.obvalor.shaamrelief;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;

import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.URI;
import java.nio.file.Files;

import server.CharityServer;

/** Jobs 1-3: opening the app, the announcement and the donation options, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class WebJobsTest {

    static final String HEADER = "text,amount,min_amount,frequency,duration\n";
    static HttpServer server;
    static File account;

    SharedPreferences prefs;

    @BeforeClass
    public static void startServer() throws Exception {
        File data = Files.createTempDirectory("charity").toFile();
        account = new File(data, Globals.ServerAccount);
        account.mkdir();
        server = CharityServer.start(URI.create(Globals.ServerURL).getPort(), data);
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
    }

    @Before
    public void setUp() {
        for (File file : account.listFiles()) file.delete();
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("MAIN", 0);
        Launcher.holdWebTasks();
    }

    /** Opens the app and lets its web tasks finish. */
    MainActivity open() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        Launcher.finishWebTasks();
        return activity;
    }

    @Test
    public void openingShowsCachedAnnouncementAndOptionsWithTheFirstSelected() {
        prefs.edit().putString("announcements", "Cached news")
                .putString("donations_csv", HEADER + "Food Basket,25,20,0,0\nAny Cause,0,10,2,1\n").commit();

        MainActivity activity = Robolectric.setupActivity(MainActivity.class);

        assertEquals("Cached news", activity.announcement.getText().toString());
        assertEquals(2, activity.list_view.getCount());
        assertEquals("[x] Food Basket $25", Launcher.row(activity, 0));
        assertEquals("[ ] Any Cause Any", Launcher.row(activity, 1));
        assertEquals("$25 One Time Donation for \"Food Basket\"\n", activity.summary_text.getText().toString());
    }

    @Test
    public void announcementHasItsLineBreaksTurnedAndIsCached() throws Exception {
        Files.writeString(new File(account, "announcement.txt").toPath(), "One\nTwo<br>Three\r\nFour");

        MainActivity activity = open();

        assertEquals("One\r\nTwo\r\nThree\r\nFour", activity.announcement.getText().toString());
        assertEquals("One\r\nTwo\r\nThree\r\nFour", prefs.getString("announcements", null));
    }

    @Test
    public void noAnnouncementAnswerKeepsTheCachedText() {
        prefs.edit().putString("announcements", "Cached news").commit();

        MainActivity activity = open();

        assertEquals("Cached news", activity.announcement.getText().toString());
    }

    @Test
    public void newerTimestampRebuildsTheOptionsFromTheCsv() throws Exception {
        File csv = new File(account, "donations.csv");
        String rows = HEADER + "Food Basket,25,20,0,0\nBlankets, Heaters,30,10,1,1\nWater Well,100,50,2,1\n";
        Files.writeString(csv.toPath(), rows);
        csv.setLastModified(1700000000000L);
        prefs.edit().putInt("donations_ts", 1699999999).commit();

        MainActivity activity = open();

        assertEquals(2, activity.list_view.getCount());
        assertEquals("[x] Food Basket $25", Launcher.row(activity, 0));
        assertEquals("[ ] Water Well $100", Launcher.row(activity, 1));
        assertEquals(1700000000, prefs.getInt("donations_ts", 0));
        assertEquals(rows, prefs.getString("donations_csv", null));
    }

    /** Serves a one-row CSV stamped 1700000000 and caches another option under storedTs. */
    String serveAndCache(int storedTs) throws Exception {
        File csv = new File(account, "donations.csv");
        Files.writeString(csv.toPath(), HEADER + "Food Basket,25,20,0,0\n");
        csv.setLastModified(1700000000000L);
        String cached = HEADER + "Cached Option,40,10,0,0\n";
        prefs.edit().putInt("donations_ts", storedTs).putString("donations_csv", cached).commit();
        return cached;
    }

    @Test
    public void equalTimestampFetchesNoFile() throws Exception {
        String cached = serveAndCache(1700000000);

        MainActivity activity = open();

        assertEquals(1, activity.list_view.getCount());
        assertEquals("[x] Cached Option $40", Launcher.row(activity, 0));
        assertEquals(cached, prefs.getString("donations_csv", null));
    }

    @Test
    public void failedFileFetchKeepsTheCachedOptionsAndTheOldTimestamp() throws Exception {
        String cached = serveAndCache(1699999999);

        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        Launcher.webTasks.runAll();
        shadowOf(getMainLooper()).idle();
        // GET_TS has answered and the file fetch waits: the file is gone when it runs.
        new File(account, "donations.csv").delete();
        Launcher.finishWebTasks();

        assertEquals("[x] Cached Option $40", Launcher.row(activity, 0));
        assertEquals(cached, prefs.getString("donations_csv", null));
        assertEquals(1699999999, prefs.getInt("donations_ts", 0));
    }
}
