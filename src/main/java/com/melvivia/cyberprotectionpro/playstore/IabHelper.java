/*
 * Wraps a locally bound billing service behind callback methods. startSetup binds it and records
 * subscription support; the query methods read owned purchases into an Inventory;
 * launchPurchaseFlow and handleActivityResult are the two halves of a purchase; consumeAsync frees
 * an in-app item. Every method other than startSetup uses mService, so it needs a successful setup
 * first. The pending purchase lives in single fields between launch and result, so only one
 * purchase can be pending at a time.
 */
package com.melvivia.cyberprotectionpro.playstore;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import com.android.vending.billing.InAppBillingService;

import org.json.JSONException;

import java.util.List;

/**
 * The app's client for Google Play's in-app billing service: it binds the service, lists the
 * purchases owned, runs the purchase screen and consumes in-app items. Every listener is called on
 * the main thread. The public key is not used to check purchases here; the backend validates each
 * purchase it is told of.
 */
public class IabHelper {

    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    public static final int BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED = 7;
    /**
     * The helper's own codes are negative, apart from the service codes listed above. IabResult
     * treats every code but 0 as failure.
     */
    public static final int IABHELPER_BAD_RESPONSE = -1002;
    public static final int IABHELPER_USER_CANCELLED = -1005;
    public static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;
    public static final int IABHELPER_SUBSCRIPTIONS_NOT_AVAILABLE = -1009;
    public static final int IABHELPER_INVALID_CONSUMPTION = -1010;
    public static final String ITEM_TYPE_INAPP = "inapp";
    public static final String ITEM_TYPE_SUBS = "subs";
    private static final String TAG = "IabHelper";

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mDebugLog;
    private ServiceConnection mServiceConnection;
    private InAppBillingService.LocalBinder mService;
    private boolean mSubscriptionsSupported;
    /**
     * These three fields are set together by launchPurchaseFlow, only after the buy intent
     * succeeds, and handleActivityResult reads them once.
     */
    private int mRequestCode;
    private String mPurchasingItemType;
    private OnIabPurchaseFinishedListener mPurchaseListener;

    /**
     * The public key is accepted by the constructor but not stored.
     */
    public IabHelper(Context context, String base64PublicKey) {
        mContext = context;
    }

    public void enableDebugLogging(boolean enable) {
        mDebugLog = enable;
    }

    /**
     * Binds the billing service and checks that it supports in-app items, and whether it supports
     * subscriptions.
     */
    public void startSetup(final OnIabSetupFinishedListener listener) {
        logDebug("Starting in-app billing setup.");
        mServiceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                // Any other binder type can't be used through the cast below, so setup reports
                // billing as unavailable instead of throwing ClassCastException.
                if (!(binder instanceof InAppBillingService.LocalBinder)) {
                    listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                            "Billing service unavailable on device."));
                    return;
                }
                mService = (InAppBillingService.LocalBinder) binder;
                // In-app support is required. A nonzero code is passed through as the result, so
                // the listener sees the service's own reason.
                int response = mService.isBillingSupported(ITEM_TYPE_INAPP);
                if (response != BILLING_RESPONSE_RESULT_OK) {
                    listener.onIabSetupFinished(new IabResult(response, "Error checking for billing support."));
                    return;
                }
                // Subscription support is optional: a failure here only sets the flag to false,
                // and setup still succeeds.
                mSubscriptionsSupported = mService.isBillingSupported(ITEM_TYPE_SUBS) == BILLING_RESPONSE_RESULT_OK;
                listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // Cleared so the helper stops using a service that has gone. If the system
                // delivers onServiceConnected again, the checks and the setup listener run again.
                mService = null;
            }
        };
        // bindService returning false means no connection callback will come, so the failure is
        // reported here. On success, the listener waits for onServiceConnected, which Android
        // calls on the main thread.
        if (!mContext.bindService(new Intent(mContext, InAppBillingService.class), mServiceConnection, Context.BIND_AUTO_CREATE)) {
            listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                    "Billing service unavailable on device."));
        }
    }

    public boolean subscriptionsSupported() {
        return mSubscriptionsSupported;
    }

    /**
     * Lists the owned in-app items and, where supported, subscriptions.
     */
    public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
        // Subscriptions are queried only when setup found them supported. On a device without
        // them, the query still succeeds with in-app items only.
        if (mSubscriptionsSupported) {
            queryAsync(listener, ITEM_TYPE_INAPP, ITEM_TYPE_SUBS);
        } else {
            queryAsync(listener, ITEM_TYPE_INAPP);
        }
    }

    /**
     * querySkuDetails and moreSkus are ignored here, as in the in-app variant below.
     */
    public void querySubscriptionInventoryAsync(boolean querySkuDetails, List<String> moreSkus,
                                                QueryInventoryFinishedListener listener) {
        queryAsync(listener, ITEM_TYPE_SUBS);
    }

    public void queryNormalPurchaseInAppInventoryAsync(boolean querySkuDetails, List<String> moreSkus,
                                                       QueryInventoryFinishedListener listener) {
        queryAsync(listener, ITEM_TYPE_INAPP);
    }

    /**
     * Posts the work to the main looper rather than to a background thread. The listener therefore
     * runs after the caller's current main-thread task finishes, never before queryAsync returns.
     */
    private void queryAsync(final QueryInventoryFinishedListener listener, final String... itemTypes) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Inventory inventory = new Inventory();
                IabResult result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
                try {
                    for (String itemType : itemTypes) {
                        // Types are read in the given order into one Inventory. Because it is
                        // keyed by sku, a subscription with the same sku as an in-app item
                        // replaces that item.
                        for (String purchaseJson : mService.getPurchases(itemType)) {
                            // Owned purchases are built without a signature, so getSignature
                            // returns null for them.
                            inventory.addPurchase(new Purchase(itemType, purchaseJson, null));
                        }
                    }
                } catch (JSONException e) {
                    // A malformed purchase JSON stops the whole loop. The listener still gets the
                    // partial inventory read so far, together with a failure result.
                    result = new IabResult(IABHELPER_BAD_RESPONSE, "Error parsing owned purchases: " + e.getMessage());
                }
                logDebug("Inventory query finished: " + result);
                listener.onQueryInventoryFinished(result, inventory);
            }
        });
    }

    /**
     * Starts Play's purchase screen for the sku; its answer comes back to the activity's
     * onActivityResult and is read by handleActivityResult. The developer payload is carried by the
     * purchase.
     */
    public void launchPurchaseFlow(Activity activity, String sku, String itemType, List<String> oldSkus,
                                   int requestCode, OnIabPurchaseFinishedListener listener, String extraData) {
        // Checked before touching the service, so a subscription purchase on a device without
        // subscriptions fails at once with the helper's own code.
        if (ITEM_TYPE_SUBS.equals(itemType) && !mSubscriptionsSupported) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_SUBSCRIPTIONS_NOT_AVAILABLE,
                    "Subscriptions are not available."), null);
            return;
        }
        logDebug("Constructing buy intent for " + sku + ", item type: " + itemType);
        Bundle buyIntentBundle = mService.getBuyIntent(sku, itemType, extraData);
        // A refused buy intent is reported synchronously through the listener and stores no
        // purchase state. A later activity result with this request code is then ignored.
        int response = buyIntentBundle.getInt(InAppBillingService.RESPONSE_CODE);
        if (response != BILLING_RESPONSE_RESULT_OK) {
            listener.onIabPurchaseFinished(new IabResult(response, "Unable to buy item"), null);
            return;
        }
        mRequestCode = requestCode;
        mPurchaseListener = listener;
        mPurchasingItemType = itemType;
        // Nothing reaches the listener until the activity passes its result to
        // handleActivityResult with this requestCode.
        activity.startActivityForResult((Intent) buyIntentBundle.getParcelable(InAppBillingService.BUY_INTENT), requestCode);
    }

    /**
     * Reads the purchase screen's answer; returns false when the result is not of the purchase
     * this helper started.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // A different request code, or no pending purchase, leaves the result to the caller.
        // Request code 0 matches the initial mRequestCode, but it still returns false while no
        // listener is set.
        if (requestCode != mRequestCode || mPurchaseListener == null) {
            return false;
        }
        OnIabPurchaseFinishedListener listener = mPurchaseListener;
        // Cleared before the listener runs, so each launch gets exactly one callback, and a
        // repeated result for the same code returns false.
        mPurchaseListener = null;
        if (resultCode == Activity.RESULT_CANCELED) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_USER_CANCELLED, "User canceled."), null);
        } else if (resultCode != Activity.RESULT_OK || data == null
                || data.getIntExtra(InAppBillingService.RESPONSE_CODE, BILLING_RESPONSE_RESULT_OK) != BILLING_RESPONSE_RESULT_OK) {
            // Reached for a result code other than OK, for missing data, or for a nonzero
            // RESPONSE_CODE extra. A missing extra defaults to 0 and is not an error by itself.
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_UNKNOWN_PURCHASE_RESPONSE,
                    "Unknown purchase response."), null);
        } else {
            try {
                // A parse error or a NullPointerException, such as from a missing purchase-data
                // extra, becomes IABHELPER_BAD_RESPONSE with no purchase. A missing signature is
                // simply stored as null.
                Purchase purchase = new Purchase(mPurchasingItemType, data.getStringExtra(InAppBillingService.INAPP_PURCHASE_DATA),
                        data.getStringExtra(InAppBillingService.INAPP_DATA_SIGNATURE));
                listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
            } catch (JSONException | NullPointerException e) {
                listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data."), null);
            }
        }
        // True whenever the request code matched a pending purchase, whatever the outcome, because
        // the listener has then been called.
        return true;
    }

    /**
     * Consumes an owned in-app item so that it can be bought again; subscriptions can't be
     * consumed.
     */
    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                IabResult result;
                // A null purchase or a subscription is refused without calling the service. The
                // listener still gets the purchase back, which may be null.
                if (purchase == null || !ITEM_TYPE_INAPP.equals(purchase.getItemType())) {
                    result = new IabResult(IABHELPER_INVALID_CONSUMPTION, "Only owned in-app items can be consumed.");
                } else {
                    // The service's code becomes the result as is, so only 0 counts as success.
                    int response = mService.consumePurchase(purchase.getToken());
                    result = new IabResult(response, "Consuming sku " + purchase.getSku());
                }
                logDebug("Consumption finished: " + result);
                listener.onConsumeFinished(purchase, result);
            }
        });
    }

    /**
     * Unbinds the billing service; the helper can't be used afterwards.
     */
    public void dispose() {
        // The connection is null when startSetup was never called, so disposing an unused helper
        // only clears fields.
        if (mServiceConnection != null) {
            mContext.unbindService(mServiceConnection);
        }
        // Clearing the connection makes a second dispose skip unbindService. Clearing the listener
        // makes a late activity result return false.
        mServiceConnection = null;
        mService = null;
        mPurchaseListener = null;
    }

    /**
     * Logs at debug level under the tag IabHelper, and only after enableDebugLogging(true).
     */
    private void logDebug(String message) {
        if (mDebugLog) {
            Log.d(TAG, message);
        }
    }
}
