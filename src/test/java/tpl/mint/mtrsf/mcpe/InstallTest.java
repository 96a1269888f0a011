/*
 * Drives ActivityInstall from cached settings. tap clicks a button, then runs the install task on
 * the paused executor and delivers its result on the main looper. With the local server up, the
 * zip under stubs/server is unpacked into the "mint" folder; without the server, the download
 * fails.
 */
package tpl.mint.mtrsf.mcpe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class InstallTest {
    private ActivityInstall install;
    private File folder;

    @Before
    public void setUp() throws Exception {
        Served.pauseBackground();
        Served.cache(Served.document());
        install = Robolectric.buildActivity(ActivityInstall.class).setup().get();
        // The folder name that the test settings give as the unzip location.
        folder = new File(Environment.getExternalStorageDirectory(), "mint");
    }

    private void tap(View button) {
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The click only queues the task; running it here also posts onPostExecute, which
        // runBackground's idle then delivers.
        Served.runBackground();
    }

    @Test
    public void installUnpacksTheServedZipIntoTheNamedFolder() throws Exception {
        HttpServer server = Served.start();
        try {
            tap(install.buttonList.get(0));
        } finally {
            server.stop(0);
        }
        assertEquals("Installed", ShadowToast.getTextOfLatestToast());
        assertEquals("Installed by the app.\n", read(new File(folder, "readme.txt")));
        assertEquals("name=Mint pack\n", read(new File(folder, "pack/manifest.txt")));
    }

    @Test
    public void failedDownloadWritesNothingAndPrevGoesBack() {
        tap(install.buttonList.get(0));
        assertEquals("Installation failed", ShadowToast.getTextOfLatestToast());
        // No server is listening, so opening the link fails before any entry is read, and the
        // folder is never made.
        assertFalse(folder.exists());

        tap(install.buttonList.get(1));
        assertTrue(install.isFinishing());
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }
}
