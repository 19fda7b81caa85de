/*
 * Runs the plan-purchase screen. When the view is created, it checks Play Store first for an
 * existing subscription and then for an existing one-time purchase. A purchase whose payload names
 * the current user is re-saved to the server; otherwise the server's plans are fetched and shown,
 * or bought directly when there is only one. Free-trial plans are saved straight to the server,
 * and paid plans go through IabManager, whose listener fills the shared purchase fields and calls
 * savePurchase. Saving needs a stored CUSTOMERID; without one, a Facebook or Google sign-in dialog
 * leads to logIn, and success is reported to the host through FragmentListener.buttonEvent.
 */
package com.melvivia.cyberprotectionpro.ui.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.firebase.messaging.FirebaseMessaging;
import com.melvivia.cyberprotectionpro.R;
import com.melvivia.cyberprotectionpro.data.PaymentStatusEnum;
import com.melvivia.cyberprotectionpro.data.RequestPurchaseData;
import com.melvivia.cyberprotectionpro.data.ValidityUnitEnum;
import com.melvivia.cyberprotectionpro.data.model.GetProductDataModel;
import com.melvivia.cyberprotectionpro.data.model.GetProductDataResponseDTO;
import com.melvivia.cyberprotectionpro.data.model.LogInHeaderModel;
import com.melvivia.cyberprotectionpro.data.model.PurchaseDataResponce;
import com.melvivia.cyberprotectionpro.data.model.RequestLogIn;
import com.melvivia.cyberprotectionpro.data.model.RequestPurchaseFreeTrailData;
import com.melvivia.cyberprotectionpro.data.model.VPNPlanDTO;
import com.melvivia.cyberprotectionpro.listener.FragmentListener;
import com.melvivia.cyberprotectionpro.network.ApiClient;
import com.melvivia.cyberprotectionpro.network.ApiInterface;
import com.melvivia.cyberprotectionpro.network.NetworkConnection;
import com.melvivia.cyberprotectionpro.playstore.IabHelper;
import com.melvivia.cyberprotectionpro.playstore.IabManager;
import com.melvivia.cyberprotectionpro.playstore.IabResult;
import com.melvivia.cyberprotectionpro.playstore.Inventory;
import com.melvivia.cyberprotectionpro.playstore.Purchase;
import com.melvivia.cyberprotectionpro.ui.MainActivity;
import com.melvivia.cyberprotectionpro.ui.activity.SplashScreen;
import com.melvivia.cyberprotectionpro.ui.adapter.PlanListAdapter;
import com.melvivia.cyberprotectionpro.utils.Constants;
import com.melvivia.cyberprotectionpro.utils.CyberProtection;
import com.melvivia.cyberprotectionpro.utils.Logs;
import com.melvivia.cyberprotectionpro.utils.RootedDeviceCheck;
import com.melvivia.cyberprotectionpro.utils.SharedPreferenceUtil;
import com.melvivia.cyberprotectionpro.utils.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * @PaymentFragment : fragment for selection of plan and registration detail
 */

@SuppressWarnings("ALL")
public class PaymentFragment extends Fragment implements GoogleApiClient.OnConnectionFailedListener {
    private static final String TAG = "PaymentFragment";
    private View view;
    /**
     * Non-cancelable spinner shared by every network and sign-in path; whoever shows it must
     * cancel it on each outcome, because the user cannot dismiss it.
     */
    private ProgressDialog mprogressBar;
    /**
     * Receives Facebook login results; onActivityResult forwards request code 64206 to it, and
     * that triggers the callback registered in onCreateView.
     */
    private CallbackManager mCallbackManager;
    private Context mContext;
    private ProfileTracker profileTracker;
    private AccessTokenTracker accessTokenTracker;
    private GoogleApiClient mGoogleApiClient;
    private GetProductDataModel mGetProductDataModel;
    private GetProductDataResponseDTO getProductDataResponseDTO;

    /**
     * Customer id read once in onCreateView. generatePayload puts it first in the payload, and the
     * restore queries compare payloads against it; a later logIn changes the preference but not
     * this field.
     */
    private String userId = "";
    /**
     * Built in onCreateView with handlers for two actions; no registration of it appears in this
     * class.
     */
    private BroadcastReceiver mRegistrationBroadcastReceiver;

    /**
     * email is written by the Facebook Graph callback and passed to logIn; id holds the Google
     * account id between handleSignInResult and its background token task.
     */
    private String email = "", id;
    /**
     * Purchase state shared across the selection handlers, the billing listener, the Play Store
     * restore queries and the two save methods. Selection sets productId, validity, validityUnit
     * and mPurchaseType, and the later step fills paymentStatus, planId, mTransactionId,
     * subscriptionToken and purchasedChannel before a save request is built from them.
     */
    private String custUniqueId, paymentStatus, purchasedChannel, mTransactionId, planId, productId,
            subscriptionToken, mode, emailId, deviceId, validity, validityUnit, mPurchaseType;
    /**
     * Buffer reused for the developer payload of each billing flow; generatePayload clears and
     * refills it before every launch.
     */
    private StringBuilder mPayload;
    /**
     * Set only after the Google button starts sign-in; handleSignInResult does nothing while it is
     * false.
     */
    private boolean isGmailLogIn = false;
    /**
     * Milliseconds sent as a string in the paid save request: the current time for new purchases,
     * the store's purchase time for restored ones, and 0 for free trials.
     */
    private long purchaseDateInMs;
    private Dialog signInDialog;
    /**
     * Exactly one of these two listener fields is filled in onCreateView, depending on the host
     * activity type; callers check the type again and skip a null field.
     */
    private FragmentListener fragmentListener;
    private FragmentListener fragmentListenerMain;
    private String mPaymentTransactionId;
    /**
     * Created lazily by inAppPurchase and kept, so onActivityResult can hand the billing result to
     * the same instance that launched the flow.
     */
    private IabManager mIabManager;
    private LoginManager faceBookLoginManager;
    /**
     * position is the product index used for the store id in the no-argument productListDialog and
     * stays 0 in this class; show becomes 1 the first time that dialog opens, so later calls do
     * nothing.
     */
    private int position = 0, show = 0;
    /**
     * Static, so it is shared by all instances of this fragment; it is set to true when a
     * free-trial save needs sign-in and to false when a paid save does.
     */
    private static Boolean purchaseSaveTypeFree = false;

    /**
     * Allocates the payload buffer once per instance, because inAppPurchase refills it for every
     * purchase.
     */
    public PaymentFragment() {
        mPayload = new StringBuilder();
    }

    /**
     * Wires the progress dialog, the Facebook callbacks and trackers, the Google sign-in client
     * and the push receiver, then starts the Play Store restore check. That check is what
     * eventually leads to the plan list or to a save.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        userId = SharedPreferenceUtil.readString(mContext, "CUSTOMERID", "");
        // Styled large spinner; it is made non-cancelable so a tap outside cannot hide it while a
        // request is in flight.
        mprogressBar = new ProgressDialog(mContext, R.style.MyTheme);
        mprogressBar.setCancelable(false);
        mprogressBar.setProgressStyle(android.R.style.Widget_ProgressBar_Large);

        // The SDK is initialised first, then a CallbackManager and the shared LoginManager are
        // obtained, so the login callback below is ready before the Facebook button can be
        // pressed.
        FacebookSdk.sdkInitialize(mContext);
        mCallbackManager = CallbackManager.Factory.create();
        faceBookLoginManager = LoginManager.getInstance();

/*************************  Facebook sign in *******************************/
        faceBookLoginManager.registerCallback(mCallbackManager, new FacebookCallback<LoginResult>() {
            // After a Facebook login succeeds, this asks the Graph API for the user's id and
            // email. When that answers, it calls logIn with the Facebook user id, the email, mode
            // "FB" and the access token string.
            @Override
            public void onSuccess(final LoginResult loginResult) {
                mode = "FB";
                GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(),
                        new GraphRequest.GraphJSONObjectCallback() {

                            @Override
                            public void onCompleted(JSONObject object, GraphResponse response) {
                                // The email is read from the response's JSON. If the field is
                                // absent or there is no JSON, email keeps its current value, which
                                // starts as an empty string.
                                JSONObject json = response.getJSONObject();
                                try {
                                    if (json != null) {
                                        if (json.has("email")) {
                                            email = json.getString("email");
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // logIn runs even when the email lookup failed or threw, so the
                                // server may receive an empty email.
                                logIn(loginResult.getAccessToken().getUserId(), email,
                                        mode, loginResult.getAccessToken().getToken());
                            }
                        });
                // Restricts the Graph request to id and email, the only fields the callback reads.
                Bundle parameters = new Bundle();
                parameters.putString("fields", "id,email");
                request.setParameters(parameters);
                request.executeAsync();
            }

            // Cancel and error both close the spinner that the Facebook button showed before
            // starting the login, then tell the user why nothing happened.
            @Override
            public void onCancel() {
                mprogressBar.cancel();
                Toast.makeText(mContext, R.string.loginCancel, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onError(FacebookException exception) {
                mprogressBar.cancel();
                Toast.makeText(mContext, exception.getMessage(), Toast.LENGTH_LONG).show();
            }
        });

        // Both trackers have empty handlers. They are started just below and stopped in
        // onDestroyView, so the start and stop calls must stay paired.
        accessTokenTracker = new AccessTokenTracker() {
            @Override
            protected void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken newAccessToken) {
            }
        };

        profileTracker = new ProfileTracker() {
            @Override
            protected void onCurrentProfileChanged(Profile oldProfile, Profile newProfile) {
            }
        };
        accessTokenTracker.startTracking();
        profileTracker.startTracking();

/*************************************Google sign in client *******************************************/
        mGoogleApiClient = ((MainActivity) getActivity()).getGoogleAPIClientInstance(mContext);

        // "registrationComplete" subscribes this install to the "global" messaging topic, and
        // "pushNotification" toasts the message extra; any other action is ignored.
        mRegistrationBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals("registrationComplete")) {
                    FirebaseMessaging.getInstance().subscribeToTopic("global");
                } else if (intent.getAction().equals("pushNotification")) {
                    String message = intent.getStringExtra("message");
                    Toast.makeText(mContext, "Push notification: " + message, Toast.LENGTH_LONG).show();
                }
            }
        };

        // The device id replaces the user id as the first payload part when no CUSTOMERID is
        // stored.
        deviceId = Utils.getDeviceID(mContext);

        // Starts the restore chain with the activity and the userId captured above. The plan list
        // is reached from inside that chain, not from here.
        queryPlayStoreForLiveSubscriptionIfAny(getActivity(), userId);

        Logs.d("screenname", SharedPreferenceUtil.readString(getActivity(), "CLASSNAME", ""));
        // Picks the listener from the host type; the later success paths call buttonEvent on
        // whichever field was filled.
        if (getActivity() instanceof MainActivity) {
            fragmentListenerMain = (MainActivity) getActivity();
        } else if (getActivity() instanceof MyAccountActivity) {
            fragmentListener = (MyAccountActivity) getActivity();
        }
        return view;
    }

    /**
     * Stops the trackers started in onCreateView so they stop reporting changes once the view is
     * gone.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        accessTokenTracker.stopTracking();
        profileTracker.stopTracking();
    }

    /******************************* GetProductList API CALL ****************************/
    public void getProductList() {
        // Fetches plans from the server and flattens them, turning every plan of every product
        // into one list entry tagged with its product id and a subscription flag. The flattened
        // count chooses the next step and is stored in Constants.N_PRODUCTS, which the billing
        // failure handler reads later.
        if (mContext != null) {
            if (NetworkConnection.isNetworkAvailable(mContext) && getActivity() != null && !getActivity().isFinishing()) {
                mprogressBar.show();
                String custUniqueId = "";
                // When a customer id is stored, its encrypted form is put in Constants.USERID; the
                // pack_selection event in productListDialog reports that value.
                if (!SharedPreferenceUtil.readString(mContext, "CUSTOMERID", "").isEmpty()) {
                    custUniqueId = SharedPreferenceUtil.readString(mContext, "CUSTOMERID", "");
                    Constants.USERID = Utils.encrypt(Constants.key, Constants.initVector, custUniqueId);
                }
                // The product call uses the dedicated product client from ApiClient and no request
                // body.
                final ApiInterface apiService = ApiClient.getProductRetrofitCall().create(ApiInterface.class);
                Call<GetProductDataResponseDTO> call = apiService.getProduct();
                call.enqueue(new Callback<GetProductDataResponseDTO>() {
                    @Override
                    public void onResponse(Call<GetProductDataResponseDTO> productList, Response<GetProductDataResponseDTO> response) {
                        // Callbacks can arrive after the screen has closed; this check keeps them
                        // from touching the dialogs and toasts of a finishing activity.
                        if (getActivity() != null && !getActivity().isFinishing()) {
                            mprogressBar.cancel();
                            if (response.isSuccessful()) {
                                ArrayList<VPNPlanDTO> vpnPlanDTOList = null;
                                getProductDataResponseDTO = response.body();
                                // Success is decided by the server's header code, separately from
                                // the HTTP status; any header code other than 200 shows the
                                // unreachable message.
                                if (getProductDataResponseDTO.getHeaders().getResponseCode() == 200) {
                                    vpnPlanDTOList = new ArrayList<VPNPlanDTO>();
                                    Logs.d(TAG, "" + getProductDataResponseDTO.getBody().size());
                                    // An empty product list shows the no-plans toast only when
                                    // Constants.PAID is set; otherwise the screen stays silent.
                                    if (getProductDataResponseDTO.getBody().size() >= 1) {
                                        // Nested loop: k walks the products and s walks each
                                        // product's plans, so products with 2 and 3 plans yield 5
                                        // entries in order.
                                        for (int k = 0; k <= getProductDataResponseDTO.getBody().size() - 1; k++) {
                                            for (int s = 0; s <= getProductDataResponseDTO.getBody().get(k).getVpnPlansList().size() - 1; s++) {
                                                VPNPlanDTO vpnPlanDTO = getProductDataResponseDTO.getBody().get(k).getVpnPlansList().get(s);
                                                vpnPlanDTO.setProductType(getProductDataResponseDTO.getBody().get(k).getProductId());
                                                // A unit equal to LIFETIME, in any letter case,
                                                // marks a one-time plan; any other unit, or a null
                                                // one, marks a subscription. This flag later chooses
                                                // subscription or one-time billing and the pack type
                                                // reported to analytics.
                                                if (vpnPlanDTO.getValidityUnit() != null) {
                                                    if (vpnPlanDTO.getValidityUnit().equalsIgnoreCase(ValidityUnitEnum.LIFETIME.toString())) {
                                                        vpnPlanDTO.setSubscription(false);
                                                    } else {
                                                        vpnPlanDTO.setSubscription(true);
                                                    }
                                                } else {
                                                    vpnPlanDTO.setSubscription(true);
                                                }

                                                vpnPlanDTOList.add(vpnPlanDTO);
                                            }
                                        }
                                        // Example: products with 2 and 1 plans give 3 entries, so
                                        // N_PRODUCTS becomes 3 and the picker opens. Exactly one
                                        // entry skips the picker and is bought directly, and 0
                                        // entries show the no-plans toast.
                                        if (vpnPlanDTOList != null && vpnPlanDTOList.size() > 1) {
                                            Constants.N_PRODUCTS = vpnPlanDTOList.size();
                                            productListDialog(vpnPlanDTOList);
                                        } else if (vpnPlanDTOList != null && vpnPlanDTOList.size() == 1) {
                                            Constants.N_PRODUCTS = 1;
                                            singlePlanDirectPurchase(vpnPlanDTOList.get(0));
                                        } else {
                                            Constants.N_PRODUCTS = 0;
                                            Toast.makeText(mContext, "No plans available, Please try after some time",
                                                    Toast.LENGTH_SHORT).show();
                                        }
                                    } else {
                                        if (Constants.PAID) {
                                            Toast.makeText(mContext, "No plans available, Please try after some time",
                                                    Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                } else {
                                    Toast.makeText(mContext, R.string.serverunReachable,
                                            Toast.LENGTH_LONG).show();
                                }
                            } else {
                                mGetProductDataModel = null;
                                Toast.makeText(mContext, R.string.serverunReachable,
                                        Toast.LENGTH_LONG).show();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<GetProductDataResponseDTO> productList, Throwable t) {
                        if (getActivity() != null && !getActivity().isFinishing()) {
                            mprogressBar.cancel();
                            Toast.makeText(mContext, R.string.serverunReachable,
                                    Toast.LENGTH_LONG).show();
                        }
                    }
                });
            } else {
                Toast.makeText(mContext, R.string.noInternetConnection, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Handles the one-plan case with the same steps a picker tap takes: it stores the selection,
     * then either saves a free trial or starts billing. The plan id goes to preferences instead of
     * a field because the billing success handlers read it back from there.
     */
    private void singlePlanDirectPurchase(VPNPlanDTO vpnPlanDTO) {
        {

            productId = vpnPlanDTO.getProductType();
            SharedPreferenceUtil.writeString(mContext, "PLANID", vpnPlanDTO.getPlanId());
            // Validity is kept as text so it can be written to preferences once the save succeeds.
            validity = vpnPlanDTO.getValidityTime() + "";
            validityUnit = vpnPlanDTO.getValidityUnit();
            mPurchaseType = vpnPlanDTO.getStoreProductId();
            // The free-trial test looks at the text before the first underscore of the product id.
            // "FTIN_X" splits into ["FTIN","X"] and takes the trial path, "VPN_X" starts billing,
            // and an id without an underscore is compared whole.
            String[] separated = vpnPlanDTO.getProductType().split("_");
            if (separated[0].equals("FTIN")) {
                planId = vpnPlanDTO.getPlanId();
                productId = vpnPlanDTO.getProductType();
                paymentStatus = "FREE_TRIAL";
                purchasedChannel = "";
                mTransactionId = "";
                purchaseDateInMs = 0;
                subscriptionToken = "";
                // A free trial skips billing, so transaction, token and channel are blanked and
                // the purchase time is set to 0 before the save.
                saveFreePurchase();
            } else {
                String packType;
                // Pack type only labels the analytics event; the subscription flag itself is what
                // goes to inAppPurchase.
                if (vpnPlanDTO.isSubscription()) {
                    packType = "subscription_pack";
                } else {
                    packType = "consumable_pack";
                }
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("user_id", SharedPreferenceUtil.readString(mContext, "CUSTOMERID", ""));
                    jsonObject.put("pack_id", vpnPlanDTO.getStoreProductId());
                    jsonObject.put("purchase_amount", vpnPlanDTO.getPrice());
                    jsonObject.put("plan_type", packType);
                } catch (JSONException e) {

                }
                // The selection event is logged before billing starts and records the pack id and
                // its price.
                CyberProtection.logMixPanelEvent(mContext, "single_pack_screen", jsonObject);
                inAppPurchase(vpnPlanDTO.isSubscription());
            }
        }
    }

    /******************************* show PlanList Dialog ****************************/

    public void productListDialog(final ArrayList<VPNPlanDTO> vpnPlanDTOList) {
        // Shows the multi-plan picker as a dialog that cannot be cancelled. The ways out are
        // picking a plan, the cross button or Back; the last two log an event, restart the app at
        // SplashScreen and finish this activity. Any exception while building the dialog is
        // swallowed, and then no picker appears.
        try {
            AlertDialog.Builder productListDialogue = new AlertDialog.Builder(mContext);
            // mContext is the activity set in onCreateView, which is why the cast to Activity
            // holds here.
            LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
            View v = inflater.inflate(R.layout.plan_list, null);
            productListDialogue.setView(v);
            final AlertDialog dialog = productListDialogue.create();
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            final ImageView crossBtn = (ImageView) v.findViewById(R.id.ivCrossBtn);
            // Closing the picker does not return to the fragment; it relaunches SplashScreen and
            // finishes the host activity.
            crossBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("user_id",
                                SharedPreferenceUtil.readString(mContext, "CUSTOMERID", ""));
                    } catch (JSONException e) {

                    }
                    CyberProtection.logMixPanelEvent(mContext, "cross_payment_screen_click", jsonObject);
                    dialog.dismiss();
                    mContext.startActivity(new Intent(mContext, SplashScreen.class));
                    ((Activity) mContext).finish();
                }
            });

            // Returns true for every key, so the dialog consumes all key events and only Back
            // leads anywhere.
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("user_id",
                                    SharedPreferenceUtil.readString(mContext, "CUSTOMERID", ""));
                        } catch (JSONException e) {

                        }
                        CyberProtection.logMixPanelEvent(mContext, "back_press_payment_screen", jsonObject);
                        dialog.dismiss();
                        mContext.startActivity(new Intent(mContext, SplashScreen.class));
                        ((Activity) mContext).finish();

                    }
                    return true;
                }
            });
            ListView list_PlanList = (ListView) v.findViewById(R.id.planlist);
            // The adapter is attached only when the server body has products; its content is the
            // flattened list passed in.
            if (getProductDataResponseDTO.getBody().size() > 0) {
                PlanListAdapter planListAdapter = new PlanListAdapter(mContext, vpnPlanDTOList);
                list_PlanList.setAdapter(planListAdapter);
            }
            list_PlanList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // A tap applies the singlePlanDirectPurchase steps to entry i, and the picker
                    // is dismissed in both branches.
                    productId = vpnPlanDTOList.get(i).getProductType();
                    SharedPreferenceUtil.writeString(mContext, "PLANID", vpnPlanDTOList.get(i).getPlanId());
                    validity = vpnPlanDTOList.get(i).getValidityTime() + "";
                    validityUnit = vpnPlanDTOList.get(i).getValidityUnit();
                    mPurchaseType = vpnPlanDTOList.get(i).getStoreProductId();
                    String[] separated = vpnPlanDTOList.get(i).getProductType().split("_");
                    if (separated[0].equals("FTIN")) {
                        planId = vpnPlanDTOList.get(i).getPlanId();
                        productId = vpnPlanDTOList.get(i).getProductType();
                        paymentStatus = "FREE_TRIAL";
                        purchasedChannel = "";
                        mTransactionId = "";
                        purchaseDateInMs = 0;
                        subscriptionToken = "";
                        saveFreePurchase();
                    } else {
                        String packType;
                        if (vpnPlanDTOList.get(i).isSubscription()) {
                            packType = "subscription_pack";
                        } else {
                            packType = "consumable_pack";
                        }
                        JSONObject jsonObject = new JSONObject();
                        try {
                            // Unlike the single-plan event, this one reports Constants.USERID, the
                            // encrypted id set in getProductList, or whatever value it held before
                            // when no customer id is stored.
                            jsonObject.put("user_id", Constants.USERID);
                            jsonObject.put("pack_id", vpnPlanDTOList.get(i).getStoreProductId());
                            jsonObject.put("purchase_amount", vpnPlanDTOList.get(i).getPrice());
                            jsonObject.put("plan_type", packType);
                        } catch (JSONException e) {

                        }
                        CyberProtection.logMixPanelEvent(mContext, "pack_selection", jsonObject);
                        inAppPurchase(vpnPlanDTOList.get(i).isSubscription());
                    }
                    // The picker closes once billing has been launched. If billing then fails with
                    // more than one product, the failure handler calls getProductList, which opens
                    // a fresh picker.
                    dialog.dismiss();
                }
            });
            dialog.show();
        } catch (Exception e) {
        }
    }

    /**
     * Older picker built only from the first product's plans; the show flag limits it to one
     * opening per fragment. It is a plain Dialog, so unlike the other picker it can be cancelled.
     */
    public void productListDialog() {
        if (show == 0) {
            show = 1;
            final Dialog dialog = new Dialog(mContext);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.plan_list);
            ListView list_PlanList = (ListView) dialog.findViewById(R.id.planlist);
            if (getProductDataResponseDTO.getBody().size() > 0) {
                // The adapter shows only the plans of product 0, so taps index into that product's
                // plan list.
                PlanListAdapter planListAdapter = new PlanListAdapter(mContext, getProductDataResponseDTO.getBody().get(0).getVpnPlansList());
                list_PlanList.setAdapter(planListAdapter);
            }
            list_PlanList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // Here productId is the product's own id, which equals the productType that
                    // getProductList copies onto each plan.
                    productId = getProductDataResponseDTO.getBody().get(0).getProductId();
                    SharedPreferenceUtil.writeString(mContext, "PLANID",
                            getProductDataResponseDTO.getBody().get(0).getVpnPlansList().get(i).getPlanId());
                    validity = getProductDataResponseDTO.getBody().get(0).getVpnPlansList().get(i).getValidityTime() + "";
                    validityUnit = getProductDataResponseDTO.getBody().get(0).getVpnPlansList().get(i).getValidityUnit();
                    // The store product id is taken from the product at index position, while the
                    // other values come from index 0; position starts at 0.
                    mPurchaseType = getProductDataResponseDTO.getBody().get(position).getVpnPlansList().get(i).getStoreProductId();
                    String[] separated = getProductDataResponseDTO.getBody().get(0).getProductId().split("_");
                    if (separated[0].equals("FTIN")) {
                        planId = getProductDataResponseDTO.getBody().get(0).getVpnPlansList().get(i).getPlanId();
                        productId = getProductDataResponseDTO.getBody().get(0).getProductId();
                        paymentStatus = "FREE_TRIAL";
                        purchasedChannel = "";
                        mTransactionId = "";
                        purchaseDateInMs = 0;
                        subscriptionToken = "";
                        saveFreePurchase();
                    } else {
                        // Paid picks from this picker always use subscription billing, whatever
                        // the plan's validity unit.
                        boolean isSubPack = true;
                        inAppPurchase(isSubPack);
                    }
                    dialog.dismiss();
                }
            });
            dialog.show();
        }

    }

    /******************************* inAppPurchase purchase ****************************/

    IabManager.InAppBillingResponseListener inAppBillingResponseListener =
            new IabManager.InAppBillingResponseListener() {
                // Billing callbacks. Both success handlers record the transaction in the shared
                // fields, reload the plan id that selection saved in preferences, remember
                // productId in preferences, log an analytics event and hand off to savePurchase
                // with the matching subscription flag.
                @Override
                public void onInAppBillingPurchaseSuccess(String transactionId, String payLoad, String purchaseToken, String purchaseReceipt, String receiptSignature) {
                    Log.i("responcetest1 ", "transactionId" + transactionId);
                    mTransactionId = transactionId;
                    paymentStatus = "PAID";
                    // The purchase time sent for a new purchase is the local timestamp at callback
                    // time, parsed from Utils.getValidTimeStamp; the store's own time is not used
                    // here.
                    purchaseDateInMs = Long.parseLong(Utils.getValidTimeStamp());
                    planId = SharedPreferenceUtil.readString(mContext, "PLANID", "");
                    SharedPreferenceUtil.writeString(mContext, "PRODUCTID", productId);
                    subscriptionToken = purchaseToken;
                    purchasedChannel = "PLAYSTORE";
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("user_id",
                                SharedPreferenceUtil.readString(mContext, "CUSTOMERID", ""));
                        jsonObject.put("plan_type", "consumable_pack");
                        jsonObject.put("transaction_id", transactionId);
                    } catch (JSONException e) {

                    }
                    CyberProtection.logMixPanelEvent(mContext, "purchase_success", jsonObject);
                    // false marks a one-time purchase in the save request; the subscription
                    // handler below passes true.
                    savePurchase(false);
                    Bundle params = new Bundle();
                    params.putString("Status", "Success");
                    params.putString("PurchaseReceipt", purchaseReceipt);
                }

                // Same steps as the one-time handler, but it logs plan_type "subscription_pack"
                // and saves with the subscription flag set.
                @Override
                public void onSubscriptionPurchaseSuccess(String transactionId, String payLoad, String purchaseToken, String purchaseReceipt, String receiptSignature) {
                    Log.i("responcetest ", "transactionId" + transactionId);
                    mTransactionId = transactionId;
                    paymentStatus = "PAID";
                    purchaseDateInMs = Long.parseLong(Utils.getValidTimeStamp());
                    planId = SharedPreferenceUtil.readString(mContext, "PLANID", "");
                    SharedPreferenceUtil.writeString(mContext, "PRODUCTID", productId);
                    subscriptionToken = purchaseToken;
                    purchasedChannel = "PLAYSTORE";
                    Bundle params = new Bundle();
                    params.putString("PurchaseReceipt", purchaseReceipt);
                    params.putString("Status", "Success");
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("user_id",
                                SharedPreferenceUtil.readString(mContext, "CUSTOMERID", ""));
                        jsonObject.put("plan_type", "subscription_pack");
                        jsonObject.put("transaction_id", transactionId);
                    } catch (JSONException e) {

                    }
                    CyberProtection.logMixPanelEvent(mContext, "purchase_success", jsonObject);
                    savePurchase(true);
                }

                // The switch only chooses a status label for a local Bundle and logs. Whatever the
                // failure code, the next step depends only on N_PRODUCTS: with more than one
                // product the plans are fetched and the picker shown again, otherwise the app
                // restarts at SplashScreen.
                @Override
                public void onInAppBillingFailure(int iabManagerResponseCode) {
                    Bundle params = new Bundle();
                    switch (iabManagerResponseCode) {
                        case IabManager.IAB_MANAGER_FAILURE_SET_UP:
                            Logs.d("responcetest0 ", "");
                            params.putString("Status", "Failed");
                            break;
                        case IabManager.IAB_MANAGER_FAILURE_QUERY_INVENTORY:
                            Logs.d("responcetest0 ", "");
                            params.putString("Status", "Failed");
                            break;
                        case IabManager.IAB_MANAGER_FAILURE_PRODUCT_CONSUMPTION:
                            Logs.d("responcetest0 ", "");
                            params.putString("Status", "FAILURE_PRODUCT_CONSUMPTION ");
                            break;
                        case IabManager.IAB_MANAGER_FAILURE_PRODUCT_PURCHASE:
                            Logs.d("responcetest0 ", "");
                            params.putString("Status", "Failed ");
                            break;
                        case IabManager.IAB_MANAGER_FAILURE_USER_CANCELLED:
                            Logs.d("responcetest0 ", "");
                            params.putString("Status", "Cancelled ");
                            break;
                        case IabManager.IAB_MANAGER_FAILURE_SUBS_UNAVAILABLE:
                            Logs.d("responcetest0 ", "");
                            params.putString("Status", "FAILURE_UNAVAILABLE");
                            break;
                    }

                    if (Constants.N_PRODUCTS > 1) {
                        getProductList();
                    } else {
                        mContext.startActivity(new Intent(mContext, SplashScreen.class));
                        ((Activity) mContext).finish();
                    }
                }
            };

    /**
     * Builds a fresh payload, then launches the store flow for mPurchaseType, which the selection
     * step must already have set. The listener above receives the outcome once onActivityResult
     * passes the result to this same manager.
     */
    void inAppPurchase(Boolean isSubscription) {
        generatePayload();
        String oldSkuId = null;
        if (mIabManager == null) {
            mIabManager = new IabManager(getActivity());
        }
        mIabManager.launchInAppBillingFlow(mPurchaseType, oldSkuId, isSubscription, mPayload.toString(), inAppBillingResponseListener);
        // The purchase-start event is sent right after the launch call, before any result is
        // known.
        CyberProtection.sendFirebaseEvent(getActivity(), "Purchase Start");
    }


    /**
     * Payload layout is user, plan, store product, product and transaction, joined by hyphens.
     * Example: with CUSTOMERID set, userId "C9", PLANID "12", mPurchaseType "sku_a" and productId
     * "VPN_1", it becomes "C9-12-sku_a-VPN_1-" followed by mPaymentTransactionId. The restore
     * queries read parts 0, 1 and 3, so no part may contain a hyphen or those positions shift.
     */
    private void generatePayload() {
        mPayload.setLength(0);
        // A stored customer id only chooses between the two sources; the value appended is the
        // userId field captured in onCreateView, not a fresh preference read.
        if (!SharedPreferenceUtil.readString(mContext, "CUSTOMERID", "").isEmpty()) {
            mPayload.append("" + userId).append("-");
        } else {
            mPayload.append("" + deviceId).append("-");
        }
        mPayload.append("" + SharedPreferenceUtil.readString(mContext, "PLANID", "")).append("-");
        mPayload.append("" + mPurchaseType).append("-");
        mPayload.append("" + productId).append("-");
        mPayload.append(mPaymentTransactionId);
    }

    /*******************************After success full purchase API call ****************************/

    public void saveFreePurchase() {
        // Saves a free-trial selection to the server. It needs a stored customer id; without one
        // it opens sign-in instead, and the trial is not saved in this call.
        String paymentDate = Utils.getValidTimeStamp();
        // Constants.sKey is recomputed from the same timestamp that goes into the request body, so
        // each save carries a hash that matches its own payment date.
        Constants.sKey = Utils.getSHA256Hash(paymentDate + Constants.SHAKEY);
        if (!SharedPreferenceUtil.readString(mContext, "CUSTOMERID", "").isEmpty()) {
            custUniqueId = SharedPreferenceUtil.readString(mContext, "CUSTOMERID", "");
            if (NetworkConnection.isNetworkAvailable(mContext)) {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    mprogressBar.show();
                    // The customer id is sent encrypted with the shared key and init vector, while
                    // the plain value stays in preferences.
                    custUniqueId = Utils.encrypt(Constants.key, Constants.initVector, custUniqueId);
                    RequestPurchaseFreeTrailData requestPurchaseFreeTrailData = new RequestPurchaseFreeTrailData(
                            paymentDate,
                            custUniqueId,
                            paymentStatus,
                            planId,
                            productId);

                    final ApiInterface apiService = ApiClient.getClientWithHeaderSHAKey().create(ApiInterface.class);
                    Call<PurchaseDataResponce> call = apiService.savePurchaseFreeData(requestPurchaseFreeTrailData);
                    call.enqueue(new Callback<PurchaseDataResponce>() {
                        @Override
                        public void onResponse(Call<PurchaseDataResponce> productList, Response<PurchaseDataResponce> response) {
                            if (getActivity() != null && !getActivity().isFinishing()) {
                                Logs.d("paymentstatusupload", "" + response.toString());
                                mprogressBar.cancel();
                                if (response.isSuccessful()) {
                                    PurchaseDataResponce purchaseDataResponce = response.body();
                                    // Only header code 200 stores validity; code 500 shows the
                                    // unreachable message, and other codes close the spinner
                                    // silently.
                                    if (purchaseDataResponce.getHeaders().getResponseCode() == 200) {
                                        SharedPreferenceUtil.writeString(mContext, "VALIDITY", validity);
                                        SharedPreferenceUtil.writeString(mContext, "VALIDITYUNIT", validityUnit);
                                        // Validity is written before the logged-in check, so it is
                                        // kept even when the user is sent to sign in next.
                                        if (SharedPreferenceUtil.readBoolean(mContext, "is_logged_in", false)) {
                                            if (getActivity() instanceof MainActivity) {
                                                if (fragmentListenerMain != null)
                                                    fragmentListenerMain.buttonEvent();
                                            } else {
                                                if (fragmentListener != null)
                                                    fragmentListener.buttonEvent();
                                            }
                                            PaymentFragment.this.isRemoving();
                                        } else {
                                            signInDialogBox();
                                        }

                                    } else if (purchaseDataResponce.getHeaders().getResponseCode() == 500) {
                                        Toast.makeText(mContext, R.string.serverunReachable,
                                                Toast.LENGTH_LONG).show();
                                    }
                                } else {
                                    Toast.makeText(mContext, R.string.serverunReachable,
                                            Toast.LENGTH_LONG).show();
                                    Logs.d(TAG, "Failure: " + response.message() + "code " + response.code());
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<PurchaseDataResponce> productList, Throwable t) {
                            if (getActivity() != null && !getActivity().isFinishing()) {
                                mprogressBar.cancel();
                                Logs.d(TAG, "Failure: " + t.getLocalizedMessage());
                                Toast.makeText(mContext, R.string.serverunReachable,
                                        Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                }
            } else {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    mprogressBar.cancel();
                    Toast.makeText(mContext, R.string.noInternetConnection, Toast.LENGTH_LONG).show();
                }
            }
        } else {
            // The trial is not saved here; after sign-in the user has to pick the plan again.
            purchaseSaveTypeFree = true;
            signInDialogBox();
        }
    }

    /**
     * Reports a paid purchase, new or restored from Play Store, using the fields filled by the
     * billing listener or the restore queries; the flag tells the server whether it was a
     * subscription. Like saveFreePurchase, it needs a stored customer id and otherwise opens
     * sign-in.
     */
    public void savePurchase(boolean isSubscription) {

        // Final, because the timestamp is both the request's payment date and the seed of the sKey
        // hash just below.
        final String paymentDate = Utils.getValidTimeStamp();
        Constants.sKey = Utils.getSHA256Hash(paymentDate + Constants.SHAKEY);
        if (!SharedPreferenceUtil.readString(getActivity(), "CUSTOMERID", "").isEmpty()) {
            custUniqueId = SharedPreferenceUtil.readString(getActivity(), "CUSTOMERID", "");
            if (NetworkConnection.isNetworkAvailable(getActivity())) {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    mprogressBar.show();
                    custUniqueId = Utils.encrypt(Constants.key, Constants.initVector, custUniqueId);
                    // The purchase time goes to the server as a decimal string, for example
                    // 1700000000000 becomes "1700000000000".
                    RequestPurchaseData requestPurchaseData = new RequestPurchaseData(
                            paymentDate,
                            custUniqueId,
                            purchasedChannel,
                            mTransactionId,
                            paymentStatus, purchaseDateInMs + "",
                            planId, productId, subscriptionToken, isSubscription);

                    final ApiInterface apiService = ApiClient.getClientWithHeaderSHAKey().create(ApiInterface.class);
                    Call<PurchaseDataResponce> call = apiService.savePurchaseData(requestPurchaseData);
                    call.enqueue(new Callback<PurchaseDataResponce>() {
                        @Override
                        public void onResponse(Call<PurchaseDataResponce> productList, Response<PurchaseDataResponce> response) {
                            if (getActivity() != null && !getActivity().isFinishing()) {
                                mprogressBar.cancel();
                                if (response.isSuccessful()) {
                                    PurchaseDataResponce purchaseDataResponce = response.body();
                                    if (purchaseDataResponce.getHeaders().getResponseCode() == 200) {
                                        // The server's payment status decides what happens.
                                        // FREE_TRIAL or PAID stores validity and marks the first
                                        // purchase done; INPROGRESS and PAYMENT_PENDING restart at
                                        // SplashScreen; any other status fetches the plans again.
                                        if (purchaseDataResponce.getBody().getPaymentStatus() == PaymentStatusEnum.FREE_TRIAL ||
                                                purchaseDataResponce.getBody().getPaymentStatus() == PaymentStatusEnum.PAID) {
                                            isRemoving();
                                            SharedPreferenceUtil.writeString(mContext, "VALIDITY", validity);
                                            SharedPreferenceUtil.writeString(mContext, "VALIDITYUNIT", validityUnit);
                                            // Written only on a confirmed PAID or FREE_TRIAL
                                            // status, not when validation is still pending.
                                            SharedPreferenceUtil.writeBoolean(mContext, "is_first_purchase_done", true);
                                            if (SharedPreferenceUtil.readBoolean(mContext, "is_logged_in", false)) {
                                                if (getActivity() instanceof MainActivity) {
                                                    if (fragmentListenerMain != null)
                                                        fragmentListenerMain.buttonEvent();
                                                } else {
                                                    if (fragmentListener != null)
                                                        fragmentListener.buttonEvent();
                                                }
                                                PaymentFragment.this.isRemoving();
                                            } else {
                                                signInDialogBox();
                                            }
                                            CyberProtection.sendFirebaseEvent(getActivity(), "Purchase Done");
                                        } else if (purchaseDataResponce.getBody().getPaymentStatus() ==
                                                PaymentStatusEnum.INPROGRESS) {
                                            // A purchase the server is still validating sends the
                                            // user back through SplashScreen instead of leaving
                                            // them on this screen.
                                            Toast.makeText(mContext, "Subscription Validation in Progress",
                                                    Toast.LENGTH_SHORT).show();
                                            mContext.startActivity(new Intent(mContext, SplashScreen.class));
                                            ((Activity) mContext).finish();
                                        } else if (purchaseDataResponce.getBody().getPaymentStatus() ==
                                                PaymentStatusEnum.PAYMENT_PENDING) {
                                            Toast.makeText(mContext, "Subscription Validation Pending",
                                                    Toast.LENGTH_SHORT).show();
                                            mContext.startActivity(new Intent(mContext, SplashScreen.class));
                                            ((Activity) mContext).finish();
                                        } else {
                                            // An unrecognised payment status falls back to showing
                                            // the plans again, so the user can retry.
                                            getProductList();
                                        }
                                    } else if (purchaseDataResponce.getHeaders().getResponseCode() == 204) {
                                        // Header code 204 shows the no-plan message and reloads
                                        // the plans so a different one can be chosen.
                                        Toast.makeText(mContext, "No plan found, Please correct plan ",
                                                Toast.LENGTH_LONG).show();
                                        getProductList();
                                    } else if (purchaseDataResponce.getHeaders().getResponseCode() == 500) {
                                        Toast.makeText(mContext, R.string.serverunReachable,
                                                Toast.LENGTH_LONG).show();
                                    }
                                } else {
                                    Toast.makeText(mContext, R.string.serverunReachable,
                                            Toast.LENGTH_LONG).show();
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<PurchaseDataResponce> productList, Throwable t) {
                            if (getActivity() != null && !getActivity().isFinishing()) {
                                mprogressBar.cancel();
                                Logs.d(TAG, "Failure: " + t.getLocalizedMessage());
                                Toast.makeText(mContext, R.string.serverunReachable,
                                        Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                }
            } else {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    mprogressBar.cancel();
                    Toast.makeText(mContext, R.string.noInternetConnection, Toast.LENGTH_LONG).show();
                }
            }
        } else {
            // The purchase is not recorded until a later save succeeds after sign-in.
            purchaseSaveTypeFree = false;
            signInDialogBox();
        }
    }

    /**
     * Routes activity results by request code: 10001 goes to the billing manager, RC_SIGN_IN (7)
     * to the Google sign-in handler, and 64206 to the Facebook CallbackManager. Any other code is
     * ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logs.d("activityresult ", "" + data);
        // The billing result goes to the manager that launched the flow when one exists.
        if (requestCode == 10001 && mIabManager != null) {
            Logs.d("activityresult ", "");
            mIabManager.handleOnActivityResultData(requestCode, resultCode, data);
        } else if (requestCode == 10001 && getActivity() != null) {
            // With no manager yet, a new one is created so the billing result is still handed to
            // IabManager.
            mIabManager = new IabManager(getActivity());
            mIabManager.handleOnActivityResultData(requestCode, resultCode, data);

        } else if (requestCode == RC_SIGN_IN) {
            // The result is parsed here, but handleSignInResult acts on it only when the Google
            // button started the sign-in.
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            handleSignInResult(result);
        } else if (requestCode == 64206) {
            if (mCallbackManager.onActivityResult(requestCode, resultCode, data)) {
            }
        }
    }

    /**
     * Restore check for subscriptions. On a successful query only the first purchase returned is
     * considered: its payload is split on hyphens and part 0 is compared with wooUserId. A match
     * restores it through savePurchase(true); a mismatch asks a logged-out user to sign in and
     * shows plans to a logged-in one; no purchases moves on to the one-time check. Setup or query
     * failure, or an empty payload, ends the chain with nothing shown, and exceptions are
     * swallowed.
     */
    private void queryPlayStoreForLiveSubscriptionIfAny(final Activity activity, final String wooUserId) {
        try {
            // A destroyed or finishing activity skips the whole check, and then nothing further
            // runs from onCreateView.
            if (!activity.isDestroyed() && !activity.isFinishing()) {
                Logs.d(TAG, "--- queryPlayStoreForLiveSubscriptionIfAny() called ----");
                final String base64EncodedPublicKey1 = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAhqrIpu9wm9Nft1OBi3YYQ3YM9rJMfGomO88ds9T1qL2DLeYtKPzoB+tTD0xs6VFqQ5eoEFfZTCZiKHlXIteAH6eEkqRoH4a2jw4qvSNWBFHbqKmDjP1rxQ4KVe+w+JtQEU/RjstVAZBSO0ImtNdPP3v6Dj3rt9h/blBk26tbIsYnQ5Kjyi1zQ2SKxNwjYjvrZNw3i1MHi4UamEM0INx95tjcg3LVAOhBg4izNcdmNGpkZTdZL1nSUJ2aiaIo92tkbuZvH43cU3r+Y17ErK+rVbDI8rkkMonA+oII8zrUshilX/uIhYIPNb1qOaDlzFgqC+yPyNBMz5S1oc0vCg4ptwIDAQAB";
                final IabHelper iabHelper = new IabHelper(activity, base64EncodedPublicKey1);
                iabHelper.enableDebugLogging(true);
                Logs.d(TAG, "Starting setup.");
                iabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
                    @Override
                    public void onIabSetupFinished(IabResult result) {
                        Logs.d(TAG, "Setup finished. IabResult: " + result.toString());

                        if (!result.isSuccess()) {
                            Logs.d(TAG, "Problem setting up in-app billing: " + result);

                        } else if (iabHelper == null) {

                            Logs.d(TAG, "IabHelper instance is null, return");
                        } else {
                            // The unsupported case is only logged; the inventory query below still
                            // runs.
                            if (!iabHelper.subscriptionsSupported()) {
                                Logs.d(TAG, "Subscription not supported on this device, hence return");

                            }
                            Logs.d(TAG, "Setup successful. Querying inventory.");
                            // The query runs asynchronously; everything after it happens in the
                            // listener.
                            iabHelper.querySubscriptionInventoryAsync(true, null, new IabHelper.QueryInventoryFinishedListener() {
                                @Override
                                public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
                                    Logs.d(TAG, "Query inventory finished. IabResult: " + result.toString());
                                    if (result.isFailure()) {
                                        Logs.d(TAG, "Failed to query inventory.Result :" + result.toString());
                                    } else {

                                        Logs.d(TAG, "Query inventory was successful.");
                                        // The inventory is copied into a list so the first
                                        // purchase can be picked by index.
                                        ArrayList<Purchase> listPurchased = new ArrayList<>(inventory.getAllPurchases());
                                        if (listPurchased != null && listPurchased.size() > 0) {
                                            Purchase purchase = listPurchased.get(0);
                                            Logs.d(TAG, "PlayStore SubscriptionId : " + purchase.getSku()
                                                    + "orderid " + purchase.getOrderId());
                                            String developerPayload = purchase.getDeveloperPayload();

                                            // A purchase without a payload cannot be matched to a
                                            // user and is skipped, and no plan list is shown in
                                            // that case.
                                            if (developerPayload != null && developerPayload.length() > 0) {
                                                String[] listDeveloperPayload = developerPayload.split("-");
                                                Logs.d("developerPayload", "" + developerPayload);
                                                if (listDeveloperPayload != null && listDeveloperPayload.length > 0) {

                                                    // Example: wooUserId "C9" and payload
                                                    // "C9-12-sku_a-VPN_1-x" match, so planId becomes
                                                    // "12" and productId "VPN_1". A payload that starts
                                                    // with the device id does not match an empty
                                                    // wooUserId.
                                                    if (wooUserId.equals(listDeveloperPayload[0])) {
                                                        Logs.d(TAG, "WooId of current user matches with developerPayload wooId");


                                                        String transactionId = purchase.getOrderId();

                                                        Logs.d(TAG, "Since we have received a blank TransactionId in playStore purchase response, hence appending wooId with currentTimeInMillis and passing  it to server in place of transactionId");

                                                        // Index 1 is the plan id and index 3 the product id,
                                                        // mirroring generatePayload; index 2, the store
                                                        // product id, is not needed for the save.
                                                        planId = listDeveloperPayload[1];
                                                        productId = listDeveloperPayload[3];
                                                        subscriptionToken = purchase.getToken();
                                                        mTransactionId = transactionId;
                                                        // For a restored purchase the time comes from the
                                                        // store record, unlike the new-purchase handlers,
                                                        // which use the current time.
                                                        purchaseDateInMs = purchase.getPurchaseTime();
                                                        purchasedChannel = "PLAYSTORE";
                                                        paymentStatus = "PAID";
                                                        Toast.makeText(mContext, "Saving already purchased plan", Toast.LENGTH_SHORT).show();
                                                        savePurchase(true);

                                                    } else {
                                                        // Another user's purchase on this store account
                                                        // leads a logged-out user to sign in and a logged-in
                                                        // user to the normal plan list.
                                                        if (!SharedPreferenceUtil.readBoolean(mContext, "is_logged_in", false)) {
                                                            Toast.makeText(mContext, "You have already purchased subscription earlier, Please Login", Toast.LENGTH_LONG).show();
                                                            signInDialogBox();
                                                        } else {
                                                            getProductList();
                                                        }
                                                    }
                                                }
                                            }

                                        } else {
                                            // No subscription was found, so the chain continues
                                            // with one-time purchases, and that check shows the
                                            // plan list if it finds none either.
                                            queryPlayStoreForLivePurchaseInAppIfAny(activity, wooUserId);
                                            Logs.d(TAG, "As per playStore, there is no products user has purchased subscription for");

                                            Logs.d(TAG, "don't update woo-server about NO-Subscription state as they must have got an update from playStore directly\n just update wooPlusPurchaseProductStatus to false isPending flag if set to true so that UI can be updated properly");

                                        }
                                    }
                                }
                            });
                        }
                    }
                });
            }
        } catch (Exception e) {

        }
    }

    /**
     * Same steps as the subscription check but over one-time purchases: a match is saved with
     * savePurchase(false), and finding nothing shows the plan list. This is the last step of the
     * restore chain started in onCreateView.
     */
    private void queryPlayStoreForLivePurchaseInAppIfAny(final Activity activity, final String wooUserId) {

        try {
            if (!activity.isDestroyed() && !activity.isFinishing()) {
                Logs.d(TAG, "--- queryPlayStoreForLiveSubscriptionIfAny() called ----");
                final String base64EncodedPublicKey = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAhqrIpu9wm9Nft1OBi3YYQ3YM9rJMfGomO88ds9T1qL2DLeYtKPzoB+tTD0xs6VFqQ5eoEFfZTCZiKHlXIteAH6eEkqRoH4a2jw4qvSNWBFHbqKmDjP1rxQ4KVe+w+JtQEU/RjstVAZBSO0ImtNdPP3v6Dj3rt9h/blBk26tbIsYnQ5Kjyi1zQ2SKxNwjYjvrZNw3i1MHi4UamEM0INx95tjcg3LVAOhBg4izNcdmNGpkZTdZL1nSUJ2aiaIo92tkbuZvH43cU3r+Y17ErK+rVbDI8rkkMonA+oII8zrUshilX/uIhYIPNb1qOaDlzFgqC+yPyNBMz5S1oc0vCg4ptwIDAQAB";

                final IabHelper iabHelper = new IabHelper(activity, base64EncodedPublicKey);
                iabHelper.enableDebugLogging(true);
                Logs.d(TAG, "Starting setup.");
                iabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
                    @Override
                    public void onIabSetupFinished(IabResult result) {
                        Logs.d(TAG, "Setup finished. IabResult: " + result.toString());

                        if (!result.isSuccess()) {
                            Logs.d(TAG, "Problem setting up in-app billing: " + result);

                        } else if (iabHelper == null) {

                            Logs.d(TAG, "IabHelper instance is null, return");
                        } else {
                            if (!iabHelper.subscriptionsSupported()) {
                                Logs.d(TAG, "Subscription not supported on this device, hence return");

                            }
                            Logs.d(TAG, "Setup successful. Querying inventory.");
                            // Only one-time purchases are queried here; subscriptions were handled
                            // by the previous step.
                            iabHelper.queryNormalPurchaseInAppInventoryAsync(true, null, new IabHelper.QueryInventoryFinishedListener() {
                                @Override
                                public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
                                    Logs.d(TAG, "Query inventory finished. IabResult: " + result.toString());
                                    if (result.isFailure()) {
                                        Logs.d(TAG, "Failed to query inventory.Result :" + result.toString());
                                    } else {

                                        Logs.d(TAG, "Query inventory was successful.");
                                        ArrayList<Purchase> listPurchased = new ArrayList<>(inventory.getAllPurchases());
                                        if (listPurchased != null && listPurchased.size() > 0) {

                                            Purchase purchase = listPurchased.get(0);
                                            Logs.d(TAG, "PlayStore SubscriptionId : " + purchase.getSku()
                                                    + "orderid " + purchase.getOrderId());
                                            String developerPayload = purchase.getDeveloperPayload();

                                            if (developerPayload != null && developerPayload.length() > 0) {

                                                String[] listDeveloperPayload = developerPayload.split("-");
                                                Logs.d("developerPayload", "" + developerPayload);
                                                if (listDeveloperPayload != null && listDeveloperPayload.length > 0) {

                                                    // Matching uses the same payload positions as the
                                                    // subscription check: part 0 is compared with the
                                                    // user, part 1 is the plan and part 3 the product.
                                                    if (wooUserId.equals(listDeveloperPayload[0])) {
                                                        Logs.d(TAG, "WooId of current user matches with developerPayload wooId");


                                                        String transactionId = purchase.getOrderId();

                                                        Logs.d(TAG, "Since we have received a blank TransactionId in playStore purchase response, hence appending wooId with currentTimeInMillis and passing  it to server in place of transactionId");
                                                        planId = listDeveloperPayload[1];
                                                        productId = listDeveloperPayload[3];
                                                        subscriptionToken = purchase.getToken();
                                                        mTransactionId = transactionId;
                                                        purchaseDateInMs = purchase.getPurchaseTime();
                                                        purchasedChannel = "PLAYSTORE";
                                                        paymentStatus = "PAID";
                                                        Toast.makeText(mContext, "Saving already purchased product ", Toast.LENGTH_SHORT).show();
                                                        // Saved without the subscription flag because this
                                                        // purchase came from the one-time inventory.
                                                        savePurchase(false);

                                                    } else {
                                                        if (!SharedPreferenceUtil.readBoolean(mContext, "is_logged_in", false)) {
                                                            Toast.makeText(mContext, "You have already purchased product earlier, Please Login", Toast.LENGTH_LONG).show();
                                                            signInDialogBox();
                                                        } else {
                                                            getProductList();
                                                        }
                                                    }
                                                }
                                            }

                                        } else {
                                            // Neither kind of purchase exists, so normal plan
                                            // selection begins.
                                            getProductList();
                                            Logs.d(TAG, "As per playStore, there is no products user has purchased subscription for");

                                            Logs.d(TAG, "don't update woo-server about NO-Subscription state as they must have got an update from playStore directly\n just update wooPlusPurchaseProductStatus to false isPending flag if set to true so that UI can be updated properly");

                                        }
                                    }
                                }
                            });
                        }
                    }
                });
            }
        } catch (Exception e) {

        }
    }

    /**
     * Required by GoogleApiClient.OnConnectionFailedListener; connection failures are not handled
     * here.
     */
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    /**
     * Shows the Facebook or Google sign-in choice. The Google button starts sign-in and dismisses
     * the dialog, while the Facebook button leaves it open during the login. Cancelling or
     * dismissing it notifies the host through buttonEvent.
     */
    private void signInDialogBox() {
        // A new dialog is built on every call, replacing the reference held in signInDialog.
        signInDialog = new Dialog(mContext);
        signInDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        signInDialog.setContentView(R.layout.signin_dialogbox);

        ImageView facebook_login = (ImageView) signInDialog.findViewById(R.id.facebook_login);
        ImageView gmail_login = (ImageView) signInDialog.findViewById(R.id.gmail_login);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(signInDialog.getWindow().getAttributes());
        signInDialog.getWindow().setAttributes(lp);
        facebook_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("user_id",
                            SharedPreferenceUtil.readString(mContext, "CUSTOMERID", ""));

                    jsonObject.put("sign_in_channel", "FB");
                    jsonObject.put("sign_in_screen", PaymentFragment.this.getClass().getSimpleName());

                } catch (JSONException e) {

                }
                CyberProtection.logMixPanelEvent(mContext, "sign_in", jsonObject);
                mprogressBar.show();
                // Requests profile, email and birthday read permissions; the outcome returns
                // through onActivityResult to the callback registered in onCreateView.
                faceBookLoginManager.logInWithReadPermissions(getActivity(),
                        Arrays.asList("public_profile", "email", "user_birthday"));
            }
        });
        gmail_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("user_id",
                            SharedPreferenceUtil.readString(mContext, "CUSTOMERID", ""));

                    jsonObject.put("sign_in_channel", "GOOGLE");
                    jsonObject.put("sign_in_screen", PaymentFragment.this.getClass().getSimpleName());
                } catch (JSONException e) {

                }
                CyberProtection.logMixPanelEvent(mContext, "sign_in", jsonObject);
                mprogressBar.show();
                // The Google account picker opens as a separate activity, so its result comes back
                // later through onActivityResult with RC_SIGN_IN.
                signInGooglePlus();
                // Setting the flag right after the launch call is still in time, because the
                // result can only arrive later through onActivityResult.
                isGmailLogIn = true;
                // Dismissing also runs the dismiss listener, so buttonEvent fires now, before the
                // Google result arrives.
                signInDialog.dismiss();
            }
        });
        // Back or a tap outside cancels the dialog; the host is still notified so it can move on
        // without a login.
        signInDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (getActivity() instanceof MainActivity) {
                    if (fragmentListenerMain != null)
                        fragmentListenerMain.buttonEvent();
                } else {
                    if (fragmentListener != null)
                        fragmentListener.buttonEvent();
                }
                PaymentFragment.this.isRemoving();
            }
        });
        signInDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (getActivity() instanceof MainActivity) {
                    if (fragmentListenerMain != null)
                        fragmentListenerMain.buttonEvent();
                } else {
                    if (fragmentListener != null)
                        fragmentListener.buttonEvent();
                }
                PaymentFragment.this.isRemoving();
            }
        });
        signInDialog.show();
    }

    /**
     * Sends the social login to the server with device id, channel id, channel type, email and
     * token. On code 200 it decrypts and stores the customer id and password, marks the user
     * logged in and stores validity and product id; a rooted device then gets a blocking message,
     * otherwise the drawer is refreshed and the host notified. Code 703 closes the activity and
     * 401 reopens sign-in.
     */
    public void logIn(final String id, String email, final String logInType, final String usertoken) {
        if (NetworkConnection.isNetworkAvailable(mContext) && getActivity() != null && !getActivity().isFinishing()) {
            CyberProtection.sendFirebaseEvent(mContext, "SignUpLoginMode");
            RequestLogIn requestLogIn = new RequestLogIn(deviceId, id, logInType, email, usertoken);
            // Channel and channel id are stored before the request, so they stay set even if the
            // login fails.
            SharedPreferenceUtil.writeString(mContext, "LogInChanel", logInType);
            SharedPreferenceUtil.writeString(mContext, "ChannelId", id);
            // Login uses the plain client from ApiClient, not the SHA-key client used by the
            // purchase saves.
            final ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
            Call<LogInHeaderModel> call = apiService.getLogIn(requestLogIn);
            call.enqueue(new Callback<LogInHeaderModel>() {
                @Override
                public void onResponse(Call<LogInHeaderModel> productList, Response<LogInHeaderModel> response) {
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        mprogressBar.cancel();
                        if (response.isSuccessful()) {
                            LogInHeaderModel logInHeaderModel = response.body();
                            if (logInHeaderModel.getHeaders().getResponseCode() == 200) {
                                // Customer id and password arrive encrypted and are decrypted with
                                // the same key and init vector that encrypt ids on the way out.
                                String customerUniqueId = Utils.decrypt(Constants.key, Constants.initVector, logInHeaderModel.getBody().getCustomerUniqueId());
                                String validity = logInHeaderModel.getBody().getValidity();
                                String password = Utils.decrypt(Constants.key, Constants.initVector, logInHeaderModel.getBody().getPassword());
                                Constants.PASSWORD = password;
                                JSONObject jsonObject = new JSONObject();
                                try {
                                    jsonObject.put("user_id", customerUniqueId);
                                    jsonObject.put("sign_in_channel", logInType);
                                    jsonObject.put("sign_in_screen", PaymentFragment.this.getClass().getSimpleName());
                                } catch (JSONException e) {

                                }
                                CyberProtection.logMixPanelEvent(mContext, "sign_in_success", jsonObject);

                                // From this point a stored CUSTOMERID exists, so a later
                                // saveFreePurchase or savePurchase goes to the server instead of
                                // reopening sign-in.
                                SharedPreferenceUtil.writeString(mContext, "CUSTOMERID", customerUniqueId);
                                SharedPreferenceUtil.writeString(mContext, "PASSWORD", password);
                                SharedPreferenceUtil.writeString(mContext, "VALIDITY", validity);
                                SharedPreferenceUtil.writeBoolean(mContext, "is_logged_in", true);
                                SharedPreferenceUtil.writeString(mContext, "VALIDITYUNIT", logInHeaderModel.getBody().getValidityUnit());

                                // The product id is stored only when the server sends one, so an
                                // earlier value survives a login without it.
                                if (logInHeaderModel.getBody().getProductId() != null) {
                                    SharedPreferenceUtil.writeString(mContext, "PRODUCTID", logInHeaderModel.getBody().getProductId());
                                }

                                // The rooted check runs after the credentials are saved, so the
                                // login state is kept even when the rooted dialog then closes the
                                // activity.
                                if (RootedDeviceCheck.isDeviceRooted(mContext)) {
                                    rootedMessage();
                                } else {
                                    ((MainActivity) getActivity()).updateNavigationDrawer();

                                    if (getActivity() instanceof MainActivity) {
                                        if (fragmentListenerMain != null)
                                            fragmentListenerMain.buttonEvent();
                                    } else {
                                        if (fragmentListener != null)
                                            fragmentListener.buttonEvent();
                                    }
                                    PaymentFragment.this.isRemoving();
                                }

                            } else if (logInHeaderModel.getHeaders().getResponseCode() == 703) {
                                Toast.makeText(mContext, R.string.COUNTRY_NOT_SUPPORTED, Toast.LENGTH_LONG).show();
                                getActivity().finish();
                            } else if (logInHeaderModel.getHeaders().getResponseCode() == 401) {
                                // An expired login token shows a message and reopens the sign-in
                                // choice for a new attempt.
                                Toast.makeText(mContext, R.string.login_token_expired, Toast.LENGTH_SHORT).show();
                                signInDialogBox();
                            } else {
                                Toast.makeText(mContext, R.string.serverunReachable,
                                        Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(mContext, R.string.serverunReachable,
                                    Toast.LENGTH_LONG).show();
                        }
                    }
                }

                @Override
                public void onFailure(Call<LogInHeaderModel> productList, Throwable t) {
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        Toast.makeText(mContext, R.string.serverunReachable,
                                Toast.LENGTH_LONG).show();
                        mprogressBar.cancel();
                    }
                }
            });
        } else {
            if (getActivity() != null && !getActivity().isFinishing()) {
                mprogressBar.cancel();
                Toast.makeText(mContext, R.string.noInternetConnection,
                        Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Request code for Google sign-in, matched in onActivityResult.
     */
    private static final int RC_SIGN_IN = 7;

    private void signInGooglePlus() {
        // The sign-in intent comes from the client that MainActivity supplied in onCreateView.
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    /**
     * Results are ignored unless the Google button was used. On success it fetches an OAuth token
     * for the profile scope on a background thread, because GoogleAuthUtil.getToken blocks, then
     * calls logIn on the main thread with mode GOOGLE. A failed sign-in only closes the spinner.
     */
    private void handleSignInResult(final GoogleSignInResult result) {
        if (isGmailLogIn) {
            if (result.isSuccess()) {
                GoogleSignInAccount acct = result.getSignInAccount();
                id = acct.getId();
                emailId = acct.getEmail();
                mode = "GOOGLE";
                AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {
                    @Override
                    protected String doInBackground(Void... params) {
                        String token = null;
                        try {
                            // If either exception is thrown, the token stays null and logIn still
                            // runs with it.
                            token = GoogleAuthUtil.getToken(mContext, result.getSignInAccount().getAccount(), "oauth2:https://www.googleapis.com/auth/userinfo.profile");
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (GoogleAuthException e) {
                            e.printStackTrace();
                        }
                        return token;
                    }

                    @Override
                    protected void onPostExecute(String accessToken) {
                        // onPostExecute runs on the main thread, so logIn can touch the dialogs
                        // and toasts.
                        logIn(id, emailId,
                                mode, accessToken);
                    }
                };
                task.execute();
            } else {
                mprogressBar.cancel();
            }
        }
    }

    /**
     * Shows a warning that cannot be cancelled on a rooted device; its only button finishes the
     * host activity, after the credentials from logIn have already been stored.
     */
    public void rootedMessage() {
        CyberProtection.sendFirebaseEvent(mContext, "Rooted");
        android.support.v7.app.AlertDialog.Builder alertDialogBuilder = new android.support.v7.app.AlertDialog.Builder(mContext);

        // set title
        alertDialogBuilder.setTitle(R.string.rooted_Device_message);

        // set dialog message
        alertDialogBuilder
                .setMessage(R.string.rootedErrorMessage)
                .setCancelable(false)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        getActivity().finish();

                    }
                });

        // create alert dialog
        android.support.v7.app.AlertDialog alertDialog = alertDialogBuilder.create();

        // show it
        alertDialog.show();
    }
}
