/*
 * Tests Settings.getSettings with update set, which makes it download the document on the paused
 * executor, and collects each callback's data in received. The tests show that a download is saved
 * to data.json and later calls read that cache, and that a failed download calls back nothing.
 * They also show that an answer holding no settings neither replaces the cache nor reaches the
 * callback, while the cache still does.
 */
package tpl.mint.mtrsf.mcpe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;

import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private Activity activity;
    private final List<Settings.Jsondata> received = new ArrayList<>();

    @Before
    public void setUp() {
        Served.pauseBackground();
        // No data.json exists yet in the fresh application, so the first call depends on the
        // download alone.
        ReflectionHelpers.setStaticField(Settings.class, "update", true);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private void getSettings() {
        new Settings(activity).getSettings((jsondata, context) -> received.add(jsondata));
    }

    @Test
    public void downloadIsSavedAndThenOnlyTheCacheIsRead() throws Exception {
        HttpServer server = Served.start();
        try {
            getSettings();
            // Nothing arrives until the background task runs.
            assertEquals(0, received.size());
            Served.runBackground();
            assertEquals(1, received.size());
            assertEquals("mint", received.get(0).getLink().getVersunzipurl());
            File cached = new File(activity.getFilesDir(), "data.json");
            assertEquals(Served.document(), new String(Files.readAllBytes(cached.toPath()), StandardCharsets.UTF_8));

            // This call is answered from the data.json saved above.
            getSettings();
            Served.runBackground();
            assertEquals(2, received.size());
            assertEquals("pub-3940256099942544", received.get(1).getReklama().getVerspubid());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void failedDownloadCallsBackNothingButTheCacheStillDoes() throws Exception {
        getSettings();
        Served.runBackground();
        assertEquals(0, received.size());
        // No server runs, so the download fails and nothing is saved.
        assertFalse(new File(activity.getFilesDir(), "data.json").exists());

        Served.cache(Served.document());
        ReflectionHelpers.setStaticField(Settings.class, "update", true);
        getSettings();
        Served.runBackground();
        // The one callback comes from the cache; the failed download adds none.
        assertEquals(1, received.size());
        assertEquals("http://localhost:8642/mcpe/slide3.png", received.get(0).getRes().getVersimg3());
    }

    @Test
    public void answerThatHoldsNoSettingsIsNeitherSavedNorPassedOn() throws Exception {
        Served.cache(Served.document());
        ReflectionHelpers.setStaticField(Settings.class, "update", true);
        // Both an empty body and an HTML error page must leave the cache as it was. Each round's
        // single callback is the cached one, giving 2 in all.
        for (String answer : new String[] {"", "<html>Server error</html>"}) {
            HttpServer server = Served.start(answer);
            try {
                getSettings();
                Served.runBackground();
            } finally {
                server.stop(0);
            }
        }
        assertEquals(2, received.size());
        File cached = new File(activity.getFilesDir(), "data.json");
        assertEquals(Served.document(), new String(Files.readAllBytes(cached.toPath()), StandardCharsets.UTF_8));
    }
}
