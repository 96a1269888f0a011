/*
 * Runs the entry screen: an image slider, scrollable text and four navigation buttons, revealed
 * only once ad consent has been resolved. onCreate requests storage write permission if it is
 * missing and loads settings. The settings callback stores them, builds the slider once and starts
 * requestConsentInfo. Consent then either builds an AdRequest and calls AdMob, which reveals the
 * content and loads a banner and an interstitial, or goes through showConsentForm, whose closing
 * loops back to requestConsentInfo. Buttons open other screens and show the interstitial through
 * Interstitial.
 */
package tpl.mint.mtrsf.mcpe;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.TextSliderView;
import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.wang.avi.AVLoadingIndicatorView;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

/**
 * Entry screen with a slider, text and navigation buttons. Everything stays hidden behind
 * aviProgress until consent yields a status and AdMob runs, or the consent form fails to load.
 */
public class ActivityMain extends AppCompatActivity {

    @BindView(R.id.layoutSlider) SliderLayout layoutSlider;
    @BindView(R.id.text) TextView text;
    @BindView(R.id.layoutAdView) LinearLayout layoutAdView;
    @BindView(R.id.aviProgress) AVLoadingIndicatorView aviProgress;
    /**
     * Show only iterates this list, so the order of ids does not affect it.
     */
    @BindViews({R.id.buttonInstructions, R.id.buttonAbout, R.id.buttonPolicy, R.id.buttonNext}) List<Button> buttonList;

    /**
     * Written by the settings callback and read by Slide, the consent steps, AdMob and the policy
     * button.
     */
    private Settings.Jsondata mJsondata;
    private InterstitialAd mInterstitialAd;
    private AdView adView;
    private AdRequest adRequest;
    private ConsentForm form;
    /**
     * Starts true and is cleared before the first Slide, so a repeated settings callback cannot
     * add the slides a second time.
     */
    private Boolean slider = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content, hence this order.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.act_main);
        // Binding must come after setContentView so the ids resolve in the inflated layout.
        ButterKnife.bind(this);

        // Request code 1 goes with the single-permission array. The request is asynchronous, so
        // settings loading below starts without waiting for the answer.
        int PERMISSION_ALL = 1;
        String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (ContextCompat.checkSelfPermission(this,
                PERMISSIONS[0])!= PackageManager.PERMISSION_GRANTED  ) {
            ActivityCompat.requestPermissions(this, PERMISSIONS, PERMISSION_ALL);
        }

        new Settings(this).getSettings(new Settings.Callback() {
            @Override
            public void onComplete(Settings.Jsondata jsondata, Context context) {
                mJsondata = jsondata;
                if(slider) {
                    slider = false;
                    Slide();
                }
                // Consent needs the publisher id inside mJsondata, so it starts only after the
                // settings have arrived.
                requestConsentInfo(ActivityMain.this);
            }
        });
    }

    @OnClick({R.id.buttonInstructions, R.id.buttonAbout, R.id.buttonPolicy, R.id.buttonNext})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // Instructions and Next both open ActivityInstr and then try an interstitial.
            case R.id.buttonInstructions: {
                startActivity(new Intent(this, ActivityInstr.class));
                Interstitial();
                break;
            }
            case R.id.buttonAbout: {
                startActivity(new Intent(this, ActivityAbout.class));
                Interstitial();
                break;
            }
            case R.id.buttonPolicy: {
                // The policy link from settings opens in an app chosen through a chooser titled
                // with the buttonPolicy string; unlike the other buttons, no interstitial follows.
                Uri uri = Uri.parse(mJsondata.getLink().getVerspolicyurl());
                startActivity(Intent.createChooser(new Intent(Intent.ACTION_VIEW, uri),
                        getResources().getString(R.string.buttonPolicy)));
                break;
            }
            case R.id.buttonNext: {
                startActivity(new Intent(this, ActivityInstr.class));
                Interstitial();
                break;
            }
        }
    }

    /**
     * Reveals the slider, text and buttons and hides aviProgress. Its two callers are AdMob and
     * the form error path.
     */
    private void Show() {
        text.setVisibility(View.VISIBLE);
        // Giving text a scrolling movement method lets long content scroll inside the view's
        // bounds.
        text.setMovementMethod(new ScrollingMovementMethod());
        layoutSlider.setVisibility(View.VISIBLE);
        for(int i = 0; i < buttonList.size(); i++) buttonList.get(i).setVisibility(View.VISIBLE);
        aviProgress.setVisibility(View.GONE);
    }

    /**
     * Builds one slide per image URL from settings: the three URLs give three slides with Fit
     * scaling. The transformer and indicator are reapplied on each pass with the same values.
     * Auto-cycling starts after the loop, once every slide is added.
     */
    private void Slide() {
        String[] url = {mJsondata.getRes().getVersimg1(), mJsondata.getRes().getVersimg2(), mJsondata.getRes().getVersimg3()};
        for(String n : url) {
            TextSliderView textSliderView = new TextSliderView(this);
            textSliderView.image(n).setScaleType(BaseSliderView.ScaleType.Fit);
            layoutSlider.setPresetTransformer(SliderLayout.Transformer.FlipPage);
            layoutSlider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
            layoutSlider.addSlider(textSliderView);
        }
        layoutSlider.startAutoCycle();
    }

    /**
     * Shows the content first, so the screen appears even without ad unit ids. adRequest must
     * already be built by the consent step that calls this.
     */
    private void AdMob(final Context context) {
        Show();
        if (mJsondata.getReklama().getVersbanner() != null) {
            // A second consent pass, after the form closes, can reach here again; the null check
            // keeps layoutAdView to a single banner.
            if(adView == null) {
                adView = new AdView(context);
                adView.setAdSize(AdSize.SMART_BANNER);
                adView.setAdUnitId(mJsondata.getReklama().getVersbanner());
                adView.loadAd(adRequest);
                layoutAdView.addView(adView);
            }
        }
        if (mJsondata.getReklama().getVersinterstetial() != null) {
            // The interstitial is rebuilt on every pass and loaded with the current request.
            mInterstitialAd = new InterstitialAd(this);
            mInterstitialAd.setAdUnitId(mJsondata.getReklama().getVersinterstetial());
            mInterstitialAd.loadAd(adRequest);
        }
    }

    /**
     * Displays the loaded interstitial and immediately reloads with the same request so the next
     * navigation has one. It does nothing when settings had no interstitial unit.
     */
    private void Interstitial() {
        if (mInterstitialAd != null) {
            mInterstitialAd.show();
            mInterstitialAd.loadAd(adRequest);
        }
    }

    /**
     * Fetches consent status for the publisher id from settings. Example: in the EEA or an unknown
     * region, NON_PERSONALIZED loads ads with npa=1, PERSONALIZED loads a plain request, and
     * UNKNOWN opens the form. Elsewhere, a plain request is built regardless of status.
     */
    private void requestConsentInfo(final Context context) {
        ConsentInformation consentInformation = ConsentInformation.getInstance(context);
        String[] publisherIds = {mJsondata.getReklama().getVerspubid()};
        ConsentInformation.getInstance(context).setTagForUnderAgeOfConsent(false);
        consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                // The returned status is stored back before branching on location and status.
                ConsentInformation.getInstance(context).setConsentStatus(consentStatus);
                if (ConsentInformation.getInstance(context).isRequestLocationInEeaOrUnknown()) {
                    if (consentStatus == ConsentStatus.NON_PERSONALIZED) {
                        if (mJsondata.getReklama() != null) {
                            Bundle extras = new Bundle();
                            // npa=1 asks AdMob for non-personalized ads for everything loaded with
                            // this request.
                            extras.putString("npa", "1");
                            adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
                            AdMob(context);
                        }
                    } else if (consentStatus == ConsentStatus.PERSONALIZED) {
                        if (mJsondata.getReklama() != null) {
                            adRequest = new AdRequest.Builder().build();
                            AdMob(context);
                        }
                    } else
                    {
                        // UNKNOWN means no recorded choice, so the form asks the user for one.
                        showConsentForm(context);
                    }
                } else {
                    if (mJsondata.getReklama() != null) {
                        adRequest = new AdRequest.Builder().build();
                        AdMob(context);
                    }
                }
            }
            @Override
            public void onFailedToUpdateConsentInfo(String errorDescription) {
                // A failed update also goes to the form, so the screen still leaves the loading
                // state through AdMob or onConsentFormError.
                showConsentForm(context);
            }
        });
    }

    private void showConsentForm(final Context context) {
        // On a malformed policy link, the exception is printed and null is passed to the builder
        // as the privacy URL.
        URL privacyUrl = null;
        try {
            privacyUrl = new URL(mJsondata.getLink().getVerspolicyurl());
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        form = new ConsentForm.Builder(context, privacyUrl)
                .withListener(new ConsentFormListener() {
                    @Override
                    public void onConsentFormLoaded() {
                        // The form can only be shown after this load callback, which follows
                        // form.load() below.
                        form.show();
                    }

                    @Override
                    public void onConsentFormOpened() {
                    }

                    @Override
                    public void onConsentFormClosed(
                            ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                        // Re-running the query lets the status the user chose pick the ad path in
                        // requestConsentInfo.
                        requestConsentInfo(context);
                    }

                    @Override
                    public void onConsentFormError(String errorDescription) {
                        Toast.makeText(ActivityMain.this, errorDescription, Toast.LENGTH_LONG).show();
                        // An error shows a toast, then the content without ads.
                        Show();
                    }
                })
                .withPersonalizedAdsOption()
                .withNonPersonalizedAdsOption()
                .build();
        form.load();
    }

    @Override
    protected void onDestroy() {
        // The banner goes with its screen.
        if (adView != null) adView.destroy();
        super.onDestroy();
    }

}
