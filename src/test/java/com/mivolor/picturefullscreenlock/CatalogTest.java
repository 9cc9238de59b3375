/*
 * Robolectric tests of the catalog path. MainActivity fetches an app list into the static
 * MainActivity.list_app, and Back opens ExitActivity for a result; that screen's list, empty note,
 * install button and OK or Back button decide whether MainActivity finishes. The last test calls
 * JsonParser directly to check its fallbacks on bad input.
 */
package com.mivolor.picturefullscreenlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mivolor.network.JSONObjectApp;
import com.mivolor.network.JsonParser;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class CatalogTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        // Runs first in every test, so state kept between activities, such as the static list_app,
        // does not carry over from an earlier test.
        TestSupport.reset();
        app = RuntimeEnvironment.getApplication();
    }

    /** MainActivity's Back, with the ExitActivity it opens. */
    private ExitActivity exit(MainActivity main) {
        main.onBackPressed();
        // Back must start ExitActivity for a result; a plain start leaves this null and the next
        // line fails.
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(ExitActivity.class.getName(), started.intent.getComponent().getClassName());
        return Robolectric.buildActivity(ExitActivity.class, started.intent).setup().get();
    }

    @Test
    public void exitScreenListsTheCatalogsOtherAppsAndOkClosesTheApp() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The fetch runs off the main thread, so the test waits for its posted callback to fill
        // the list before opening the exit screen.
        TestSupport.idleUntil(() -> !MainActivity.list_app.isEmpty());

        ExitActivity exit = exit(main);
        ListView list = exit.findViewById(R.id.ad_list);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            names.add(((TextView) row.findViewById(R.id.ad_app_name)).getText().toString());
            assertNotNull(((ImageView) row.findViewById(R.id.ad_app_rate)).getDrawable());
        }
        // Both the order and the count are checked, so the list holds exactly these two catalog
        // apps.
        assertEquals(List.of("Photo Frames", "Quick Notes"), names);
        assertEquals(View.GONE, exit.findViewById(R.id.ad_txt_empty_list).getVisibility());

        View row = list.getAdapter().getView(1, null, list);
        ImageView icon = row.findViewById(R.id.ad_app_icon);
        // The icon is set after the row is built, so the test waits for it.
        TestSupport.idleUntil(() -> icon.getDrawable() != null);
        row.findViewById(R.id.ad_app_install).performClick();
        Intent install = shadowOf(app).getNextStartedActivity();
        // Install must open the store page for row 1's package.
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=com.example.notes"), install.getData());

        exit.findViewById(R.id.ad_okay_btn).performClick();
        assertTrue(exit.isFinishing());
        // Robolectric does not deliver the result itself; handing over the exit screen's result
        // code and data is what runs MainActivity's handling of it.
        shadowOf(main).receiveResult(exit.getIntent(), shadowOf(exit).getResultCode(), shadowOf(exit).getResultIntent());
        assertTrue(main.isFinishing());
    }

    @Test
    public void backOnExitScreenKeepsTheAppOpen() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // No wait for the catalog here, because Back's result does not depend on it.
        ExitActivity exit = exit(main);
        exit.findViewById(R.id.ad_back_btn).performClick();
        assertTrue(exit.isFinishing());
        shadowOf(main).receiveResult(exit.getIntent(), shadowOf(exit).getResultCode(), shadowOf(exit).getResultIntent());
        assertFalse(main.isFinishing());
    }

    @Test
    public void noAnswerLeavesTheListEmptyAndTheExitScreenSaysSo() throws Exception {
        String port = System.getProperty("http.proxyPort");
        // Port 1 gives the catalog request no answer, so the listener receives "".
        System.setProperty("http.proxyPort", "1");
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            // A failed fetch sets no flag to wait on, so the test sleeps past it and then runs the
            // posted main-thread work.
            Thread.sleep(500);
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(MainActivity.list_app.isEmpty());
            assertEquals(View.VISIBLE, exit(main).findViewById(R.id.ad_txt_empty_list).getVisibility());
        } finally {
            // This relies on a port being set beforehand, since setProperty rejects null.
            System.setProperty("http.proxyPort", port);
        }
    }

    @Test
    public void parserErrorPathsGiveZeroOrThePartParsed() {
        // An object with no total count and plain non-JSON text both count as zero records.
        assertEquals(0, JsonParser.getTotalRecords("{\"app_list\": []}"));
        assertEquals(0, JsonParser.getTotalRecords("not json"));
        assertTrue(JsonParser.getAppDetail("{\"total_records\": 1}").isEmpty());
        String good = "{\"app_name\": \"A\", \"app_description\": \"d\", \"app_icon\": \"a\", \"app_package\": \"p.a\"}";
        // The second entry lacks three keys and is dropped while the first is kept, so one bad
        // entry doesn't lose the rest.
        List<JSONObjectApp> parsed = JsonParser.getAppDetail("{\"app_list\": [" + good + ", {\"app_name\": \"B\"}]}");
        assertEquals(1, parsed.size());
        assertEquals("p.a", parsed.get(0).getAppPackage());
    }
}
