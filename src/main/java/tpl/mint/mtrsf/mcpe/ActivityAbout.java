/*
 * Shows an about screen whose text and three buttons appear only once ads are set up. Settings
 * arrive asynchronously, requestConsent sorts the consent SDK's status into a kind of ad request,
 * and AdMob uses that request for the banner and the interstitial. The fields mJsondata and
 * adRequest carry state between these steps, so each has to be set before the step that reads it.
 * Share sends a store link, Prev goes back and Next opens ActivityInstr; Prev and Next also show
 * the interstitial when one was built.
 */
package tpl.mint.mtrsf.mcpe;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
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
 * Screen content stays hidden behind the progress indicator until ads are set up. The flow is:
 * settings load, then the consent check, then AdMob, which reveals the views. A consent form that
 * fails to load reveals them without ads.
 */
public class ActivityAbout extends AppCompatActivity {
    /**
     * Settings payload set by the settings callback; it is null until then, so requestConsent,
     * AdMob and showConsentForm all assume it has arrived.
     */
    private Settings.Jsondata mJsondata;
    /**
     * Request shared by the banner and interstitial loads; requestConsent builds it before each
     * AdMob call, with the non-personalized variant when consent says so.
     */
    private AdRequest adRequest;
    @BindView(R.id.text)
    TextView text;
    /**
     * Share, Prev and Next, in that order; Show makes each of them visible.
     */
    @BindViews({R.id.buttonShare, R.id.buttonPrev, R.id.buttonNext})
    List<Button> buttonList;
    @BindView(R.id.aviProgress)
    AVLoadingIndicatorView aviProgress;

    @BindView(R.id.layoutAdView)
    LinearLayout layoutAdView;

    private AdView adView;
    private InterstitialAd mInterstitialAd;
    /**
     * Kept as a field because the load callback calls show on this same form.
     */
    private ConsentForm form;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_about);
        // Must come after setContentView so the annotated views exist when they are looked up.
        ButterKnife.bind(this);

        //get json
        // mJsondata is only assigned here, and requestConsent reads it at once. So the consent
        // check has to start from inside this callback.
        new Settings(this).getSettings((jsondata, context) -> {
            mJsondata = jsondata;
            requestConsent(ActivityAbout.this);
        });
    }

    @OnClick({R.id.buttonShare, R.id.buttonPrev, R.id.buttonNext})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.buttonShare: {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                // Built from the package name, so the link points at this app's own store page.
                String shareBody = getResources().getString(R.string.app_name) + ": https://play.google.com/store/apps/details?id=" + getPackageName();
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Subject Here");
                shareIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.buttonShare)));
                break;
            }
            case R.id.buttonPrev:
                onBackPressed();
                break;
            case R.id.buttonNext:
                startActivity(new Intent(this, ActivityInstr.class));
                // Does nothing when no interstitial unit id was set, because mInterstitialAd then
                // stays null.
                Interstitial();
                break;
        }
    }

    private void Show() {
        text.setVisibility(View.VISIBLE);
        // Lets long text scroll inside the TextView itself.
        text.setMovementMethod(new ScrollingMovementMethod());
        for (int i = 0; i < buttonList.size(); i++) {
            buttonList.get(i).setVisibility(View.VISIBLE);
        }
        aviProgress.setVisibility(View.GONE);
    }

    private void AdMob(Context context) {
        // Content is revealed first, so the screen shows even when neither ad unit id is set.
        Show();
        // The adView == null guard stops a second consent pass, which calls AdMob again, from
        // adding another banner to the layout.
        if (mJsondata.getReklama().getVersbanner() != null && adView == null) {
            adView = new AdView(context);
            adView.setAdSize(AdSize.SMART_BANNER);
            adView.setAdUnitId(mJsondata.getReklama().getVersbanner());
            // adRequest must already be built here; each branch of requestConsent that calls AdMob
            // builds it first.
            adView.loadAd(adRequest);
            layoutAdView.addView(adView);
        }
        if (mJsondata.getReklama().getVersinterstetial() != null) {
            mInterstitialAd = new InterstitialAd(this);
            mInterstitialAd.setAdUnitId(mJsondata.getReklama().getVersinterstetial());
            // Loading now means an ad can be ready by the time Next or Back calls Interstitial.
            mInterstitialAd.loadAd(adRequest);
        }
    }

    private void Interstitial() {
        if (mInterstitialAd != null) {
            mInterstitialAd.show();
            // Reloads with the same request right after showing, so the next navigation has a
            // fresh ad.
            mInterstitialAd.loadAd(adRequest);
        }
    }

    private void requestConsent(Context context) {
        ConsentInformation consentInformation = ConsentInformation.getInstance(context);
        // The consent lookup uses the single publisher id from the settings payload.
        String[] publisherIds = {mJsondata.getReklama().getVerspubid()};

        ConsentInformation.getInstance(context).
                setTagForUnderAgeOfConsent(false);

        consentInformation.requestConsentInfoUpdate(publisherIds,
                new ConsentInfoUpdateListener() {
                    @Override
                    public void onConsentInfoUpdated(ConsentStatus status) {
                        ConsentInformation.getInstance(context).setConsentStatus(status);
                        // Only requests from the EEA or an unknown location go through the status
                        // checks; elsewhere a plain request is built at once.
                        if (ConsentInformation.getInstance(context).
                                isRequestLocationInEeaOrUnknown()) {
                            if (status == ConsentStatus.NON_PERSONALIZED) {
                                if (mJsondata.getReklama() != null) {
                                    Bundle extras = new Bundle();
                                    // The npa extra set to 1 asks AdMob for non-personalized ads.
                                    extras.putString("npa", "1");
                                    adRequest = new AdRequest.Builder()
                                            .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                                            .build();
                                    AdMob(context);
                                }
                            } else if (status == ConsentStatus.PERSONALIZED) {
                                if (mJsondata.getReklama() != null) {
                                    adRequest = new AdRequest.Builder().build();
                                    AdMob(context);
                                }
                            } else {
                                // Any other status, such as UNKNOWN, means no choice has been made
                                // yet, so the form is shown.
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
                        // An update failure also falls back to the form, whose error handler still
                        // reveals the content.
                        showConsentForm(context);
                    }
                });
    }

    private void showConsentForm(Context context) {
        URL privacyUrl = null;
        try {
            // A malformed policy link is only logged, and privacyUrl is then passed to the builder
            // as null.
            privacyUrl = new URL(mJsondata.getLink().getVerspolicyurl());
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        form = new ConsentForm.Builder(context, privacyUrl)
                .withListener(new ConsentFormListener() {
                    @Override
                    public void onConsentFormLoaded() {
                        form.show();
                    }

                    @Override
                    public void onConsentFormOpened() {
                    }

                    @Override
                    public void onConsentFormClosed(ConsentStatus consentStatus,
                                                    Boolean userPrefersAdFree) {
                        // Closing the form runs the consent check again, so the new choice goes
                        // through the same status branches.
                        requestConsent(context);
                    }

                    @Override
                    public void onConsentFormError(String errorDescription) {
                        Toast.makeText(ActivityAbout.this, errorDescription, Toast.LENGTH_LONG).show();
                        // A form that fails to load shows a toast, then the content without ads.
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
        // Prev calls this too, so every back navigation also shows the interstitial when one was
        // built.
        Interstitial();
    }

    @Override
    protected void onDestroy() {
        // The banner goes with its screen.
        if (adView != null) adView.destroy();
        super.onDestroy();
    }
}
