/*
 * Hosts the Cocos game and gives the game's script static entry points for ads, in-app purchase,
 * analytics, store and social links, dialogs, toasts, version data and zip extraction. Every
 * static method goes through the static _appActiviy reference, and most ad, billing and tracking
 * calls are passed on to the ActivityPresenter held in presenter. Results travel back the other
 * way: listeners registered in onCreate invoke the call* methods, which build a window.* script
 * and evaluate it on the game thread. onCreate must run before any static entry point, because
 * both _appActiviy and presenter are assigned there. Lifecycle callbacks are relayed to SDKWrapper
 * and, for several of them, to the presenter.
 */
package com.cocos.game;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;
import android.widget.Toast;

import com.cocos.game.mvp.handler.MyAdsListener;
import com.cocos.game.mvp.handler.PurchaseListener;
import com.cocos.game.mvp.presenter.ActivityPresenter;
import com.cocos.lib.CocosActivity;
import com.cocos.lib.CocosHelper;
import com.cocos.lib.CocosJavascriptJavaBridge;
import com.cocos.service.SDKWrapper;

import net.lingala.zip4j.ZipFile;

import java.io.File;

public class AppActivity extends CocosActivity {	
    /**
     * Holds the last URL given to showAdInterstitialDownload; the UI-thread lambda reads this
     * field when it runs, not when it is posted.
     */
    private static String interParam ="";
    /**
     * Assigned in onCreate; every static method dereferences it, so a call before onCreate throws
     * NullPointerException.
     */
    private static AppActivity _appActiviy;
    public ActivityPresenter presenter;

    /**
     * Asks the presenter for the "removeads" product price, logs it and returns it unchanged.
     */
    public static String GetPriceRemoveAds(){
        String price = _appActiviy.presenter.getPrice("removeads");
        Log.d("cocos", "Harga purchase: " + price);
        return price;
    }
    public static void GetPurchaseHistory(){
        _appActiviy.presenter.getPurchasedHistory();
    }

    public static boolean IsConnected(){
        return _appActiviy.presenter.isConnected();
    }

    public static boolean IsShowMoreInterstitialAd(){
        return _appActiviy.presenter.isMoreInterstitialShow();
    }

    public static boolean IsShowMoreOfferPurchase(){
        return _appActiviy.presenter.isMoreOfferPurchase();
    }

    public static void LogFirebaseEvent(String msg){
        _appActiviy.presenter.logEvent(msg);
    }

    /**
     * Tries the Instagram app first by pinning the intent to its package. If no activity handles
     * that, ActivityNotFoundException is caught and the same URI is reopened with no package, so
     * any handler can take it.
     */
    public static void OpenInstagram(String profile){
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://instagram.com/_u/" + profile));
        intent.setPackage("com.instagram.android");

        try {
            _appActiviy.startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            _appActiviy.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://instagram.com/_u/" +profile)));
        }
    }

    /**
     * No fallback here: if nothing handles the URI, ActivityNotFoundException reaches the caller.
     */
    public static void OpenIntentURL(String URL){
        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(URL));
        _appActiviy.startActivity(intent);
    }

    /**
     * Uses the same app-then-any-handler fallback as OpenInstagram, for a fixed channel URI.
     */
    public static void OpenYoutubeChannel(){
        try{
            _appActiviy.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://www.youtube.com/channel/UC0000000000000000000000"))
                    .setPackage("com.google.android.youtube"));
        }catch (ActivityNotFoundException ex){
            _appActiviy.startActivity(new Intent(Intent.ACTION_VIEW, 
                Uri.parse("https://www.youtube.com/channel/UC0000000000000000000000")));
        }

    }


    public static void ShowRateReview() {
        final String appPackageName = _appActiviy.getPackageName();
        final Intent rateReviewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName));
 
        try {
            _appActiviy.startActivity(rateReviewIntent);
        } catch (ActivityNotFoundException e) {
            _appActiviy.runOnUiThread(() -> Toast.makeText(_appActiviy, "Please Check Your Connection!", Toast.LENGTH_SHORT).show());
        }
    }

    public static void ShowToast(String str){
        _appActiviy.runOnUiThread(() -> {
            Toast.makeText(_appActiviy, str, Toast.LENGTH_LONG).show();
        });
    }

    /**
     * Reports the result to the script by evaluating a log(...) call. A file that does not exist
     * produces no script at all.
     */
    public static void deleteFile(File file) {
        if(file.exists()){
            String script = file.delete() ? "log(\"File has been deleted!\")" : "log(\"Failed to delete file!\")";
            CocosJavascriptJavaBridge.evalString(script);
        }
    }

    /**
     * Returns free space in whole megabytes, truncated by integer division. For example, 4096
     * available blocks of 4096 bytes give 16,777,216 bytes, and dividing by 1,048,576 gives 16.
     */
    static long getFreeSpace() {
        final long SIZE_KB = 1024L;
        final long SIZE_MB = SIZE_KB * SIZE_KB;
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
    
        long availableSpace = stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
    
        return availableSpace/SIZE_MB;
    }

    public static long getVersionCode() {
        PackageInfo packageInfo = null;
        try {
            packageInfo = _appActiviy.getPackageManager().getPackageInfo(_appActiviy.getPackageName(), 0);
            
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException(e);
        }
        // On API 28 and above the long version code is returned; below that the int versionCode is
        // widened to long. A failed package lookup has already become an unchecked
        // RuntimeException above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return packageInfo.getLongVersionCode();
        } else {
            return  packageInfo.versionCode;
        }
    }

    public static String getVersionName() {
        PackageInfo packageInfo = null;
        try {
            packageInfo = _appActiviy.getPackageManager().getPackageInfo(_appActiviy.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException(e);
        }
        return packageInfo.versionName;
    }

    public static boolean hasBeenPurchase(){
        return _appActiviy.presenter.isPurchased("removeads");
    }

    public static void hideBannerAd(){
        _appActiviy.presenter.hideBannerAd();
    }

    static boolean isAndroidMHigher(){
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * Returns true only when an active network exists and reports both available and connected. A
     * null ConnectivityManager or a null active network gives false.
     */
    public static boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) _appActiviy.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo netInfo = cm.getActiveNetworkInfo();
            if (netInfo != null && netInfo.isAvailable() && netInfo.isConnected()) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Builds and shows the dialog inside runOnUiThread, so callers on any thread can use it.
     * setCancelable(true) also lets the back key close it.
     */
    public static void makeSimpleDialog(String message) {
        _appActiviy.runOnUiThread(() -> {
            AlertDialog.Builder builder = new AlertDialog.Builder(_appActiviy);
            builder.setMessage(message);
            builder.setTitle("Info");
            builder.setPositiveButton("OK", (dialog, which) -> {
                // User clicked OK button
               
                AlertDialog dlg = builder.create();
                dlg.dismiss();
            });

            builder.setCancelable(true);

            AlertDialog dialog = builder.create();
            dialog.show();
        });
    }

    public static void nativeLog(String msg){
        Log.d("cocos", msg);
    }

    public static void openPublisherPage() {
        final String publisherName = "Example Studio"; 

        final Intent publisherPageIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:" + publisherName));
 
        try {
            _appActiviy.startActivity(publisherPageIntent);
        } catch (ActivityNotFoundException e) {
            _appActiviy.runOnUiThread(() -> Toast.makeText(_appActiviy, "Please Check Your Connection!", Toast.LENGTH_SHORT).show());
        }
    }

    /**
     * Starts the purchase flow on the UI thread. Its outcome arrives later through the
     * PurchaseListener set in onCreate, not as a return value.
     */
    public static void purchaseRemoveAds(){
        _appActiviy.runOnUiThread(()->{
            _appActiviy.presenter.purchase("removeads");
        });
        
    }

    public static void showAdInterstitial(){
        _appActiviy.runOnUiThread(()->{
            _appActiviy.presenter.showAdInterstitial();
        });
    }

    public static void showAdInterstitialDownload(String url){
        Log.d("cocos", "Show Ad Interstitial Download: " +url);
        // Stored in the field before posting, so the UI-thread lambda below passes this URL to the
        // presenter.
        interParam = url;
        _appActiviy.runOnUiThread(()->{
            _appActiviy.presenter.showAdInterstitial(interParam);
        });
    }

    public static void showAdInterstitialExit(){
        _appActiviy.runOnUiThread(()->{
            // Passes the fixed tag "exit" in place of the URL used by showAdInterstitialDownload.
            _appActiviy.presenter.showAdInterstitial("exit");
        });
    }

    public static void showBannerAd(){
        _appActiviy.presenter.showBannerAd();
    }

    /**
     * Sends a plain-text ACTION_SEND through a chooser. The subject is the app name and version
     * name and the body is empty. If the package lookup fails, only a stack trace is printed and
     * no chooser appears.
     */
    public static void showMail() {
        try {
		    PackageInfo pInfo = _appActiviy.getPackageManager().getPackageInfo(_appActiviy.getPackageName(), 0);
		    String version = pInfo.versionName;

            String app_name = _appActiviy.getResources().getString(R.string.app_name);

            Intent i = new Intent(Intent.ACTION_SEND);
            i.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@studio.example"});
            i.putExtra(Intent.EXTRA_SUBJECT, app_name+" - "+version);
            i.putExtra(Intent.EXTRA_TEXT, "");
            i.setType("text/plain");
            _appActiviy.startActivity(Intent.createChooser(i,"Kirim Email ke Example Studio :"));
		} catch (PackageManager.NameNotFoundException e) {
		    e.printStackTrace();
		}
    }



    public static void showRewardVideoAds(String type){
        Log.d("cocos", "show ads cuy");
        _appActiviy.runOnUiThread(()->{
            _appActiviy.presenter.showRewardedAds(type);
        });
    }

    public static void trackLayar(String screenName){
        _appActiviy.presenter.trackLayar(screenName);
    }

    public static void unzip(String pathName, String targetPath){
        Log.d("cocos", "mulai unzip file: "+pathName+" nichh...");
        ZipFile archive = new ZipFile(pathName);
        // Derives the name reported to the script by stripping targetPath and ".zip" from
        // pathName. For example, "/data/games/level1.zip" with targetPath "/data/games/" gives
        // "level1".
        String folderPath = pathName.replace(targetPath, "").replace(".zip", "");
        Log.d("cocos", "folder path: "+folderPath);
        
        // On success window.onZipFileExtracted receives the folder name; on any exception a toast
        // is shown instead. The finally block deletes the archive in both cases.
        try {
            archive.extractAll(targetPath);
            String script = "window.onZipFileExtracted('"+escapeJsString(folderPath)+"');";
            CocosJavascriptJavaBridge.evalString(script);
        } catch (Exception e) {
            ShowToast("Error when extracting zip file: "+folderPath);
        } finally {
          deleteFile(new File(pathName));
        }
    }

    // Escapes a value for use inside a single-quoted JavaScript string literal.
    private static String escapeJsString(String value){
        // Backslashes are doubled before quotes are escaped, so the backslashes added for quotes
        // are not doubled again. For example, it's becomes it\'s, and a\b becomes a\\b.
        return value.replace("\\", "\\\\").replace("'", "\\'");
    }
    
    public static void GoesToPlayStore(String packageName){
        final Intent storeIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
 
        try {
            _appActiviy.startActivity(storeIntent);
        } catch (ActivityNotFoundException e) {
            _appActiviy.runOnUiThread(() -> Toast.makeText(_appActiviy, "Please Check Your Connection!", Toast.LENGTH_SHORT).show());
        }
    }

    /**
     * Each call* method posts its script to the game thread through CocosHelper.runOnGameThread,
     * so listener callbacks arriving on other threads reach window.* handlers on the engine side.
     */
    public void callBackPressed(){
        CocosHelper.runOnGameThread(()->{
            String script = "window.onBackPressed();";
            CocosJavascriptJavaBridge.evalString(script);
        });
    }

    public void callConsumeFailed(String productId){
        CocosHelper.runOnGameThread(()->{
            // The product id goes through escapeJsString because it is spliced into a
            // single-quoted literal. The same applies to the tag and type in the ad callbacks
            // below.
            String script = "window.onConsumeFailed('"+escapeJsString(productId)+"');";
            CocosJavascriptJavaBridge.evalString(script);
        });
    }

    public void callConsumeSucceed(String productId){
        CocosHelper.runOnGameThread(()->{
            String script = "window.onConsumeSucceed('"+escapeJsString(productId)+"');";
            CocosJavascriptJavaBridge.evalString(script);
        });
    }

    public void callPurchaseCanceled(){
        CocosHelper.runOnGameThread(()->{
            String script = "window.onPurchaseCanceled();";
            CocosJavascriptJavaBridge.evalString(script);
        });
    }

    public void callPurchaseFailed(){
        CocosHelper.runOnGameThread(()->{
            String script = "window.onPurchaseFailed();";
            CocosJavascriptJavaBridge.evalString(script);
        });
    }

    public void callPurchaseSucceed(){
        
        CocosHelper.runOnGameThread(()->{
            String script = "window.onPurchaseSucceed();";
            CocosJavascriptJavaBridge.evalString(script);
        });
    }

    public void callShowInterstitialAds(String intervalName){
        CocosHelper.runOnGameThread(()->{
            String script = "window.onAfterIntertitialAdsShow('"+escapeJsString(intervalName)+"');";
            CocosJavascriptJavaBridge.evalString(script);
        });
    }

    public void callShowVideoAds(String type){
        CocosHelper.runOnGameThread(()->{
            String script = "window.onAfterVideoAdsShow('"+escapeJsString(type)+"');";
            CocosJavascriptJavaBridge.evalString(script);
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SDKWrapper.shared().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // SDKWrapper and the script's window.onBackPressed are notified before the base back
        // handling runs.
        SDKWrapper.shared().onBackPressed();
        callBackPressed();
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        SDKWrapper.shared().onConfigurationChanged(newConfig);
        super.onConfigurationChanged(newConfig);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
      
      
        // _appActiviy is set before presenter is built. hideBannerAd and hasBeenPurchase, called
        // next, are static methods that read _appActiviy.presenter, so both assignments must come
        // first.
        SDKWrapper.shared().init(this);
        _appActiviy = this;

        presenter = new ActivityPresenter(this);

        Log.d("cocos", "tes 1");
        // Registers the "removeads" product with the presenter before the purchase state is
        // checked below.
        presenter.addInAppProduct("removeads");
        Log.d("cocos", "tes 2");
        hideBannerAd();
        Log.d("cocos", "tes 3");
        // When "removeads" is already recorded as owned, banner and interstitial ads are switched
        // off at startup.
        if(hasBeenPurchase()){
            Log.d("cocos", "Has Purchased");
            presenter.setBannerEnabled(false);
            presenter.setInterstitialEnabled(false);
        }

        // Reward and interstitial-close results are relayed to the script. Load failures only show
        // a short toast and are not reported to the script.
        presenter.setAdsListener(new MyAdsListener(){
            @Override
            public void onAdsRewarded(String type){
                _appActiviy.callShowVideoAds(type);
            }

            @Override
            public void onFailedToLoadInterstitialAds(String intervalName){
                Toast.makeText(_appActiviy,"Gagal menampilkan iklan. Silakan dicoba kembali.", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailedToLoadRewardedAds(String type){
                Toast.makeText(_appActiviy,"Gagal menampilkan iklan. Silakan dicoba kembali.", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onInterstitialAdsClosed(String intervalName){
                _appActiviy.callShowInterstitialAds(intervalName);
            }
        });

        // Billing results are relayed to the script through the call* methods. Failure, owned and
        // restore cases also show a dialog through makeSimpleDialog.
        presenter.setPurchaseListener(new PurchaseListener(){
            @Override
            public void onConsumeFailed(String productId){
                callConsumeFailed(productId);
            }

            @Override
            public void onConsumeSucceed(String productId){
                callConsumeSucceed(productId);
            }

            @Override
            public void onPurchaseCanceled(){
                callPurchaseCanceled();
            }

            @Override
            public void onPurchaseFailed(){
                callPurchaseFailed();
                makeSimpleDialog("Pembelian Secil Game 17an Merdeka versi Pro Gagal karena sesuatu hal, pastikan nominal pulsa anda lebih dari harga yang tertera karena ada Pajak PPN 10% dari harga serta sedikit biaya Operator Seluler. coba lagi yah");
            }

            @Override
            public void onPurchaseOwned(){
                makeSimpleDialog("Anda Sudah pernah melakukan pembelian Secil Game 17an Merdeka versi PRO, silahkan lakukan restore dengan menekan tombol restore di halaman setting");
            }

            @Override
            public void onPurchaseSucceed(String signature, String purchaseData, String devPlayload, String originalJson){
                // Ads are disabled in the presenter before the script is told, so the script's
                // handler runs with ads already off.
                presenter.setBannerEnabled(false);
                presenter.setInterstitialEnabled(false);

                callPurchaseSucceed();
            }

            @Override
            public void onQuery(String productId){
                Log.d("cocos", "query productID: "+productId);
                // When the store query reports "removeads" but hasBeenPurchase is false, the
                // dialog points the user to the restore button. Other product ids are only logged.
                if(productId.equals("removeads")){
                    if(!hasBeenPurchase()){
                        makeSimpleDialog("Anda terdeteksi pernah melakukan pembelian Secil Game 17an Merdeka versi Pro (bebas iklan). Silahkan pergi ke HALAMAN HAPUS IKLAN tekan TOMBOL PULIHKAN dan nikmati kembali Secil Game 17an Merdeka versi Pro Gratis");
                    }
                }
            }

            @Override
            public void onRestorePurchaseFailed(){
                makeSimpleDialog("Restore Gagal karena anda belum pernah melakukan pembelian sebelumnya");
            }

            @Override
            public void onRestorePurchaseSucceed(String productId){
                Log.d("cocos", "restore productID: "+productId);
                // Only a "removeads" restore disables ads and reuses callPurchaseSucceed, so the
                // script handles a restore the same way as a fresh purchase. Other ids are only
                // logged.
                if(productId.equals("removeads")){
                    makeSimpleDialog("Selamat pembelian item Secil Game 17an Merdeka versi Pro telah berhasil di restore");
                    Log.d("cocos", "restore2 productID: "+productId);
                    presenter.setBannerEnabled(false);
                    presenter.setInterstitialEnabled(false);

                    Log.d("cocos", "restore3 productID: "+productId);
                    callPurchaseSucceed();

                    Log.d("cocos", "restore4 productID: "+productId);
                }
            }
        });
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        // When this activity is not the root of its task, SDKWrapper and presenter teardown is
        // skipped.
        if (!isTaskRoot()) {
            return;
        }

        SDKWrapper.shared().onDestroy();
        presenter.onDestroy(this);
    }

    @Override
    public void onLowMemory() {
        SDKWrapper.shared().onLowMemory();
        super.onLowMemory();
    }
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        SDKWrapper.shared().onNewIntent(intent);
    }
    @Override
    protected void onPause() {
        super.onPause();
        SDKWrapper.shared().onPause();
        // The presenter receives start, resume, pause and stop together with SDKWrapper. presenter
        // must therefore exist, which onCreate guarantees before any of these run.
        presenter.onPause(this);
    }
    @Override
    protected void onRestart() {
        super.onRestart();
        SDKWrapper.shared().onRestart();
    }
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        SDKWrapper.shared().onRestoreInstanceState(savedInstanceState);
        super.onRestoreInstanceState(savedInstanceState);
    }
    @Override
    protected void onResume() {
        super.onResume();

        SDKWrapper.shared().onResume();
        presenter.onResume(this);
    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        SDKWrapper.shared().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }
    @Override
    protected void onStart() {
        // SDKWrapper is notified before super.onStart, while the presenter is notified only after
        // it.
        SDKWrapper.shared().onStart();
        super.onStart();
        presenter.onStart(this);
    }
    @Override
    protected void onStop() {
        super.onStop();
        SDKWrapper.shared().onStop();
        presenter.onStop(this);
    }
}
