/*
 * Runs AppActivity under Robolectric against the billing, ad and engine stubs, drives it through
 * the static calls it exposes, and checks what reaches the user, the game and the log. The billing
 * stub keeps its store in static fields, so emptyStore resets it before each test, and calling
 * start() again restarts the app with the store state kept. Calls the game would make from its own
 * thread go through fromGameThread, which runs them on a second thread and then drains the main
 * looper where their UI work was posted. Scripts sent to the game are read back as log messages.
 */
package com.cocos.game;

import static com.android.billingclient.api.BillingClient.*;
import static com.cocos.game.AppActivity.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.*;
import android.content.pm.*;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.*;
import android.view.*;

import com.cocos.lib.CocosJavascriptJavaBridge;
import com.google.android.gms.ads.*;
import com.google.android.gms.ads.query.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.io.File;
import java.nio.file.Files;
import java.util.*;
import java.util.stream.Collectors;

/** Starts AppActivity as its host does and calls it as the game does. */
@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
    @Before
    public void emptyStore() {
        prices.clear();
        owned.clear();
        flowResult = BillingResponseCode.ERROR;
    }

    private static ActivityController<AppActivity> start() {
        // setup() runs create, start, postCreate, resume and visible; each call builds a fresh
        // activity, which several tests use as an app restart.
        return Robolectric.buildActivity(AppActivity.class).setup();
    }

    private static void idle() {
        // Runs everything queued on the main looper, where the billing stub posts its replies and
        // runOnUiThread from another thread posts its work.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Calls as the game thread does, then lets the UI thread run. */
    private static void fromGameThread(Runnable call) throws InterruptedException {
        // A real second thread makes runOnUiThread post its work instead of running it inline, as
        // happens for calls from the engine's thread.
        Thread gameThread = new Thread(call);
        gameThread.start();
        gameThread.join();
        // join comes before idle so that everything the call posted is already queued when the
        // looper is drained.
        idle();
    }

    private static List<String> logs(String tag) {
        // Keeps only message texts, in logged order, so whole lists can be compared.
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
    }

    private static List<String> js() {
        // Each script the app sends to the game appears here as one message, through the bridge
        // stub.
        return logs(CocosJavascriptJavaBridge.TAG);
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private static String dialog() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    private static int banner(AppActivity activity) {
        // Reads the visibility of the first child of the content frame, which these tests treat as
        // the banner.
        return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0).getVisibility();
    }

    private static String opened() {
        // getNextStartedActivity removes the intent it returns, so successive calls see successive
        // launches.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString();
    }

    @Test
    public void startAndLifecycleReachSdkWrapperAndPresenter() {
        ActivityController<AppActivity> controller = start();
        assertEquals(View.GONE, banner(controller.get()));
        assertTrue(IsShowMoreOfferPurchase());
        assertTrue(IsConnected());
        controller.pause().stop().destroy();
        assertEquals(List.of("init", "onStart", "onResume", "onPause", "onStop", "onDestroy"), logs("SDKWrapper"));
        // AdView has no start or stop entries, because the presenter forwards only pause, resume
        // and destroy to it.
        assertEquals(List.of("loadAd", "resume", "pause", "destroy"), logs("AdView"));
        assertFalse(IsConnected());
    }

    @Test
    public void backTellsTheGameAndFinishes() {
        AppActivity activity = start().get();
        activity.onBackPressed();
        assertEquals(List.of("window.onBackPressed();"), js());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void priceIsTheStoresOrEmpty() {
        start();
        assertEquals("", GetPriceRemoveAds());
        prices.put("removeads", "Rp 15.000");
        start();
        assertEquals("Rp 15.000", GetPriceRemoveAds());
    }

    @Test
    public void paidPurchaseIsRecordedAndTurnsAdsOffForGood() throws InterruptedException {
        prices.put("removeads", "Rp 15.000");
        flowResult = BillingResponseCode.OK;
        AppActivity activity = start().get();
        // Showing the banner first means the GONE checked later proves that the purchase hid it.
        fromGameThread(AppActivity::showBannerAd);
        fromGameThread(AppActivity::purchaseRemoveAds);
        assertEquals(List.of("window.onPurchaseSucceed();"), js());
        assertFalse(IsShowMoreOfferPurchase());
        assertEquals(View.GONE, banner(activity));
        owned.clear();
        activity = start().get();
        assertTrue(hasBeenPurchase());
        assertFalse(IsShowMoreInterstitialAd());
        fromGameThread(AppActivity::showBannerAd);
        assertEquals(View.GONE, banner(activity));
        showAdInterstitialExit(); // no idle: the game is told at once, no ad is shown
        // Index 1, because index 0 holds the purchase message from before the restart; the second
        // start sends nothing to the game.
        assertEquals("window.onAfterIntertitialAdsShow('exit');", js().get(1));
    }

    @Test
    public void purchaseThatIsNotPaidTellsTheGame() {
        start();
        purchaseRemoveAds(); // the store has given no details
        prices.put("removeads", "Rp 15.000");
        start();
        purchaseRemoveAds(); // unpaid
        // The stub posts the ERROR reply, so the looper must run before the dialog exists.
        idle();
        assertTrue(dialog().startsWith("Pembelian Secil"));
        // No idle follows: the USER_CANCELED reply and the already-owned reply, which is chosen
        // because owned is checked at call time, queue up and run at the next idle.
        flowResult = BillingResponseCode.USER_CANCELED;
        purchaseRemoveAds();
        owned.add("removeads");
        purchaseRemoveAds();
        idle();
        assertTrue(dialog().startsWith("Anda Sudah pernah"));
        // Two failures, one from the missing details and one from the ERROR flow; already-owned
        // shows a dialog but sends nothing to the game and records nothing.
        assertEquals(List.of("window.onPurchaseFailed();", "window.onPurchaseFailed();", "window.onPurchaseCanceled();"), js());
        assertFalse(hasBeenPurchase());
    }

    @Test
    public void restoreRecordsWhatTheAccountOwns() {
        start();
        GetPurchaseHistory();
        idle();
        assertTrue(dialog().startsWith("Restore Gagal"));
        owned.add("removeads");
        GetPurchaseHistory();
        idle();
        assertTrue(dialog().startsWith("Selamat pembelian"));
        assertEquals(List.of("window.onPurchaseSucceed();"), js());
        assertTrue(hasBeenPurchase());
        assertFalse(IsShowMoreInterstitialAd());
    }

    @Test
    public void ownedAtStartAsksToRestoreUnlessRecorded() {
        owned.add("removeads");
        start();
        assertTrue(dialog().startsWith("Anda terdeteksi"));
        GetPurchaseHistory();
        idle();
        // Reset clears the latest dialog, so the null check concerns only the next start.
        ShadowAlertDialog.reset();
        start();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void bannerShowsAndHides() throws InterruptedException {
        AppActivity activity = start().get();
        fromGameThread(AppActivity::showBannerAd);
        assertEquals(View.VISIBLE, banner(activity));
        fromGameThread(AppActivity::hideBannerAd);
        assertEquals(View.GONE, banner(activity));
    }

    @Test
    public void adsTellTheGameAfterTheyClose() throws InterruptedException {
        start();
        assertTrue(IsShowMoreInterstitialAd());
        fromGameThread(AppActivity::showAdInterstitial);
        // The path contains a quote, and the expected script shows it escaped with a backslash
        // inside the single-quoted argument.
        fromGameThread(() -> showAdInterstitialDownload("/data/games/it's.zip"));
        fromGameThread(AppActivity::showAdInterstitialExit);
        // The rewarded type is passed back unchanged, whether numeric or not.
        fromGameThread(() -> showRewardVideoAds("2"));
        fromGameThread(() -> showRewardVideoAds("coins"));
        assertEquals(List.of("window.onAfterIntertitialAdsShow('');",
                "window.onAfterIntertitialAdsShow('/data/games/it\\'s.zip');",
                "window.onAfterIntertitialAdsShow('exit');",
                "window.onAfterVideoAdsShow('2');", "window.onAfterVideoAdsShow('coins');"), js());
    }

    @Test
    public void offlineNoAdIsShown() throws InterruptedException {
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        start();
        assertFalse(isOnline());
        fromGameThread(AppActivity::showAdInterstitial);
        fromGameThread(() -> showRewardVideoAds("2"));
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("Gagal menampilkan iklan. Silakan dicoba kembali.", toast());
        assertEquals(0, js().size());
    }

    @Test
    public void analyticsLogsEvents() {
        start();
        LogFirebaseEvent("level_start");
        trackLayar("menu");
        // A null bundle for the plain event, and a bundle holding only screen_name for the screen
        // view.
        assertEquals(List.of("level_start null", "screen_view Bundle[{screen_name=menu}]"), logs("FirebaseAnalytics"));
    }

    @Test
    public void queryInfoIsBuiltFromTheFormatAndTheRequest() {
        AdRequest request = new AdRequest.Builder().build();
        List<String> queries = new ArrayList<>();
        QueryInfoGenerationCallback callback = new QueryInfoGenerationCallback() {
            @Override
            public void onSuccess(QueryInfo queryInfo) {
                queries.add(queryInfo.getQuery());
            }
        };
        // Each generate uses a fresh activity, and the replies arrive only after the idle below.
        QueryInfo.generate(start().get(), AdFormat.BANNER, request, callback);
        QueryInfo.generate(start().get(), AdFormat.REWARDED, null, callback);
        idle();
        // Each query joins the format name and the request's zza value with a colon; a null
        // request gives the text null.
        assertEquals(List.of("BANNER:" + request.zza(), "REWARDED:null"), queries);
    }

    @Test
    public void linksOpenTheirUris() {
        AppActivity activity = start().get();
        OpenInstagram("someone");
        // peek leaves the Instagram intent in place for opened() to consume next.
        assertEquals("com.instagram.android", shadowOf(activity).peekNextStartedActivity().getPackage());
        assertEquals("http://instagram.com/_u/someone", opened());
        OpenIntentURL("https://example.com/news");
        assertEquals("https://example.com/news", opened());
        OpenYoutubeChannel();
        assertEquals("https://www.youtube.com/channel/UC0000000000000000000000", opened());
        ShowRateReview();
        assertEquals("market://details?id=com.cocos.game", opened());
        openPublisherPage();
        assertEquals("market://search?q=pub:Example Studio", opened());
        GoesToPlayStore("com.example.other");
        assertEquals("market://details?id=com.example.other", opened());
    }

    @Test
    public void linksFallBackWhenNoAppTakesThem() {
        AppActivity activity = start().get();
        // With checkActivities(true), startActivity throws for intents that nothing resolves; only
        // the Instagram and YouTube web URIs are given a handler.
        shadowOf(activity.getApplication()).checkActivities(true);
        ResolveInfo browser = new ResolveInfo();
        for (String uri : new String[]{"http://instagram.com/_u/someone", "https://www.youtube.com/channel/UC0000000000000000000000"}) {
            shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)), browser);
        }
        OpenInstagram("someone");
        // No package: the Instagram app cannot be resolved, so the plain web intent is started
        // instead.
        assertNull(shadowOf(activity).peekNextStartedActivity().getPackage());
        assertEquals("http://instagram.com/_u/someone", opened());
        OpenYoutubeChannel();
        assertEquals("https://www.youtube.com/channel/UC0000000000000000000000", opened());
        ShowRateReview();
        openPublisherPage();
        GoesToPlayStore("com.example.other");
        // The three store links have no handler, so each gives one toast instead of a launch.
        assertEquals(3, ShadowToast.shownToastCount());
        assertEquals("Please Check Your Connection!", toast());
    }

    @Test
    public void mailOpensAChooserToSupport() {
        AppActivity activity = start().get();
        showMail();
        // The started activity is a chooser that wraps the send intent in EXTRA_INTENT.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertArrayEquals(new String[]{"support@studio.example"}, send.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Example Game - 1.0", send.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void messagesReachTheUserAndTheLog() {
        start();
        ShowToast("Level saved");
        assertEquals("Level saved", toast());
        makeSimpleDialog("Try again");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Try again", dialog());
        assertEquals("Info", shadowOf(dialog).getTitle().toString());
        assertEquals("OK", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText());
        nativeLog("from the game");
        assertTrue(logs("cocos").contains("from the game"));
    }

    @Test
    public void deviceInfoComesFromTheDevice() {
        start();
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 3_000_000, 2_000_000, 2_000_000);
        // With the shadow's 4096-byte blocks, 2,000,000 free blocks are 8,192,000,000 bytes, and
        // 8,192,000,000 / 1024 / 1024 = 7812.5, which truncates to 7812 megabytes.
        assertEquals(7812, getFreeSpace());
        assertEquals(1, getVersionCode());
        assertEquals("1.0", getVersionName());
        assertTrue(isAndroidMHigher());
        assertTrue(isOnline());
    }

    @Test
    public void unzipExtractsTellsTheGameAndDeletesTheZip() throws Exception {
        start();
        File target = Files.createTempDirectory("games").toFile();
        File map = Files.write(new File(target, "map.json").toPath(), "{}".getBytes()).toFile();
        File zip = new File(target, "level1.zip");
        new net.lingala.zip4j.ZipFile(zip).addFile(map);
        // The original is deleted, so its reappearance can only come from extraction.
        map.delete();
        File broken = Files.write(new File(target, "broken.zip").toPath(), "not a zip".getBytes()).toFile();
        unzip(zip.getPath(), target.getPath() + "/");
        unzip(broken.getPath(), target.getPath() + "/");
        // Drained once after both calls, before any result is checked.
        idle();
        assertTrue(map.exists());
        // Only the good zip tells the game its name without .zip; both the good and the broken
        // file produce a deletion log.
        assertEquals(List.of("window.onZipFileExtracted('level1');",
                "log(\"File has been deleted!\")", "log(\"File has been deleted!\")"), js());
        assertEquals("Error when extracting zip file: broken", toast());
        // Both zips are deleted, including the one that failed to extract.
        assertFalse(zip.exists() || broken.exists());
    }
}
