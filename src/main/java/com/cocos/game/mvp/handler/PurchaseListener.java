/*
 * Callbacks for store outcomes; only successes, restores, consumes and start-up queries carry
 * product ids, while cancel, failure and already-owned arrive bare.
 */
package com.cocos.game.mvp.handler;

/** What ActivityPresenter reports of the store; onQuery names a product owned at start. */
public interface PurchaseListener {
    void onConsumeFailed(String productId);
    void onConsumeSucceed(String productId);
    void onPurchaseCanceled();
    void onPurchaseFailed();
    void onPurchaseOwned();
    /**
     * ActivityPresenter passes the purchase token in the purchaseData position.
     */
    void onPurchaseSucceed(String signature, String purchaseData, String devPlayload, String originalJson);
    void onQuery(String productId);
    void onRestorePurchaseFailed();
    void onRestorePurchaseSucceed(String productId);
}
