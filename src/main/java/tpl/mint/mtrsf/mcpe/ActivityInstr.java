/*
 * Shows an instruction screen whose content stays hidden until the ad setup resolves. onCreate
 * loads settings, and their callback stores the data and starts requestConsentInfo. That method
 * either builds an AdRequest and calls AdMob, or falls back to showConsentForm, whose close event
 * loops back into requestConsentInfo. AdMob reveals the content through Show and loads a banner
 * and an interstitial, which the button handlers and onBackPressed later display through
 * Interstitial. mJsondata and adRequest are shared state and must be set before AdMob or
 * Interstitial read them.
 */
package tpl.mint.mtrsf.mcpe;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;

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
 * Instruction screen between ActivityMain and ActivityInstall. Its content stays hidden behind
 * aviProgress until settings have arrived and consent has produced a status, or the consent form
 * has failed to load.
 */
public class ActivityInstr extends AppCompatActivity {

    @BindView(R.id.text) TextView text;
    @BindView(R.id.image) ImageView image;
    /**
     * Holds buttonPrev then buttonNext, in the order of the ids; Show walks it to reveal both.
     */
    @BindViews({R.id.buttonPrev, R.id.buttonNext}) List<Button> buttonList;
    /**
     * Container that receives the banner when AdMob first creates it.
     */
    @BindView(R.id.layoutAdView) LinearLayout layoutAdView;
    @BindView(R.id.aviProgress) AVLoadingIndicatorView aviProgress;

    /**
     * Set only by the settings callback; the consent and ad steps all dereference it, so none of
     * them may run before that callback.
     */
    private Settings.Jsondata mJsondata;
    /**
     * Stays null unless settings supply an interstitial unit id, and Interstitial does nothing
     * while it is null.
     */
    private InterstitialAd mInterstitialAd;
    private AdView adView;
    /**
     * Built for each consent outcome, with or without the npa extra, just before AdMob runs. The
     * banner, the interstitial and every reload in Interstitial reuse it.
     */
    private AdRequest adRequest;
    /**
     * Kept in a field so the load listener can call show on the same form the builder produced.
     */
    private ConsentForm form;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content, so these two calls
        // come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.act_instr);
        // Binding must follow setContentView, because the views are looked up in the inflated
        // layout.
        ButterKnife.bind(this);

        // The whole consent and ad chain starts from this callback, since requestConsentInfo needs
        // the publisher id carried in the settings.
        new Settings(this).getSettings(new Settings.Callback() {
            @Override
            public void onComplete(Settings.Jsondata jsondata, Context context) {
                mJsondata = jsondata;
                requestConsentInfo(ActivityInstr.this);
            }
        });
    }

    @OnClick({R.id.buttonPrev, R.id.buttonNext})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.buttonPrev:
                onBackPressed();
                break;
            // Opens ActivityInstall, then tries an interstitial; when settings gave no
            // interstitial unit, only the navigation happens.
            case R.id.buttonNext:
                startActivity(new Intent(this, ActivityInstall.class));
                Interstitial();
                break;
        }
    }

    /**
     * Reveals the content and hides the progress indicator. It runs from AdMob, or when the consent
     * form fails to load, so the screen stays in the loading state while the form is pending.
     */
    private void Show() {
        image.setVisibility(View.VISIBLE);
        text.setVisibility(View.VISIBLE);
        for(int i = 0; i < buttonList.size(); i++) buttonList.get(i).setVisibility(View.VISIBLE);
        aviProgress.setVisibility(View.GONE);
    }

    /**
     * Reveals the content before touching ads, so the screen appears even if no ad unit ids are
     * set. It reads adRequest, so callers build that request first.
     */
    private void AdMob(final Context context) {
        Show();
        if (mJsondata.getReklama().getVersbanner() != null) {
            // requestConsentInfo can run again after the consent form closes; this guard keeps a
            // later pass from adding a second banner to layoutAdView.
            if(adView == null) {
                adView = new AdView(context);
                adView.setAdSize(AdSize.SMART_BANNER);
                adView.setAdUnitId(mJsondata.getReklama().getVersbanner());
                adView.loadAd(adRequest);
                layoutAdView.addView(adView);
            }
        }
        if (mJsondata.getReklama().getVersinterstetial() != null) {
            // Unlike the banner, the interstitial object is replaced on each pass and loaded with
            // the current adRequest.
            mInterstitialAd = new InterstitialAd(this);
            mInterstitialAd.setAdUnitId(mJsondata.getReklama().getVersinterstetial());
            mInterstitialAd.loadAd(adRequest);
        }
    }

    /**
     * Shows the current interstitial and at once starts loading the next one with the same
     * request, so a later tap has one to show.
     */
    private void Interstitial() {
        if (mInterstitialAd != null) {
            mInterstitialAd.show();
            mInterstitialAd.loadAd(adRequest);
        }
    }

    /**
     * Asks the consent SDK for the status under the publisher id from settings and branches on it.
     * Example: in the EEA, NON_PERSONALIZED yields a request with npa=1 and then AdMob, and
     * UNKNOWN opens the form. Outside the EEA, a plain request is built whatever the status.
     */
    private void requestConsentInfo(final Context context) {
        ConsentInformation consentInformation = ConsentInformation.getInstance(context);
        String[] publisherIds = {mJsondata.getReklama().getVerspubid()};
        ConsentInformation.getInstance(context).setTagForUnderAgeOfConsent(false);
        consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                // The returned status is written back into ConsentInformation before the branching
                // below.
                ConsentInformation.getInstance(context).setConsentStatus(consentStatus);
                if (ConsentInformation.getInstance(context).isRequestLocationInEeaOrUnknown()) {
                    if (consentStatus == ConsentStatus.NON_PERSONALIZED) {
                        if (mJsondata.getReklama() != null) {
                            Bundle extras = new Bundle();
                            // The npa value 1 marks every ad loaded with this request as
                            // non-personalized.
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
                        // The remaining status, UNKNOWN, means no choice has been recorded, so the
                        // form asks for one.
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
                // A failed update also goes to the form, which either loads or reaches
                // onConsentFormError and Show, so the progress indicator does not stay up.
                showConsentForm(context);
            }
        });
    }

    private void showConsentForm(final Context context) {
        // If the policy link from settings is malformed, the stack trace is printed and privacyUrl
        // stays null when handed to the builder.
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
                        // Showing waits for this callback, which follows the asynchronous
                        // form.load() at the end of this method.
                        form.show();
                    }

                    @Override
                    public void onConsentFormOpened() {
                    }

                    @Override
                    public void onConsentFormClosed(
                            ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                        // After the user chooses, consent is queried again so the branching in
                        // requestConsentInfo decides what to load.
                        requestConsentInfo(context);
                    }

                    @Override
                    public void onConsentFormError(String errorDescription) {
                        Toast.makeText(ActivityInstr.this, errorDescription, Toast.LENGTH_LONG).show();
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
    public void onBackPressed() {
        super.onBackPressed();
        // super.onBackPressed finishes the screen, then an interstitial is shown if one was
        // loaded.
        Interstitial();
    }

    @Override
    protected void onDestroy() {
        // The banner goes with its screen.
        if (adView != null) adView.destroy();
        super.onDestroy();
    }

}
