/*
 * Wraps Play Billing, AdMob and Firebase Analytics behind one object that the activity drives
 * through its lifecycle calls, and reports outcomes through MyAdsListener and PurchaseListener.
 * Products must be added before onStart, which connects billing, caches the store's details per id
 * and reports each owned product through onQuery. A purchase needs those cached details, and a
 * successful one is written as a true flag per product id that isPurchased and isMoreOfferPurchase
 * read later. The banner, one interstitial and one rewarded ad load at construction. Each
 * full-screen ad is shown once, dropped, and reloaded after it is dismissed or when a show finds
 * none.
 */
package com.cocos.game.mvp.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingClient.SkuType;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.cocos.game.mvp.handler.MyAdsListener;
import com.cocos.game.mvp.handler.PurchaseListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Billing, ads and analytics for AppActivity; purchases are recorded in SharedPreferences. */
public class ActivityPresenter implements PurchasesUpdatedListener {
    // AdMob's published sample ad unit ids.
    private static final String BANNER_AD_UNIT_ID = "ca-app-pub-3940256099942544/6300978111";
    private static final String INTERSTITIAL_AD_UNIT_ID = "ca-app-pub-3940256099942544/1033173712";
    private static final String REWARDED_AD_UNIT_ID = "ca-app-pub-3940256099942544/5224354917";

    private final Activity activity;
    /**
     * One boolean per product id, set true when a purchase is recorded; nothing here clears it, so
     * a recorded id stays purchased.
     */
    private final SharedPreferences purchases;
    private final BillingClient billingClient;
    /**
     * Ids kept in the order added, duplicates included; onStart sends the whole list to the
     * details query, and isMoreOfferPurchase scans it.
     */
    private final List<String> products = new ArrayList<>();
    /**
     * Filled only by the details reply after a connection; entries are replaced per id and never
     * removed.
     */
    private final Map<String, SkuDetails> skuDetails = new HashMap<>();
    private final FirebaseAnalytics analytics;
    private final AdView adView;
    /**
     * Null until a load succeeds and again right after each show, so a loaded ad is shown at most
     * once.
     */
    private InterstitialAd interstitialAd;
    private RewardedAd rewardedAd;
    /**
     * While false, setBannerVisibility forces GONE whatever visibility is asked for.
     */
    private boolean bannerEnabled = true;
    private boolean interstitialEnabled = true;
    private MyAdsListener adsListener;
    private PurchaseListener purchaseListener;

    /**
     * Starts loading all three ads at once, but billing is not connected until onStart.
     */
    public ActivityPresenter(Activity activity) {
        this.activity = activity;
        purchases = activity.getSharedPreferences("purchases", Context.MODE_PRIVATE);
        billingClient = BillingClient.newBuilder(activity).setListener(this).enablePendingPurchases().build();
        analytics = FirebaseAnalytics.getInstance(activity);

        adView = new AdView(activity);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(BANNER_AD_UNIT_ID);
        activity.addContentView(adView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        adView.loadAd(new AdRequest.Builder().build());
        loadInterstitial();
        loadRewarded();
    }

    public void setAdsListener(MyAdsListener adsListener) {
        this.adsListener = adsListener;
    }

    public void setPurchaseListener(PurchaseListener purchaseListener) {
        this.purchaseListener = purchaseListener;
    }

    /**
     * Call this before onStart: an id added later gets no details, and so no price and no
     * purchase, until the next onStart queries again.
     */
    public void addInAppProduct(String productId) {
        products.add(productId);
    }

    /**
     * Both queries are issued from the setup callback; setPurchaseListener must come first,
     * because owned products are reported to the listener without a null check.
     */
    public void onStart(Activity activity) {
        billingClient.startConnection(result -> {
            SkuDetailsParams params = SkuDetailsParams.newBuilder().setSkusList(products).setType(SkuType.INAPP).build();
            billingClient.querySkuDetailsAsync(params, (detailsResult, detailsList) -> {
                for (SkuDetails details : detailsList) {
                    skuDetails.put(details.getSku(), details);
                }
            });
            // Owned products are only reported here, not recorded, so isPurchased stays false for
            // them until a restore or a purchase writes them.
            billingClient.queryPurchasesAsync(SkuType.INAPP, (purchasesResult, purchaseList) -> {
                for (Purchase purchase : purchaseList) {
                    for (String productId : purchase.getSkus()) {
                        // One call per product id per purchase, so a purchase listing two ids
                        // gives two calls.
                        purchaseListener.onQuery(productId);
                    }
                }
            });
        });
    }

    public void onStop(Activity activity) {
        billingClient.endConnection();
    }

    public boolean isConnected() {
        return billingClient.isReady();
    }

    /**
     * Reads the cache only, so an id asked for before the details reply, or one the store did not
     * return, gives an empty price.
     */
    public String getPrice(String productId) {
        SkuDetails details = skuDetails.get(productId);
        return details == null ? "" : details.getPrice();
    }

    /**
     * With no details the failure is reported at once and billing is not called; otherwise the
     * outcome arrives later in onPurchasesUpdated.
     */
    public void purchase(String productId) {
        SkuDetails details = skuDetails.get(productId);
        if (details == null) {
            purchaseListener.onPurchaseFailed();
            return;
        }
        billingClient.launchBillingFlow(activity, BillingFlowParams.newBuilder().setSkuDetails(details).build());
    }

    @Override
    public void onPurchasesUpdated(BillingResult result, List<Purchase> purchaseList) {
        // Only OK carries purchases; any code other than the three named, such as ERROR, becomes
        // onPurchaseFailed.
        switch (result.getResponseCode()) {
            case BillingResponseCode.OK:
                for (Purchase purchase : purchaseList) {
                    // Recorded before the listener runs, so isPurchased is already true inside
                    // onPurchaseSucceed.
                    record(purchase);
                    purchaseListener.onPurchaseSucceed(purchase.getSignature(), purchase.getPurchaseToken(),
                            purchase.getDeveloperPayload(), purchase.getOriginalJson());
                }
                break;
            case BillingResponseCode.USER_CANCELED:
                purchaseListener.onPurchaseCanceled();
                break;
            // Already-owned is not recorded here; getPurchasedHistory is what records it.
            case BillingResponseCode.ITEM_ALREADY_OWNED:
                purchaseListener.onPurchaseOwned();
                break;
            default:
                purchaseListener.onPurchaseFailed();
        }
    }

    /**
     * All ids go into one edit; apply updates the in-memory values at once and writes to disk in
     * the background, so a read right after sees them.
     */
    private void record(Purchase purchase) {
        SharedPreferences.Editor editor = purchases.edit();
        for (String productId : purchase.getSkus()) {
            editor.putBoolean(productId, true);
        }
        editor.apply();
    }

    /**
     * Reads the local record only, so it answers even without a billing connection.
     */
    public boolean isPurchased(String productId) {
        return purchases.getBoolean(productId, false);
    }

    /**
     * Unlike onStart, this records each owned purchase before reporting its ids; an empty list
     * gives exactly one onRestorePurchaseFailed.
     */
    public void getPurchasedHistory() {
        billingClient.queryPurchasesAsync(SkuType.INAPP, (result, purchaseList) -> {
            if (purchaseList.isEmpty()) {
                purchaseListener.onRestorePurchaseFailed();
                return;
            }
            for (Purchase purchase : purchaseList) {
                record(purchase);
                for (String productId : purchase.getSkus()) {
                    purchaseListener.onRestorePurchaseSucceed(productId);
                }
            }
        });
    }

    /**
     * True while any added id is unrecorded, and false when all are recorded or none was added;
     * for example, ids [a, b] with only a recorded give true.
     */
    public boolean isMoreOfferPurchase() {
        for (String productId : products) {
            if (!isPurchased(productId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Disabling hides the banner at once; enabling shows nothing until showBannerAd is called.
     */
    public void setBannerEnabled(boolean enabled) {
        bannerEnabled = enabled;
        if (!enabled) {
            hideBannerAd();
        }
    }

    public void setInterstitialEnabled(boolean enabled) {
        interstitialEnabled = enabled;
    }

    public boolean isMoreInterstitialShow() {
        return interstitialEnabled;
    }

    public void showBannerAd() {
        setBannerVisibility(View.VISIBLE);
    }

    public void hideBannerAd() {
        setBannerVisibility(View.GONE);
    }

    private void setBannerVisibility(int visibility) {
        // Can be called from any thread: the change runs on the UI thread, and bannerEnabled is
        // read when it runs there, not when the call is made.
        activity.runOnUiThread(() -> adView.setVisibility(bannerEnabled ? visibility : View.GONE));
    }

    public void showAdInterstitial() {
        showAdInterstitial("");
    }

    /**
     * Every path ends in one listener report: closed when disabled or after dismissal, failed when
     * no ad is loaded.
     */
    public void showAdInterstitial(String intervalName) {
        if (!interstitialEnabled) {
            // Reported at once as though an ad had closed, so the game continues the same way with
            // or without ads.
            adsListener.onInterstitialAdsClosed(intervalName);
            return;
        }
        if (interstitialAd == null) {
            adsListener.onFailedToLoadInterstitialAds(intervalName);
            // A missing ad starts a new load, so a later call may find one ready.
            loadInterstitial();
            return;
        }
        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                adsListener.onInterstitialAdsClosed(intervalName);
                loadInterstitial();
            }
        });
        interstitialAd.show(activity);
        // Cleared right after show, so a second call before dismissal reports failure and starts
        // another load.
        interstitialAd = null;
    }

    private void loadInterstitial() {
        // Only a successful load changes state; after a failed one, interstitialAd stays null
        // until a show starts another load.
        InterstitialAd.load(activity, INTERSTITIAL_AD_UNIT_ID, new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd ad) {
                interstitialAd = ad;
            }
        });
    }

    public void showRewardedAds(String type) {
        if (rewardedAd == null) {
            adsListener.onFailedToLoadRewardedAds(type);
            loadRewarded();
            return;
        }
        rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                // Dismissal only reloads; the listener hears about a rewarded ad only when the
                // reward is earned.
                loadRewarded();
            }
        });
        rewardedAd.show(activity, reward -> adsListener.onAdsRewarded(type));
        rewardedAd = null;
    }

    private void loadRewarded() {
        RewardedAd.load(activity, REWARDED_AD_UNIT_ID, new AdRequest.Builder().build(), new RewardedAdLoadCallback() {
            @Override
            public void onAdLoaded(RewardedAd ad) {
                rewardedAd = ad;
            }
        });
    }

    /**
     * Only the banner follows pause, resume and destroy; billing follows onStart and onStop
     * instead.
     */
    public void onPause(Activity activity) {
        adView.pause();
    }

    public void onResume(Activity activity) {
        adView.resume();
    }

    public void onDestroy(Activity activity) {
        adView.destroy();
    }

    public void logEvent(String msg) {
        analytics.logEvent(msg, null);
    }

    /**
     * For example, "menu" logs screen_view with screen_name=menu as its only parameter.
     */
    public void trackLayar(String screenName) {
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.SCREEN_NAME, screenName);
        analytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, params);
    }
}
