/*
 * Runs one Play Store purchase at a time through an IabHelper. launchInAppBillingFlow stores the
 * request in fields, replaces any earlier helper with a fresh one, sets it up, then queries the
 * owned inventory. mGotInventoryListener either launches the purchase or first consumes an owned
 * in-app product; mPurchaseFinishedListener and mConsumeFinishedListener then chain until one of
 * the return methods reports to the caller's listener, resets the flags and disposes the helper.
 * The hosting activity must forward its activity results to handleOnActivityResultData so the
 * helper can finish the purchase flow. A null helper marks an ended flow, and every listener
 * checks it before acting.
 */
package com.melvivia.cyberprotectionpro.playstore;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.melvivia.cyberprotectionpro.R;

import java.util.ArrayList;

/**
 * Manager class for in-app-billing service.
 */
public class IabManager {

    private static final String TAG = IabManager.class.getName();
    private static Object mutex = new Object();

    private static IabManager sIabManager;

    /**
     * Activity used to build the helper, launch the purchase UI and host the progress dialog.
     */
    private FragmentActivity mContext;
    /**
     * Null before the first launch and after any return method runs; the listeners treat null as
     * "flow already ended" and stop.
     */
    private IabHelper mIabHelper;

    // purchase API specific fields
    private String mSku;
    /**
     * Only used for subscriptions; when non-null it becomes the single old SKU passed to the
     * purchase flow.
     */
    private String mOldSkuId;
    private boolean isSubscribeTypeProduct;
    /**
     * Payload sent with the purchase and compared with owned purchases by verifyDeveloperPayload.
     */
    private String mPayload;
    private InAppBillingResponseListener mInAppBillingResponseListener;
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the manager, so
     * construction must happen on such a thread; it posts the progress dialog.
     */
    private Handler mHandler = new Handler();

    ProgressDialog progressDialog;
    /**
     * When true, a finished consumption is reported as a purchase failure, because that
     * consumption only removed an unwanted or rejected purchase.
     */
    private boolean isPurchaseFailure;
    /**
     * Set only after a verified in-app purchase; tells the consume listener to report success
     * instead of purchasing again.
     */
    private boolean isPurchasedSuccessfulInCurrentSession;

    /*
     * Error codes passed to InAppBillingResponseListener.onInAppBillingFailure.
     */
    public final static int IAB_MANAGER_FAILURE_SET_UP = -100;
    public final static int IAB_MANAGER_FAILURE_QUERY_INVENTORY = -101;
    public final static int IAB_MANAGER_FAILURE_PRODUCT_PURCHASE = -102;
    public final static int IAB_MANAGER_FAILURE_PRODUCT_CONSUMPTION = -103;
    public final static int IAB_MANAGER_FAILURE_USER_CANCELLED = -105;
    public final static int IAB_MANAGER_FAILURE_SUBS_UNAVAILABLE = -106;
    public final static int IAB_MANAGER_FAILURE_SUBS_UPGRADE_UNAVAILABLE = -107;

    /**
     * Constructor for IabManager class.
     *
     * @param context
     */
    public IabManager(FragmentActivity context) {
        mContext = context;
    }

    /**
     * Handles the onActivityResultData while making in-app product purchase call.
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public boolean handleOnActivityResultData(int requestCode, int resultCode, Intent data) {
        // Before any launch, or once a flow has ended and the helper was disposed, the result is
        // not handled and false lets the caller process it itself.
        if (mIabHelper == null)
            return false;

        return mIabHelper.handleActivityResult(requestCode, resultCode, data);
    }

    /**
     * Creates an IabHelper instance and starts the set-up processing.
     * <p/>
     * Once set up finished,then we will proceed for fetching the owned list.
     * Please also refer to <code>mGotInventoryListener</code>.
     *
     * @param storeProductId
     * @param isSubscribeType
     * @param payload
     */
    public void launchInAppBillingFlow(String storeProductId, String oldSkuId, boolean isSubscribeType,
                                       String payload, InAppBillingResponseListener inAppBillingResponseListener) {

        Log.d(TAG, "Launching in-app billing flow for storeProductID: " + storeProductId + ", Payload: " + payload);
        // The asynchronous listeners read the request from these fields rather than from
        // arguments, so they must be set before setup starts.
        mSku = storeProductId;
        mOldSkuId = oldSkuId;
        isSubscribeTypeProduct = isSubscribeType;
        mPayload = payload;
        mInAppBillingResponseListener = inAppBillingResponseListener;

        //dispose any previous instance
        if (mIabHelper != null) {
            // Releases the earlier helper so only the newly created one drives this flow.
            mIabHelper.dispose();
        }
        mIabHelper = new IabHelper(mContext, "YOUR_BASE64_ENCODED_PUBLIC_KEY");

        mIabHelper.enableDebugLogging(true);

        Log.d(TAG, "Starting setup.");
        mIabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                Log.d(TAG, "Setup finished. IabResult: " + result.toString());

                if (!result.isSuccess()) {
                    // Oh noes, there was a problem.
                    Log.d(TAG, "Problem setting up in-app billing: " + result);
                    // Failure is reported through returnPurchaseFailureResponse, which also
                    // disposes the helper and nulls it.
                    returnPurchaseFailureResponse(IAB_MANAGER_FAILURE_SET_UP);
                    return;
                }

                // Have we been disposed of in the meantime? If so, quit.
                if (mIabHelper == null) {
                    Log.d(TAG, "IabHelper instance is null, return");
                    return;
                }

                //if subscription purchase type, make a api to check the supportability of subscription in billing client
                if (isSubscribeTypeProduct && !mIabHelper.subscriptionsSupported()) {
                    Log.d(TAG, "Subscription not supported on this device, hence return");
                    returnPurchaseFailureResponse(IAB_MANAGER_FAILURE_SUBS_UNAVAILABLE);
                    return;
                }

                // IAB is fully set up. Now, let's get an inventory of stuff we own.
                Log.d(TAG, "Setup successful. Querying inventory.");
                // The flow continues in mGotInventoryListener once the query completes.
                mIabHelper.queryInventoryAsync(mGotInventoryListener);
            }
        });
    }

    /**
     * If a non-subscription product for the given sku is already owned, consume it first;
     * otherwise start the purchase flow.
     */
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            Log.d(TAG, "Query inventory finished. IabResult: " + result.toString());

            // Null here means a return method already ended the flow, so nothing more is reported.
            if (mIabHelper == null) {
                Log.d(TAG, "IabHelper instance is null, return");
                return;
            }

            // Is it a failure?
            if (result.isFailure()) {
                Log.d(TAG, "Failed to query inventory." + "Result :" + result.toString());
                returnPurchaseFailureResponse(IAB_MANAGER_FAILURE_QUERY_INVENTORY);
                return;
            }

            Log.d(TAG, "Query inventory was successful.");

            // Null when the user owns no purchase of the requested SKU.
            Purchase mPurchase = inventory.getPurchase(mSku);

            Log.d(TAG, "If we have any purchase for given sku. Given SKU: " + mSku + ", " +
                    "\nOwned Purchase(if Any):" + mPurchase);

            if (mPurchase != null) {
                Log.d(TAG, "Purchase Developer Payload: " + mPurchase.getDeveloperPayload());
            }

            /**
             * 1. No verified owned purchase, or a subscription: begin product purchase flow
             * 2. Owned in-app product: consume it before purchasing again
             */
            if (mPurchase == null || !verifyDeveloperPayload(mPurchase) || isSubscribeTypeProduct) {
                // Example: an owned in-app SKU whose payload equals mPayload is consumed first,
                // and because isPurchasedSuccessfulInCurrentSession is still false,
                // mConsumeFinishedListener then launches the purchase again; an owned one with a
                // different payload, or any subscription, goes straight to the purchase flow.
                requestPurchaseProduct();
            } else {
                Log.d(TAG, "We already have the same product which is non-subscription type in nature. Consuming it.");
                //Already purchased, hence begin consumption flow.
                requestConsumeProduct(inventory.getPurchase(mSku));
            }
        }
    };

    /**
     * Handles the purchase result; in-app products are consumed after purchase.
     */
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            Log.d(TAG, "Purchase request finished: " + result + ", purchase: " + purchase);

            if (mIabHelper == null) {
                return;
            }

            /**
             * Failure cases for purchase request finished :
             * 1. product purchase fails
             * 2. user cancels the order
             * 3. Product already owned before hence failure response
             */
            if (result.isFailure()) {
                // Cancellation gets its own code so the caller can tell it apart from other
                // purchase errors.
                if (result.getResponse() == IabHelper.IABHELPER_USER_CANCELLED) {
                    Log.d(TAG, "user cancelled the purchase, return");
                    returnPurchaseFailureResponse(IAB_MANAGER_FAILURE_USER_CANCELLED);
                } else if (result.getResponse() == IabHelper.BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED) {
                    Log.d(TAG, "Given product is already purchased, hence making a call to consume product");

                    // Set before consuming so that once the owned item is removed, the consume
                    // listener reports a purchase failure rather than success or a retry.
                    isPurchaseFailure = true;
                    requestConsumeProduct(purchase);
                } else {
                    Log.d(TAG, "Error while purchasing product, return");
                    returnPurchaseFailureResponse(IAB_MANAGER_FAILURE_PRODUCT_PURCHASE);
                }
                return;
            }


            // Subscriptions are never consumed: a returned purchase with the requested SKU and a
            // matching payload is reported straight away.
            if (isSubscribeTypeProduct) {
                if (purchase == null || !purchase.getSku().equals(mSku) || !verifyDeveloperPayload(purchase)) {
                    Log.d(TAG, "Purchase failed for SUBSCRIPTION request");
                    returnPurchaseFailureResponse(IAB_MANAGER_FAILURE_PRODUCT_PURCHASE);
                    return;
                } else {
                    Log.d(TAG, "Purchase successful for SUBSCRIPTION request");
                    returnSubscriptionSuccessResponse(purchase);
                    return;
                }
            }

            if (purchase != null && purchase.getSku().equals(mSku)) {
                // Purchase state 0 with a matching payload counts as a valid purchase; either way
                // the item is consumed next, and the two flags decide what the consume listener
                // reports.
                if (purchase.getPurchaseState() == 0 && verifyDeveloperPayload(purchase)) {
                    Log.d(TAG, "Purchase successful");

                    isPurchaseFailure = false;
                    isPurchasedSuccessfulInCurrentSession = true;
                } else {
                    isPurchaseFailure = true;

                    Log.d(TAG, "Either we faced some error while purchasing product" +
                            " or purchased product payload doesn't match with the generated payload," +
                            " hence consume product to remove it from user's account");
                }
                requestConsumeProduct(purchase);
            }
        }
    };

    /**
     * Clears isPurchaseFailure so a retry after consuming an earlier purchase starts clean; the
     * outcome reaches mPurchaseFinishedListener once the activity result is forwarded to
     * handleOnActivityResultData.
     */
    private void requestPurchaseProduct() {
        Log.d(TAG, "Making call to launch Purchase Flow");

        isPurchaseFailure = false;
        // Stays null unless a subscription replaces an old SKU, in which case it holds exactly
        // that one SKU.
        ArrayList<String> skuIdsList = null;
        if (isSubscribeTypeProduct && mOldSkuId != null) {
            skuIdsList = new ArrayList<>();
            skuIdsList.add(mOldSkuId);
        }
        // 10001 is the request code the helper matches when the purchase activity result comes
        // back.
        mIabHelper.launchPurchaseFlow(mContext, mSku, isSubscribeTypeProduct ? IabHelper.ITEM_TYPE_SUBS : IabHelper.ITEM_TYPE_INAPP,
                skuIdsList, 10001, mPurchaseFinishedListener, mPayload);
    }

    /**
     * A null purchase never verifies; null payloads on either side count as empty, so a null
     * mPayload matches a purchase whose payload is null or empty.
     */
    boolean verifyDeveloperPayload(Purchase purchase) {
        if (purchase == null) {
            return false;
        }
        String expected = mPayload == null ? "" : mPayload;
        String actual = purchase.getDeveloperPayload() == null ? "" : purchase.getDeveloperPayload();
        return expected.equals(actual);
    }

    /**
     * RequestConsume product
     */
    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            Log.d(TAG, "Consumption request finished. Purchase: " + purchase + ", result: " + result);
            // Dismisses the dialog posted by requestConsumeProduct before any outcome is handled.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            // if we were disposed of in the meantime don't proceed
            if (mIabHelper == null) {
                return;
            }

            if (result.isSuccess()) {
                // Handle consumption success
                Log.d(TAG, "Consumption successful");

                // Consumption that undid a rejected or already-owned purchase still ends in a
                // product purchase failure.
                if (isPurchaseFailure) {
                    Log.d(TAG, "Since purchase request failed due to some issue, and we had to consume that product in case developer payload didn't match with" +
                            "the generated payload, just return the purchase_error response and return");
                    returnPurchaseFailureResponse(IAB_MANAGER_FAILURE_PRODUCT_PURCHASE);
                    return;
                }

                // Only a purchase verified in this flow is reported as success; otherwise the
                // consumed item was left from earlier and the purchase is launched again.
                if (isPurchasedSuccessfulInCurrentSession) {
                    Log.d(TAG, "We have successfully purchase and consumed the inApp Product for current session purchase, return");
                    returnPurchaseSuccessResponse(purchase);
                } else {
                    Log.d(TAG, "consumption request was for previously purchased but unconsumed product, " +
                            "hence make a purchase call again to credit the same product again to user's account");
                    requestPurchaseProduct();
                }

            } else {
                Log.d(TAG, "Error while consuming in-app Product");

                // A failed consumption ends the flow, whether it was clearing an old purchase or a
                // new one.
                returnPurchaseFailureResponse(IAB_MANAGER_FAILURE_PRODUCT_CONSUMPTION);
            }
        }
    };

    private void requestConsumeProduct(final Purchase purchase) {
        Log.d(TAG, "making request to consume already purchased product");

        // The progress dialog is posted 50 ms later through the handler, while the consume request
        // below starts at once without waiting for it.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                progressDialog = new ProgressDialog(mContext);
                progressDialog.setMessage(mContext.getResources().getString(R.string.loading_text));
                progressDialog.show();
            }
        }, 50);

        Log.d(TAG, "making call to consume product");
        // The outcome arrives in mConsumeFinishedListener.
        mIabHelper.consumeAsync(purchase, mConsumeFinishedListener);
    }

    /**
     * 1.Return subscription call if its successful
     */
    private void returnSubscriptionSuccessResponse(Purchase purchase) {
        Log.d(TAG, "returning SUBSCRIPTION SUCCESS response");

        if (mInAppBillingResponseListener != null) {
            mInAppBillingResponseListener.onSubscriptionPurchaseSuccess(purchase.getOrderId(), purchase.getDeveloperPayload(),
                    purchase.getToken(), purchase.getOriginalJson(), purchase.getSignature());
        }

        // Resetting both flags and disposing the helper ends the flow; any later callback sees a
        // null helper and returns.
        isPurchaseFailure = false;
        isPurchasedSuccessfulInCurrentSession = false;

        if (mIabHelper != null) {
            mIabHelper.dispose();
            mIabHelper = null;
        }
    }

    /**
     * Return success response to the listener.
     */
    private void returnPurchaseSuccessResponse(Purchase purchase) {
        Log.d(TAG, "returning inAppBilling SUCCESS response");

        if (mInAppBillingResponseListener != null) {
            // The listener receives the order id, payload, token, original JSON and signature of
            // the consumed purchase.
            mInAppBillingResponseListener.onInAppBillingPurchaseSuccess(purchase.getOrderId(), purchase.getDeveloperPayload(),
                    purchase.getToken(), purchase.getOriginalJson(), purchase.getSignature());
        }

        isPurchaseFailure = false;
        isPurchasedSuccessfulInCurrentSession = false;

        if (mIabHelper != null) {
            mIabHelper.dispose();
            mIabHelper = null;
        }
    }

    /**
     * Return failure response to the listener.
     */
    private void returnPurchaseFailureResponse(int failureResponse) {
        Log.d(TAG, "Returning inAppBilling ERROR response: " + failureResponse);

        // Unlike the success paths, the listener is called without a null check, so a non-null
        // listener must have been passed to launchInAppBillingFlow.
        mInAppBillingResponseListener.onInAppBillingFailure(failureResponse);
        isPurchaseFailure = false;
        isPurchasedSuccessfulInCurrentSession = false;

        if (mIabHelper != null) {
            mIabHelper.dispose();
            mIabHelper = null;
        }
    }

    /**
     * Listener for notifying the caller about in-app billing results.
     */
    public interface InAppBillingResponseListener {
        /**
         * Called only after an in-app product was purchased, verified and consumed in the same
         * flow.
         */
        void onInAppBillingPurchaseSuccess(String orderId, String developerPayload, String token, String originalJson, String signature);

        /**
         * Called for a subscription whose SKU and payload matched the request; the purchase is not
         * consumed.
         */
        void onSubscriptionPurchaseSuccess(String orderId, String developerPayload, String token, String originalJson, String signature);

        /**
         * Receives one of the IAB_MANAGER_FAILURE_ codes defined above.
         */
        void onInAppBillingFailure(int failureResult);
    }

}
