/*
 * Checks each screen's visible state, navigation and bindings, starting from cached settings. With
 * the device placed outside the EEA, the main screen reveals itself and builds its ad request
 * without a consent pick. Tests click buttons, idle the main looper and read the started
 * activities back from the shadow in start order.
 */
package tpl.mint.mtrsf.mcpe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.ads.consent.ConsentInformation;
import com.google.android.gms.ads.AdView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @Before
    public void setUp() throws Exception {
        Served.pauseBackground();
        Served.cache(Served.document());
        ConsentInformation.getInstance(RuntimeEnvironment.getApplication()).setRequestLocationInEeaOrUnknown(false);
    }

    private static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startScreenRevealsTextSliderButtonsAndBanner() {
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();

        // The main screen asks for write access to external storage as it starts.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(View.VISIBLE, main.text.getVisibility());
        assertEquals(View.VISIBLE, main.layoutSlider.getVisibility());
        for (View button : main.buttonList) assertEquals(View.VISIBLE, button.getVisibility());
        assertEquals(View.GONE, main.aviProgress.getVisibility());
        assertTrue(main.layoutAdView.getChildAt(0) instanceof AdView);
    }

    @Test
    public void sliderAndBannerAreAddedOnceWhenCacheAndDownloadBothCallBack() throws Exception {
        // The cache holds an older policy link and update is set, so the screen gets settings
        // twice, first from the cache and then from the download. The checks show that the
        // downloaded link wins, while the slider keeps 3 slides and the banner container keeps 1
        // child.
        Served.cache(Served.document().replace("policy.html", "old.html"));
        ReflectionHelpers.setStaticField(Settings.class, "update", true);
        HttpServer server = Served.start();
        try {
            ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
            Served.runBackground();

            Settings.Jsondata served = ReflectionHelpers.getField(main, "mJsondata");
            assertEquals("http://localhost:8642/mcpe/policy.html", served.getLink().getVerspolicyurl());
            // getRealAdapter and getCount are called by reflection to count the slider's pages.
            Object slides = ReflectionHelpers.callInstanceMethod(main.layoutSlider, "getRealAdapter");
            assertEquals(3, (int) ReflectionHelpers.callInstanceMethod(slides, "getCount"));
            assertEquals(1, main.layoutAdView.getChildCount());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void startButtonsOpenInstructionsAboutAndThePolicyChooser() {
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();

        // Buttons 0 and 3 both open instructions, 1 opens About and 2 opens the policy chooser.
        // Each check pops the next started intent, so every click is checked before the next one.
        click(main.buttonList.get(0));
        assertStarted(main, ActivityInstr.class);
        click(main.buttonList.get(1));
        assertStarted(main, ActivityAbout.class);
        click(main.buttonList.get(3));
        assertStarted(main, ActivityInstr.class);
        click(main.buttonList.get(2));
        Intent chooser = shadowOf(main).getNextStartedActivity();
        // The chooser wraps the view intent in EXTRA_INTENT.
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("http://localhost:8642/mcpe/policy.html"), view.getData());
    }

    @Test
    public void aboutScreenSharesTheStoreLinkAndNavigates() {
        ActivityAbout about = Robolectric.buildActivity(ActivityAbout.class).setup().get();
        assertEquals(View.VISIBLE, about.text.getVisibility());

        // On About, button 0 shares the store link, 2 opens instructions and 1 finishes the
        // screen.
        click(about.buttonList.get(0));
        Intent share = shadowOf(about).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Mint Addon: https://play.google.com/store/apps/details?id=tpl.mint.mtrsf.mcpe",
                share.getStringExtra(Intent.EXTRA_TEXT));
        click(about.buttonList.get(2));
        assertStarted(about, ActivityInstr.class);
        click(about.buttonList.get(1));
        assertTrue(about.isFinishing());
    }

    @Test
    public void instructionsScreenShowsItsPictureAndNavigates() {
        ActivityInstr instr = Robolectric.buildActivity(ActivityInstr.class).setup().get();
        assertEquals(View.VISIBLE, instr.image.getVisibility());

        // On instructions, button 1 opens the installer and 0 finishes the screen.
        click(instr.buttonList.get(1));
        assertStarted(instr, ActivityInstall.class);
        click(instr.buttonList.get(0));
        assertTrue(instr.isFinishing());
    }

    @Test
    public void eachBindingUnbindsOnce() {
        for (Class<? extends Activity> screen : new Class[] {ActivityMain.class, ActivityAbout.class,
                ActivityInstr.class, ActivityInstall.class}) {
            Activity activity = Robolectric.buildActivity(screen).setup().get();
            // Binds a second time, so this unbinder clears the fields again; unbinding it twice
            // must throw with the binding's "already cleared" message.
            Unbinder unbinder = ButterKnife.bind(activity);
            unbinder.unbind();
            assertNull(ReflectionHelpers.getField(activity, "buttonList"));
            IllegalStateException second = assertThrows(IllegalStateException.class, unbinder::unbind);
            assertEquals("Bindings already cleared.", second.getMessage());
        }
    }

    private static void assertStarted(Activity from, Class<? extends Activity> screen) {
        // Consumes the next started intent, so the checks must follow the start order.
        assertEquals(screen.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
    }
}
