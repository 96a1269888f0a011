/*
 * Checks how ActivityMain's ad request and screen reveal follow the consent state. Each test
 * starts with background tasks paused and the settings cached, so screens read the cache instead
 * of downloading. It then builds the activity, drives the consent dialog or the main looper, and
 * reads the private adRequest by reflection.
 */
package tpl.mint.mtrsf.mcpe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ConsentTest {
    /**
     * A fresh application per test gets a fresh ConsentInformation, which starts at UNKNOWN and in
     * the EEA or unknown unless a test sets them.
     */
    private ConsentInformation consent;

    @Before
    public void setUp() throws Exception {
        Served.pauseBackground();
        Served.cache(Served.document());
        consent = ConsentInformation.getInstance(RuntimeEnvironment.getApplication());
    }

    private static ActivityMain start() {
        return Robolectric.buildActivity(ActivityMain.class).setup().get();
    }

    private static Bundle admobExtras(ActivityMain main) {
        // Null until the consent outcome is known, as the failed-update test shows.
        AdRequest adRequest = ReflectionHelpers.getField(main, "adRequest");
        return adRequest.getNetworkExtrasBundle(AdMobAdapter.class);
    }

    @Test
    public void statusAndLocationChooseTheAdRequest() {
        consent.setConsentStatus(ConsentStatus.NON_PERSONALIZED);
        // Non-personalized consent in the default EEA-or-unknown location asks for npa "1".
        // Personalized consent adds no AdMob bundle at all, and outside the EEA no bundle is added
        // even for non-personalized consent.
        assertEquals("1", admobExtras(start()).getString("npa"));

        consent.setConsentStatus(ConsentStatus.PERSONALIZED);
        assertNull(admobExtras(start()));

        consent.setConsentStatus(ConsentStatus.NON_PERSONALIZED);
        consent.setRequestLocationInEeaOrUnknown(false);
        assertNull(admobExtras(start()));
    }

    @Test
    public void unknownStatusOpensTheFormAndThePickRevealsTheScreen() {
        ActivityMain main = start();
        assertEquals(View.VISIBLE, main.aviProgress.getVisibility());
        assertEquals(View.GONE, main.text.getVisibility());

        AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
        // Item 1 is the non-personalized option, as the npa check below proves; the pick reaches
        // the activity only through callbacks posted to the main looper, hence the idle.
        shadowOf(form).clickOnItem(1);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.GONE, main.aviProgress.getVisibility());
        assertEquals(View.VISIBLE, main.text.getVisibility());
        assertEquals("1", admobExtras(main).getString("npa"));
    }

    @Test
    public void failedUpdateOpensTheFormAndKeepsTheScreenHidden() throws Exception {
        // Without a publisher id starting with "pub-" the consent update fails, so even a stored
        // PERSONALIZED status leads to the form and no ad request.
        Served.cache(Served.document().replace("pub-3940256099942544", ""));
        consent.setConsentStatus(ConsentStatus.PERSONALIZED);
        ActivityMain main = start();

        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals(View.VISIBLE, main.aviProgress.getVisibility());
        assertNull(ReflectionHelpers.getField(main, "adRequest"));
    }

    @Test
    public void formThatFailsToLoadLeavesEachScreenShown() throws Exception {
        // A relative policy link leaves the form without a privacy URL, so its load fails with the
        // "No privacy policy URL" message that the toast check expects.
        HttpServer server = Served.start(Served.document().replace("http://localhost:8642/mcpe/policy.html", "policy.html"));
        try {
            for (Class<? extends Activity> screen : new Class[] {ActivityMain.class, ActivityAbout.class, ActivityInstr.class}) {
                // Deleting the cache and setting update forces each screen to download its
                // settings from the server.
                RuntimeEnvironment.getApplication().deleteFile("data.json");
                ReflectionHelpers.setStaticField(Settings.class, "update", true);
                Activity activity = Robolectric.buildActivity(screen).setup().get();
                Served.background.runAll();
                ShadowLooper looper = shadowOf(Looper.getMainLooper());
                // Runs the main-thread callbacks one at a time, capped at 20, so endless reposting
                // fails the idle check instead of hanging the test.
                for (int task = 0; task < 20 && !looper.isIdle(); task++) looper.runOneTask();

                assertTrue(looper.isIdle());
                assertEquals("No privacy policy URL", ShadowToast.getTextOfLatestToast());
                assertEquals(View.GONE, ((View) ReflectionHelpers.getField(activity, "aviProgress")).getVisibility());
                assertEquals(View.VISIBLE, ((View) ReflectionHelpers.getField(activity, "text")).getVisibility());
            }
        } finally {
            server.stop(0);
        }
    }
}
