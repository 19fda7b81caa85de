/*
 * Runs the onboarding pager and decides how a user enters the app: device registration, validation
 * of a stored customer, or Facebook/Google sign-in. onCreate either jumps to the main screen,
 * shows the start button, or calls saveDeviceDetails to get a customer id and password. The start
 * button calls getValidateUser. Sign-in results reach logIn; a negative validity leads to a Play
 * Store subscription query, then an in-app purchase query, and a matching purchase is reported
 * through savePurchase. Shared preferences carry the customer id, password, channel and validity
 * between steps, and mprogressBar is shown before each server call and cancelled in its callbacks.
 */
package com.melvivia.cyberprotectionpro.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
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
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.OptionalPendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.firebase.messaging.FirebaseMessaging;
import com.melvivia.cyberprotectionpro.R;
import com.melvivia.cyberprotectionpro.data.PaymentStatusEnum;
import com.melvivia.cyberprotectionpro.data.RequestPurchaseData;
import com.melvivia.cyberprotectionpro.data.RequestSaveDeviceDetails;
import com.melvivia.cyberprotectionpro.data.model.GetProductDataModel;
import com.melvivia.cyberprotectionpro.data.model.GetProductDataResponseDTO;
import com.melvivia.cyberprotectionpro.data.model.LogInHeaderModel;
import com.melvivia.cyberprotectionpro.data.model.PurchaseDataResponce;
import com.melvivia.cyberprotectionpro.data.model.RequestLogIn;
import com.melvivia.cyberprotectionpro.data.model.RequestPurchaseFreeTrailData;
import com.melvivia.cyberprotectionpro.data.model.RequestValidateUser;
import com.melvivia.cyberprotectionpro.data.model.SaveDataResponce;
import com.melvivia.cyberprotectionpro.data.model.ValidateUserHeaderModel;
import com.melvivia.cyberprotectionpro.network.ApiCallUser;
import com.melvivia.cyberprotectionpro.network.ApiClient;
import com.melvivia.cyberprotectionpro.network.ApiInterface;
import com.melvivia.cyberprotectionpro.network.NetworkConnection;
import com.melvivia.cyberprotectionpro.playstore.IabHelper;
import com.melvivia.cyberprotectionpro.playstore.IabResult;
import com.melvivia.cyberprotectionpro.playstore.Inventory;
import com.melvivia.cyberprotectionpro.playstore.Purchase;
import com.melvivia.cyberprotectionpro.service.DataRiskService;
import com.melvivia.cyberprotectionpro.ui.MainActivity;
import com.melvivia.cyberprotectionpro.ui.customtextview.CustomTextView;
import com.melvivia.cyberprotectionpro.utils.Constants;
import com.melvivia.cyberprotectionpro.utils.CyberProtection;
import com.melvivia.cyberprotectionpro.utils.Logs;
import com.melvivia.cyberprotectionpro.utils.NotificationUtils;
import com.melvivia.cyberprotectionpro.utils.RootedDeviceCheck;
import com.melvivia.cyberprotectionpro.utils.SharedPreferenceUtil;
import com.melvivia.cyberprotectionpro.utils.Utils;

import io.fabric.sdk.android.Fabric;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class SplashScreen extends AppCompatActivity implements GoogleApiClient.OnConnectionFailedListener {
    private static final String TAG = "SplashScreen";
    /**
     * Drives the automatic page advance scheduled in onCreate; onDestroy cancels it so the task
     * stops touching the pager.
     */
    Timer timer;
    /**
     * Index of the next page the timer will show. It cycles through 0..4 and is reset in the
     * timer's else branch.
     */
    int count = 0;
    private CallbackManager mCallbackManager;
    private LoginManager faceBookLoginManager;
    private ViewPager viewPager;
    private MyViewPagerAdapter myViewPagerAdapter;
    private LinearLayout dotsLayout;
    private TextView[] dots;
    /**
     * Filled in onCreate before addBottomDots and the adapter are used, because both read its
     * length.
     */
    private int[] layouts = null;
    private CustomTextView startButton;
    private Context mContext;
    /**
     * Sign-in dialog rebuilt by each signInDialogBox call. Only the Google button dismisses it.
     */
    private Dialog dialog;
    private String deviceId;
    private GoogleApiClient mGoogleApiClient;
    /**
     * Google account id and email, kept in fields so the AsyncTask's onPostExecute can pass them
     * to logIn after the token fetch.
     */
    private String id, emailId;
    /**
     * Non-cancelable progress shown around server calls and social sign-in. The Facebook
     * callbacks, the Google failure path and every server callback cancel it.
     */
    private ProgressDialog mprogressBar;
    private GetProductDataResponseDTO getProductDataResponseDTO;
    private GetProductDataModel mGetProductDataModel;
    private BroadcastReceiver mRegistrationBroadcastReceiver;
    /**
     * Separate, lazily created dialog used only while the silent Google sign-in in onStart is
     * pending.
     */
    @Deprecated
    private ProgressDialog mProgressDialog;
    private AccessTokenTracker accessTokenTracker;
    private ProfileTracker profileTracker;
    /**
     * Filled from the Graph response; if the response has no email it keeps its previous value,
     * which starts as an empty string.
     */
    private String email = "";
    /**
     * Sign-in channel, "FB" or "GOOGLE", set by the login callbacks and passed to logIn, which
     * stores it for later validation calls.
     */
    private String mode;
    /**
     * Keeps the dot indicator in step with the page on screen, whether the user swiped or the
     * timer moved it.
     */
    ViewPager.OnPageChangeListener viewPagerPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            addBottomDots(position);
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }
    };
    private CustomTextView login;
    /**
     * Customer id read from preferences in onCreate. An empty value means the device has not been
     * registered with the server yet.
     */
    private String userId = "";
    /**
     * handleSignInResult acts only when this is true, so silent sign-in results from onStart are
     * ignored until the user taps the Google button.
     */
    private boolean isGmailLogIn = false;
    // purchase data variable
    private String mTransactionId;
    /**
     * These fields, together with mTransactionId, are filled by the Play Store query methods just
     * before savePurchase reads them into the request. saveFreePurchase reads paymentStatus,
     * planId and productId as they currently stand.
     */
    private String paymentStatus;
    private String purchasedChannel;
    private long purchaseDateInMs;
    private String planId;
    private String subscriptionToken;
    private String productId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // Registers Crashlytics with Fabric at the start of onCreate, so the rest of the setup
        // runs with it active.
        Fabric.with(this, new Crashlytics());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window w = getWindow();
            // On KitKat and later the window may extend under the system bars; together with the
            // transparent status bar set later, the splash artwork fills the screen.
            w.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
        TelephonyManager manager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        // The network country ISO is stored in the global Constants.COUNTRY_CODE for use elsewhere
        // in the app.
        Constants.COUNTRY_CODE = manager.getNetworkCountryIso();
        Logs.d("alexcountrycode ", Constants.COUNTRY_CODE + "");
        // The DataRiskService is started on every creation of this screen, before any routing
        // decision.
        startService(new Intent(this, DataRiskService.class));
        userId = SharedPreferenceUtil.readString(SplashScreen.this, "CUSTOMERID", "");
        // An "update" extra opens this package's Play Store listing, and the screen still builds
        // normally afterwards.
        if (getIntent().hasExtra("update")) {
            Utils.showAppInPlayStore(getApplicationContext(), getPackageName());
        }
        setContentView(R.layout.splashscreen);
        //Initialize
        startButton = (CustomTextView) findViewById(R.id.connection);
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The analytics payload carries the stored customer id; a JSONException is only
                // printed, and the event is still sent.
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("user_id", SharedPreferenceUtil.readString(SplashScreen.this, "CUSTOMERID", ""));

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                CyberProtection.logMixPanelEvent(getApplicationContext(), "start_free_trial_click", jsonObject);
                getValidateUser();
            }
        });
        // Three routes: a registered customer with a completed first purchase goes straight to the
        // main screen with the connect action; a registered customer without one sees the start
        // button; an unregistered device calls saveDeviceDetails, which reveals the button on
        // success.
        if (!userId.equals("")) {
            if (SharedPreferenceUtil.readBoolean(mContext, "is_first_purchase_done", false)) {
                Utils.startMainActivityWithConnectAction(mContext);
            } else {
                startButton.setText(R.string.start_button_text);
                startButton.setVisibility(View.VISIBLE);
                startButton.setEnabled(true);
            }

        } else {
            Log.i("fcmtoken", SharedPreferenceUtil.readString(getApplicationContext(), "FCMTOKEN", ""));
            // Sending install referrer details and FCM token to server
            saveDeviceDetails();
        }

        // The "already paid" link opens the social sign-in dialog instead of validating the stored
        // customer.
        login = (CustomTextView) findViewById(R.id.direct_login);
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("user_id", SharedPreferenceUtil.readString(SplashScreen.this, "CUSTOMERID", ""));

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                CyberProtection.logMixPanelEvent(getApplicationContext(), "already_paid_click", jsonObject);
                signInDialogBox();
            }
        });

        viewPager = (ViewPager) findViewById(R.id.view_pager);
        dotsLayout = (LinearLayout) findViewById(R.id.layoutDots);


        // adding layout id to layout array
        layouts = new int[]{
                R.layout.splash_frame_one,
                R.layout.splash_frame_two,
                R.layout.splash_frame_three,
                R.layout.splash_frame_four,
                R.layout.splash_frame_five};

        // adding bottom dots
        addBottomDots(0);

        // making notification bar transparent
        changeStatusBarColor();
        myViewPagerAdapter = new MyViewPagerAdapter();
        viewPager.setAdapter(myViewPagerAdapter);
        viewPager.addOnPageChangeListener(viewPagerPageChangeListener);
        timer = new Timer();
        // The first tick comes after 500 ms and then every 10000 ms. TimerTask runs on the timer's
        // background thread, so the pager is changed inside runOnUiThread.
        timer.schedule(new TimerTask() {
                           @Override
                           public void run() {
                               runOnUiThread(new Runnable() {
                                   public void run() {
                                       // Trace: ticks with count 0..4 show pages 0..4 and
                                       // increment. At count 5 page 0 is shown and count becomes
                                       // 1, so the next tick shows page 1 and the cycle repeats.
                                       if (count < 5) {
                                           viewPager.setCurrentItem(count);
                                           count++;
                                       } else {
                                           count = 1;
                                           viewPager.setCurrentItem(0);
                                       }
                                   }
                               });

                           }
                       }, 500, 10000
        );

        // Not cancelable, so the user cannot dismiss it while a request is pending. Each code path
        // must cancel it explicitly.
        mprogressBar = new ProgressDialog(this, R.style.MyTheme);
        mprogressBar.setCancelable(false);
        mprogressBar.setProgressStyle(android.R.style.Widget_ProgressBar_Large);

        CyberProtection.sendFirebaseEvent(SplashScreen.this, "AppLaunch");
                // Read once here; logIn sends this field as the device id.
                deviceId = Utils.getDeviceID(SplashScreen.this);
        Logs.d("deviceid ", deviceId + "");
        // Social login button initialize
        // Facebook//
        FacebookSdk.sdkInitialize(this);
        mCallbackManager = CallbackManager.Factory.create();
        faceBookLoginManager = LoginManager.getInstance();
        // Callback registration
        faceBookLoginManager.registerCallback(mCallbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(final LoginResult loginResult) {
                mode = "FB";
                GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject object, GraphResponse response) {
                        // getJSONObject returns null when the Graph call failed. logIn is still
                        // called in that case, with whatever email the field already holds.
                        JSONObject json = response.getJSONObject();
                        if (json != null) {
                            try {
                                if (json.has("email"))
                                    email = json.getString("email");

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        logIn(loginResult.getAccessToken().getUserId(), email, mode, loginResult.getAccessToken().getToken());
                    }
                });
                Bundle parameters = new Bundle();
                // Only the id and email fields are requested from the Graph API.
                parameters.putString("fields", "id,email");
                request.setParameters(parameters);
                request.executeAsync();
            }

            @Override
            public void onCancel() {
                // On cancel or error the progress dialog shown by the Facebook button is closed
                // and a toast explains why; logIn is not called.
                mprogressBar.cancel();
                Toast.makeText(SplashScreen.this, R.string.loginCancel, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onError(FacebookException exception) {
                mprogressBar.cancel();
                Toast.makeText(SplashScreen.this, exception.getMessage(), Toast.LENGTH_LONG).show();
            }
        });

        // Token tracker
        accessTokenTracker = new AccessTokenTracker() {
            @Override
            protected void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken) {
            }
        };

        profileTracker = new ProfileTracker() {
            @Override
            protected void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile) {
            }
        };

        accessTokenTracker.startTracking();
        profileTracker.startTracking();


        //   Google    Login Button Initialize

        // Configure sign-in to request the user's ID, email address, and basic
// profile. ID and basic profile are included in DEFAULT_SIGN_IN.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();

// Build a GoogleApiClient with access to the Google Sign-In API and the
// options specified by gso.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this /* FragmentActivity */, this /* OnConnectionFailedListener */)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();
        // onResume registers this receiver for both actions and onPause unregisters it.
        // "registrationComplete" subscribes to the "global" messaging topic; "pushNotification"
        // shows the message extra as a toast.
        mRegistrationBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                // checking for type intent filter
                if (intent.getAction().equals("registrationComplete")) {
                    // registration complete,
                    // now subscribe to `global` topic to receive app wide notifications
                    FirebaseMessaging.getInstance().subscribeToTopic("global");

                } else if (intent.getAction().equals("pushNotification")) {
                    // new push notification is received

                    String message = intent.getStringExtra("message");

                    Toast.makeText(getApplicationContext(), "Push notification: " + message, Toast.LENGTH_LONG).show();
                }
            }
        };

    }

    private void startMainActivity() {
        // finish() removes the splash from the back stack, so Back from MainActivity does not
        // return here.
        Intent mainActivity = new Intent(SplashScreen.this, MainActivity.class);
        startActivity(mainActivity);
        finish();
    }

    private void signInGooglePlus() {
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
        // Request code 7 is matched in onActivityResult to route the result to handleSignInResult.
        startActivityForResult(signInIntent, 7);
    }

    private void revokeAccess() {
        // The revoke result is ignored; the callback body is empty.
        Auth.GoogleSignInApi.revokeAccess(mGoogleApiClient).setResultCallback(
                new ResultCallback<Status>() {
                    @Override
                    public void onResult(Status status) {
                    }
                });
    }

    private void handleSignInResult(final GoogleSignInResult result) {
        // Acts only after the Google button has set isGmailLogIn. On success the OAuth token is
        // fetched on a background thread, because GoogleAuthUtil.getToken blocks. logIn then runs
        // on the UI thread in onPostExecute.
        if (isGmailLogIn && result.isSuccess()) {
            // Signed in successfully
            GoogleSignInAccount acct = result.getSignInAccount();
            id = acct.getId();
            emailId = acct.getEmail();
            mode = "GOOGLE";
            AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {
                @Override
                protected String doInBackground(Void... params) {
                    String accessToken = null;
                    try {
                        // If either exception is thrown, the token stays null and logIn is still
                        // called with a null token.
                        accessToken = GoogleAuthUtil.getToken(getApplicationContext(), result.getSignInAccount().getAccount(), "oauth2:https://www.googleapis.com/auth/userinfo.profile");
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (GoogleAuthException e) {
                        e.printStackTrace();
                    }
                    return accessToken;
                }

                @Override
                protected void onPostExecute(String accessToken) {

                    logIn(id, emailId, mode, accessToken);
                }
            };
            task.execute();
        } else if (isGmailLogIn) {
            mprogressBar.cancel();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result returned from launching the Intent from GoogleSignInApi.getSignInIntent(...);
        if (requestCode == 7) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            handleSignInResult(result);
        } else if (requestCode == 64206) {

            if (mCallbackManager.onActivityResult(requestCode, resultCode, data)) {
                return;

            }
        }

    }

    @Override
    public void onStart() {

        super.onStart();
        // silentSignIn runs on every start. handleSignInResult drops the result unless the Google
        // button was tapped in this session.
        OptionalPendingResult<GoogleSignInResult> opr = Auth.GoogleSignInApi.silentSignIn(mGoogleApiClient);
        if (opr.isDone()) {
            // If the user's cached credentials are valid, the OptionalPendingResult will be "done"
            // and the GoogleSignInResult will be available instantly.
            GoogleSignInResult result = opr.get();
            handleSignInResult(result);
        } else if (opr != null) {

            // If the user has not previously signed in on this device or the sign-in has expired,
            // this asynchronous branch will attempt to sign in the user silently.  Cross-device
            // single sign-on will occur in this branch.
            showProgressDialog();
            opr.setResultCallback(new ResultCallback<GoogleSignInResult>() {
                @Override
                public void onResult(GoogleSignInResult googleSignInResult) {
                    hideProgressDialog();
                    handleSignInResult(googleSignInResult);
                }
            });
        }
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
    }


    private void showProgressDialog() {
        // Created once and reused. Any exception from creating or showing the dialog is swallowed,
        // so the silent sign-in continues without it.
        try {
            if (mProgressDialog == null) {
                mProgressDialog = new ProgressDialog(this);
                mProgressDialog.setMessage(getString(R.string.loading));
                mProgressDialog.setIndeterminate(true);
            }
            mProgressDialog.show();
        }catch (Exception e){

        }
    }

    private void hideProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            // hide() keeps the instance for reuse by showProgressDialog. onDestroy cancels it if
            // it is still showing.
            mProgressDialog.hide();
        }
    }


    private void signInDialogBox() {
        // A new dialog is built on each call, including when logIn reopens it after a 401. Both
        // buttons log an analytics event, call saveDeviceDetails and show mprogressBar before
        // starting sign-in.
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.signin_dialogbox);
        ImageView facebook_login = (ImageView) dialog.findViewById(R.id.facebook_login);
        ImageView gmail_login = (ImageView) dialog.findViewById(R.id.gmail_login);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        dialog.getWindow().setAttributes(lp);

        facebook_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("user_id", SharedPreferenceUtil.readString(SplashScreen.this, "CUSTOMERID", ""));
                    jsonObject.put("sign_in_channel", "FB");
                    jsonObject.put("sign_in_screen", SplashScreen.this.getClass().getSimpleName());
                } catch (JSONException e) {
                }
                CyberProtection.logMixPanelEvent(mContext, "sign_in", jsonObject);
                saveDeviceDetails();
                mprogressBar.show();
                // The result comes back through onActivityResult into mCallbackManager and then to
                // the callback registered in onCreate. This button leaves the sign-in dialog open.
                faceBookLoginManager.logInWithReadPermissions(SplashScreen.this, Arrays.asList("public_profile", "email", "user_birthday"));
            }
        });

        gmail_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("user_id", SharedPreferenceUtil.readString(SplashScreen.this, "CUSTOMERID", ""));
                    jsonObject.put("sign_in_channel", "GOOGLE");
                    jsonObject.put("sign_in_screen", SplashScreen.this.getClass().getSimpleName());
                } catch (JSONException e) {
                }
                CyberProtection.logMixPanelEvent(mContext, "sign_in", jsonObject);
                saveDeviceDetails();
                mprogressBar.show();
                signInGooglePlus();
                // The flag is set after the sign-in intent is launched. The result only arrives
                // later in onActivityResult, so the flag is already true by then.
                isGmailLogIn = true;
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void addBottomDots(int currentPage) {
        // Rebuilds every dot on each call instead of recolouring. Example: with five layouts and
        // currentPage 2, five inactive bullets are added and the third is recoloured active.
        // currentPage must be below layouts.length.
        dots = new TextView[layouts.length];

        dotsLayout.removeAllViews();
        for (int i = 0; i < dots.length; i++) {
            dots[i] = new TextView(this);
            dots[i].setText(Html.fromHtml("&#8226;"));
            dots[i].setTextSize(35);
            dots[i].setTextColor(getResources().getColor(R.color.inactive_color));
            dotsLayout.addView(dots[i]);
        }

        // Guards against indexing an empty array when layouts is empty.
        if (dots.length > 0)
            dots[currentPage].setTextColor(getResources().getColor(R.color.active_color));
    }

    //  making notification bar transparent

    private void changeStatusBarColor() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is needed for setStatusBarColor to take effect on
            // Lollipop and later.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // register registration complete receiver
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("registrationComplete"));
        // register push notification receiver
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("pushNotification"));
        // Clears the app's notifications each time the screen resumes.
        NotificationUtils.clearNotifications(getApplicationContext());
    }


    @Override
    protected void onPause() {
        // unregister Firebase instance receiver
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
        super.onPause();
    }

    public void saveDeviceDetails() {
        // Runs only when no token has been registered yet (OLDFCMTOKEN empty) or the stored FCM
        // token has changed. Example: OLDFCMTOKEN "a" and FCMTOKEN "a" skip the call and change
        // nothing on screen.
        if (!SharedPreferenceUtil.readString(SplashScreen.this, "OLDFCMTOKEN", "").equals(SharedPreferenceUtil.readString(SplashScreen.this, "FCMTOKEN", ""))
                || SharedPreferenceUtil.readString(SplashScreen.this, "OLDFCMTOKEN", "").equals("")) {
            if (NetworkConnection.isNetworkAvailable(SplashScreen.this)) {
                final String fcmToken = SharedPreferenceUtil.readString(SplashScreen.this, "FCMTOKEN", "");
                String utm_source = SharedPreferenceUtil.readString(SplashScreen.this, "UTM", "");
                String utm_medium = SharedPreferenceUtil.readString(SplashScreen.this, "SOURACE", "");
                String utm_campaign = SharedPreferenceUtil.readString(SplashScreen.this, "CAMPAIGN", "");
                String utm_content = SharedPreferenceUtil.readString(SplashScreen.this, "CONTENT", "");
                String utm_term = SharedPreferenceUtil.readString(SplashScreen.this, "TERM", "");

                int loggedAppVersion = SharedPreferenceUtil.readInteger(mContext, "logged_app_version", 21);
                // Creating request
                RequestSaveDeviceDetails requestSaveDeviceDetails = new RequestSaveDeviceDetails(fcmToken, utm_source, utm_medium, Utils.getDeviceID(SplashScreen.this), utm_term, utm_content, utm_campaign, String.valueOf(21));
                ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
                Call<SaveDataResponce> call = apiService.getSaveDeviceDetails(requestSaveDeviceDetails);
                // Response
                call.enqueue(new retrofit2.Callback<SaveDataResponce>() {
                    @Override
                    public void onResponse(Call<SaveDataResponce> saveDataResponce, Response<SaveDataResponce> response) {
                        // mContext is this activity. Checking isFinishing skips the UI updates
                        // when the response arrives after the screen has closed.
                        if (mContext != null && !((SplashScreen) mContext).isFinishing()) {
                            if (response.isSuccessful()) {
                                SaveDataResponce saveDataResponse = response.body();
                                if (saveDataResponse.getHeaders().getResponseCode() == 200) {
                                    if (saveDataResponse.getBody() != null) {
                                        // The customer id and password arrive encrypted and are
                                        // decrypted with the shared Constants key and IV. Encrypt
                                        // in savePurchase and getValidateUser uses the same pair.
                                        String uniqid = Utils.decrypt(Constants.key, Constants.initVector, saveDataResponse.getBody().getCustomerUniqueId());
                                        String password = Utils.decrypt(Constants.key, Constants.initVector, saveDataResponse.getBody().getPassword());
                                        Constants.PASSWORD = password;
                                        SharedPreferenceUtil.writeString(SplashScreen.this, "CUSTOMERID", uniqid);
                                        SharedPreferenceUtil.writeString(SplashScreen.this, "PASSWORD", password);
                                        // OLDFCMTOKEN is written only after a successful
                                        // registration, so a failed attempt is retried on the next
                                        // call.
                                        SharedPreferenceUtil.writeString(getApplicationContext(), "OLDFCMTOKEN", fcmToken);
                                        startButton.setText(R.string.start_button_text);
                                        startButton.setVisibility(View.VISIBLE);
                                        startButton.setEnabled(true);
                                    } else {
                                        // Any non-200 header, empty body or HTTP error hides and
                                        // disables the start button. The user can then only
                                        // proceed through the sign-in link.
                                        startButton.setVisibility(View.GONE);
                                        startButton.setEnabled(false);
                                    }
                                } else {
                                    startButton.setVisibility(View.GONE);
                                    startButton.setEnabled(false);
                                }

                            } else {
                                startButton.setVisibility(View.GONE);
                                startButton.setEnabled(false);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<SaveDataResponce> saveDataResponce, Throwable t) {
                        // A transport failure only shows a toast. The button state and OLDFCMTOKEN
                        // stay as they were, so the next call retries.
                        Toast.makeText(SplashScreen.this, R.string.serverunReachable, Toast.LENGTH_LONG).show();
                    }
                });
            } else {
                Toast.makeText(SplashScreen.this, R.string.noInternetConnection, Toast.LENGTH_LONG).show();
            }
        }
    }

    public void rootedMessage() {
        // Non-cancelable dialog; its only button finishes the activity, so a rooted device cannot
        // continue past login.
        CyberProtection.sendFirebaseEvent(SplashScreen.this, "Rooted");
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle(R.string.rooted_Device_message); // Setting Dialog Title
        alertDialogBuilder.setMessage(R.string.rootedErrorMessage).setCancelable(false)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        finish();
                    }
                });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Sends device id, social id, channel, email and token to the login endpoint. The channel and
     * social id are stored first under LogInChanel and ChannelId, which getValidateUser reads
     * later.
     */
    public void logIn(String socialId, String emailId, String mode, String accessToken) {
        if (NetworkConnection.isNetworkAvailable(SplashScreen.this) && mContext != null) {
            CyberProtection.sendFirebaseEvent(SplashScreen.this, "SignUpLoginMode");

            RequestLogIn requestLogIn = new RequestLogIn(deviceId, socialId, mode, emailId, accessToken);
            SharedPreferenceUtil.writeString(SplashScreen.this, "LogInChanel", mode);
            SharedPreferenceUtil.writeString(SplashScreen.this, "ChannelId", socialId);
            ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
            Call<LogInHeaderModel> call = apiService.getLogIn(requestLogIn);
            call.enqueue(new retrofit2.Callback<LogInHeaderModel>() {
                @Override
                public void onResponse(Call<LogInHeaderModel> productList, Response<LogInHeaderModel> response) {
                    if (mContext != null && !((SplashScreen) mContext).isFinishing()) {
                            // The progress dialog is closed as soon as any response arrives,
                            // before the response is inspected.
                            mprogressBar.cancel();
                            if (response.isSuccessful()) {
                            LogInHeaderModel logInHeaderModel = response.body();
                            if (logInHeaderModel.getHeaders().getResponseCode() == 200) {
                                // The customer id and password are decrypted like in
                                // saveDeviceDetails and stored under the same preference keys,
                                // replacing any device registration values.
                                String uniqid = Utils.decrypt(Constants.key, Constants.initVector, logInHeaderModel.getBody().getCustomerUniqueId());
                                String vALIDITY = logInHeaderModel.getBody().getValidity();
                                String password = Utils.decrypt(Constants.key, Constants.initVector, logInHeaderModel.getBody().getPassword());
                                Constants.PASSWORD = password;

                                JSONObject jsonObject = new JSONObject();
                                try {
                                    jsonObject.put("user_id", uniqid);
                                    jsonObject.put("sign_in_channel", mode);
                                    jsonObject.put("sign_in_screen", SplashScreen.this.getClass().getSimpleName());
                                } catch (JSONException e) {
                                }
                                CyberProtection.logMixPanelEvent(mContext, "sign_in_success", jsonObject);

                                SharedPreferenceUtil.writeString(SplashScreen.this, "CUSTOMERID", uniqid);
                                SharedPreferenceUtil.writeString(SplashScreen.this, "PASSWORD", password);
                                SharedPreferenceUtil.writeString(SplashScreen.this, "VALIDITY", vALIDITY);
                                SharedPreferenceUtil.writeBoolean(SplashScreen.this, "is_logged_in", true);
                                SharedPreferenceUtil.writeString(SplashScreen.this, "VALIDITYUNIT", logInHeaderModel.getBody().getValidityUnit());
                                if (logInHeaderModel.getBody().getProductId() != null)
                                    SharedPreferenceUtil.writeString(SplashScreen.this, "PRODUCTID", logInHeaderModel.getBody().getProductId());
                                // Rooted Device Check
                                if (RootedDeviceCheck.isDeviceRooted(SplashScreen.this)) {
                                    rootedMessage();
                                } else {

                                    SharedPreferenceUtil.writeString(SplashScreen.this, "NEEDPAYMENT", "2131624165");
                                    // parseInt needs a decimal integer string. Example: "3" opens
                                    // MainActivity directly; "-1" leads to the Play Store check
                                    // for this customer.
                                    if (Integer.parseInt(vALIDITY) >= 0) {
                                        // If validity >= 0 start the main activity
                                        Intent i = new Intent(SplashScreen.this, MainActivity.class);
                                        startActivity(i);
                                        finish();
                                    } else {
                                        queryPlayStoreForLiveSubscriptionIfAny(SplashScreen.this,uniqid);
                                    }
                                }
                            } else if (logInHeaderModel.getHeaders().getResponseCode() == 703) {
                                // Country is not supported.
                                Toast.makeText(SplashScreen.this, R.string.COUNTRY_NOT_SUPPORTED, Toast.LENGTH_LONG).show();
                                finish();

                            } else if(logInHeaderModel.getHeaders().getResponseCode() == 401){
                                Toast.makeText(mContext, R.string.login_token_expired, Toast.LENGTH_SHORT).show();
                                signInDialogBox();
                            }else {
                                Toast.makeText(SplashScreen.this, R.string.serverunReachable, Toast.LENGTH_LONG).show();
                            }
                        } else {
                                Toast.makeText(SplashScreen.this, R.string.serverunReachable, Toast.LENGTH_LONG).show();
                        }
                    }
                }

                @Override
                public void onFailure(Call<LogInHeaderModel> productList, Throwable t) {
                    if (mContext != null && !((SplashScreen) mContext).isFinishing()) {
                        Toast.makeText(SplashScreen.this, R.string.serverunReachable, Toast.LENGTH_LONG).show();
                        mprogressBar.cancel();
                    }
                }
            });
        } else {
            // Without a network no request is made. The progress dialog is closed and a toast is
            // shown.
            if (mContext != null && !((SplashScreen) mContext).isFinishing()) {
                mprogressBar.cancel();
                Toast.makeText(SplashScreen.this, R.string.noInternetConnection, Toast.LENGTH_LONG).show();
            }
        }

    }


    private void queryPlayStoreForLiveSubscriptionIfAny(final Activity activity,final String userId) {
        // Creates a fresh IabHelper from the embedded key string and sets it up asynchronously.
        // Setup or query failures are only logged, which leaves the user on this screen.
        Logs.d(TAG, "--- queryPlayStoreForLiveSubscriptionIfAny() called ----");
        String base64new = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAhqrIpu9wm9Nft1OBi3YYQ3YM9rJMfGomO88ds9T1qL2DLeYtKPzoB+tTD0xs6VFqQ5eoEFfZTCZiKHlXIteAH6eEkqRoH4a2jw4qvSNWBFHbqKmDjP1rxQ4KVe+w+JtQEU/RjstVAZBSO0ImtNdPP3v6Dj3rt9h/blBk26tbIsYnQ5Kjyi1zQ2SKxNwjYjvrZNw3i1MHi4UamEM0INx95tjcg3LVAOhBg4izNcdmNGpkZTdZL1nSUJ2aiaIo92tkbuZvH43cU3r+Y17ErK+rVbDI8rkkMonA+oII8zrUshilX/uIhYIPNb1qOaDlzFgqC+yPyNBMz5S1oc0vCg4ptwIDAQAB";
        IabHelper iabHelper = new IabHelper(activity, base64new);
        iabHelper.enableDebugLogging(true);
        Logs.d(TAG, "Starting setup.");
        iabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(final IabResult result) {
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
                    // Only the first returned subscription is examined.
                    iabHelper.querySubscriptionInventoryAsync(true, null, new IabHelper.QueryInventoryFinishedListener() {
                        @Override
                        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {

                            Logs.d(TAG, "Query inventory finished. IabResult: " + result.toString());


                            // Is it a failure?
                            if (result.isFailure()) {

                                Logs.d(TAG, "Failed to query inventory.Result :" + result.toString());
                            } else {
                                Logs.d(TAG, "Query inventory was successful.");
                                ArrayList<Purchase> listPurchased = new ArrayList<Purchase>(inventory.getAllPurchases());
                                //if playstore has no live Subscription purchase, then proceed accordingly
                                if (listPurchased != null && listPurchased.size() > 0) {
                                    Purchase purchase = listPurchased.get(0);
                                    Logs.d(TAG, "PlayStore SubscriptionId : " + purchase.getSku() + "orderid " + purchase.getOrderId());
                                    // developer payload: userId-planId-...-productId
                                    String developerPayload = purchase.getDeveloperPayload();
                                    if (developerPayload != null && developerPayload.length() > 0) {
                                        // The payload is split on "-": index 0 must equal the
                                        // customer id, index 1 is the plan id and index 3 the
                                        // product id. Example: "C1-P2-x-R4" for customer "C1"
                                        // gives plan "P2" and product "R4".
                                        String[] listDeveloperPayload = developerPayload.split("-");
                                        Logs.d("developerPayload", "" + developerPayload);
                                        String transactionId;
                                        if (listDeveloperPayload != null && listDeveloperPayload.length > 0) {
                                            if (userId.equals(listDeveloperPayload[0])) {
                                                Logs.d(TAG, "WooId of current user matches with developerPayload wooId");
                                                // The Play Store order id is used as the transaction
                                                // id sent to the server.
                                                transactionId = purchase.getOrderId();
                                                Logs.d(TAG, "Since we have received a blank TransactionId in playStore purchase response, hence appending wooId with currentTimeInMillis and passing  it to server in place of transactionId");
                                                planId = (listDeveloperPayload[1]);
                                                productId = (listDeveloperPayload[3]);
                                                subscriptionToken = purchase.getToken();
                                                mTransactionId = transactionId;
                                                purchaseDateInMs = purchase.getPurchaseTime();
                                                purchasedChannel = "PLAYSTORE";
                                                paymentStatus = "PAID";
                                                // true marks the request as a subscription; the
                                                // in-app path sends false.
                                                savePurchase(true);
                                            } else {
                                                // purchase belongs to another user
                                                Toast.makeText(mContext, R.string.unauthorized_purchase, Toast.LENGTH_SHORT).show();
                                                Utils.startMainActivityWithPurchaseAction(mContext);
                                            }
                                        } else {
                                            Toast.makeText(mContext, R.string.google_play_authorization_failed, Toast.LENGTH_SHORT).show();
                                            Utils.startMainActivityWithPurchaseAction(mContext);
                                        }
                                    }
                                } else {
                                    // With no live subscription, the in-app purchase inventory is
                                    // checked next, for the same customer id.
                                    queryPlayStoreForLivePurchaseInAppIfAny(activity,userId);
                                    Logs.d(TAG, "As per playStore, there is no products user has purchased subscription for");
                                    Logs.d(TAG, "don't update woo-server about NO-Subscription state as they must have got an update from playStore directly\n" +
                                            " just update wooPlusPurchaseProductStatus to false isPending flag if set to true so that UI can be updated properly");

                                }
                            }
                        }
                    });
                }
            }
        });
    }


    private void queryPlayStoreForLivePurchaseInAppIfAny(final Activity activity,final String userId) {
        try {
            // Skipped entirely if the activity is already destroyed or finishing, and any
            // exception thrown during setup is swallowed.
            if(!activity.isDestroyed() && !activity.isFinishing()) {
                Logs.d(TAG, "--- queryPlayStoreForLiveSubscriptionIfAny() called ----");
                String base64new = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAhqrIpu9wm9Nft1OBi3YYQ3YM9rJMfGomO88ds9T1qL2DLeYtKPzoB+tTD0xs6VFqQ5eoEFfZTCZiKHlXIteAH6eEkqRoH4a2jw4qvSNWBFHbqKmDjP1rxQ4KVe+w+JtQEU/RjstVAZBSO0ImtNdPP3v6Dj3rt9h/blBk26tbIsYnQ5Kjyi1zQ2SKxNwjYjvrZNw3i1MHi4UamEM0INx95tjcg3LVAOhBg4izNcdmNGpkZTdZL1nSUJ2aiaIo92tkbuZvH43cU3r+Y17ErK+rVbDI8rkkMonA+oII8zrUshilX/uIhYIPNb1qOaDlzFgqC+yPyNBMz5S1oc0vCg4ptwIDAQAB";
                IabHelper iabHelper = new IabHelper(activity, base64new);
                iabHelper.enableDebugLogging(true);
                Logs.d(TAG, "Starting setup.");
                iabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
                    @Override
                    public void onIabSetupFinished(final IabResult result) {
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
                            // Same sequence as the subscription query, but against the normal
                            // in-app inventory. Only the first purchase is examined.
                            iabHelper.queryNormalPurchaseInAppInventoryAsync(true, null, new IabHelper.QueryInventoryFinishedListener() {
                                @Override
                                public void onQueryInventoryFinished(IabResult result, Inventory inventory) {

                                    Logs.d(TAG, "Query inventory finished. IabResult: " + result.toString());


                                    // Is it a failure?
                                    if (result.isFailure()) {

                                        Logs.d(TAG, "Failed to query inventory.Result :" + result.toString());
                                    } else {
                                        Logs.d(TAG, "Query inventory was successful.");
                                        ArrayList<Purchase> listPurchased = new ArrayList<Purchase>(inventory.getAllPurchases());
                                        //if playstore has no live in-app purchase, then proceed accordingly
                                        if (listPurchased != null && listPurchased.size() > 0) {
                                            Purchase purchase = listPurchased.get(0);
                                            Logs.d(TAG, "PlayStore SubscriptionId : " + purchase.getSku() + "orderid " + purchase.getOrderId());
                                            String developerPayload = purchase.getDeveloperPayload();
                                            if (developerPayload != null && developerPayload.length() > 0) {
                                                String[] listDeveloperPayload = developerPayload.split("-");
                                                Logs.d("developerPayload", "" + developerPayload);
                                                String transactionId;
                                                if (listDeveloperPayload != null && listDeveloperPayload.length > 0) {
                                                    if (userId.equals(listDeveloperPayload[0])) {
                                                        Logs.d(TAG, "WooId of current user matches with developerPayload wooId");
                                                        transactionId = purchase.getOrderId();
                                                        Logs.d(TAG, "Since we have received a blank TransactionId in playStore purchase response, hence appending wooId with currentTimeInMillis and passing  it to server in place of transactionId");
                                                        planId = (listDeveloperPayload[1]);
                                                        productId = (listDeveloperPayload[3]);
                                                        subscriptionToken = purchase.getToken();
                                                        mTransactionId = transactionId;
                                                        purchaseDateInMs = purchase.getPurchaseTime();
                                                        purchasedChannel = "PLAYSTORE";
                                                        paymentStatus = "PAID";
                                                        Toast.makeText(mContext, "Saving already purchased plan", Toast.LENGTH_SHORT).show();
                                                        // false marks the request as an in-app purchase
                                                        // rather than a subscription.
                                                        savePurchase(false);
                                                    } else {
                                                        // A purchase owned by another customer sends a
                                                        // not-logged-in user back to the sign-in dialog. A
                                                        // logged-in user goes to the purchase flow.
                                                        if(!SharedPreferenceUtil.readBoolean(mContext,"is_logged_in", false)){
                                                            Toast.makeText(mContext, "You have already purchased subscription earlier, Please Login", Toast.LENGTH_LONG).show();
                                                            signInDialogBox();
                                                        }else {
                                                            //for already logged in user purchaseInApp case.
                                                            Utils.startMainActivityWithPurchaseAction(mContext);
                                                        }
                                                    }
                                                }
                                            }
                                        } else {
                                            // With neither a subscription nor an in-app purchase,
                                            // the user is sent to the purchase flow.
                                            Utils.startMainActivityWithPurchaseAction(mContext);
                                            Logs.d(TAG, "As per playStore, there is no products user has purchased subscription for");
                                            Logs.d(TAG, "don't update woo-server about NO-Subscription state as they must have got an update from playStore directly\n" +
                                                    " just update wooPlusPurchaseProductStatus to false isPending flag if set to true so that UI can be updated properly");

                                        }
                                    }
                                }
                            });
                        }
                    }
                });
            }
        }catch (Exception e)
        {

        }
    }


    public void savePurchase(Boolean isSubscription) {
        // The same timestamp is hashed with SHAKEY into the global Constants.sKey and sent in the
        // request body. The hash is recomputed before the header-key client is built for this
        // call.
        final String timestamp = Utils.getValidTimeStamp();
        Constants.sKey = Utils.getSHA256Hash(timestamp + Constants.SHAKEY);
        // The customer id is encrypted with the key and IV used to decrypt it in logIn and
        // saveDeviceDetails.
        String custUniqueId = Utils.encrypt(Constants.key, Constants.initVector, SharedPreferenceUtil.readString(SplashScreen.this, "CUSTOMERID", ""));
        if (NetworkConnection.isNetworkAvailable(SplashScreen.this) && mContext != null) {
            mprogressBar.show();
            // The purchase time in milliseconds is sent as a string by concatenation with "".
            RequestPurchaseData requestPurchaseData = new RequestPurchaseData(timestamp, custUniqueId, purchasedChannel, mTransactionId, paymentStatus, "" + purchaseDateInMs, planId, productId, subscriptionToken, isSubscription);
            ApiInterface apiService = ApiClient.getClientWithHeaderSHAKey().create(ApiInterface.class);
            Call<PurchaseDataResponce> call = apiService.savePurchaseData(requestPurchaseData);
            // Response

            call.enqueue(new retrofit2.Callback<PurchaseDataResponce>() {
                @Override
                public void onResponse(Call<PurchaseDataResponce> productList, Response<PurchaseDataResponce> response) {
                    if (mContext != null && !((SplashScreen) mContext).isFinishing()) {
                        mprogressBar.cancel();
                        Logs.d("paymentstatusupload", response.toString() + "");
                        if (response.isSuccessful()) {
                            PurchaseDataResponce purchaseDataResponce = response.body();
                            if (purchaseDataResponce.getHeaders().getResponseCode() == 200) {
                                // FREE_TRIAL or PAID marks the first purchase as done, which makes
                                // later launches skip straight to the main screen in onCreate, and
                                // then opens it with the connect action.
                                if (purchaseDataResponce.getBody().getPaymentStatus() == PaymentStatusEnum.FREE_TRIAL || purchaseDataResponce.getBody().getPaymentStatus() == PaymentStatusEnum.PAID) {
                                    CyberProtection.sendFirebaseEvent(SplashScreen.this, "purchase");
                                    SharedPreferenceUtil.writeBoolean(mContext, "is_first_purchase_done", true);
                                    // ---------------------- Direct start vpn -----------------
                                    Utils.startMainActivityWithConnectAction(mContext);
                                }
                                else if(purchaseDataResponce.getBody().getPaymentStatus() == PaymentStatusEnum.INPROGRESS) {
                                    Toast.makeText(mContext, "Subscription Validation in Progress", Toast.LENGTH_SHORT).show();
                                    // INPROGRESS and PAYMENT_PENDING keep the user here. Only the
                                    // start button text changes, and any exception from that
                                    // update is ignored.
                                    try {
                                        startButton.setText("Subscription Validation in Progress");
                                    }catch (Exception e){
                                        //do nothing
                                    }
                                }
                                else if(purchaseDataResponce.getBody().getPaymentStatus() == PaymentStatusEnum.PAYMENT_PENDING) {
                                    Toast.makeText(mContext, "Subscription Validation Pending", Toast.LENGTH_SHORT).show();
                                    try {
                                        startButton.setText("Subscription Validation Pending");
                                    }catch (Exception e){
                                        //do nothing
                                    }
                                }
                                else {
                                    // Any other payment status, and the 403 and 204 header codes
                                    // below, send the user to the purchase flow.
                                    Utils.startMainActivityWithPurchaseAction(mContext);
                                }
                            } else if (purchaseDataResponce.getHeaders().getResponseCode() == 403) {
                                Utils.startMainActivityWithPurchaseAction(mContext);
                            } else if ((purchaseDataResponce.getHeaders().getResponseCode() == 204)) {
                                Utils.startMainActivityWithPurchaseAction(mContext);

                            } else {
                                Toast.makeText(SplashScreen.this, R.string.serverunReachable, Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(SplashScreen.this, R.string.serverunReachable, Toast.LENGTH_LONG).show();
                            Logs.d(TAG, "Failure: " + response.message() + "code " + response.code());
                        }
                    }
                }

                @Override
                public void onFailure(Call<PurchaseDataResponce> productList, Throwable t) {
                    if (mContext != null && !((SplashScreen) mContext).isFinishing()) {
                        mprogressBar.cancel();
                        Logs.d(TAG, "Failure: " + t.getLocalizedMessage());
                        Toast.makeText(SplashScreen.this, R.string.serverunReachable, Toast.LENGTH_LONG).show();
                    }
                }

            });
        } else {
            if (mContext != null && !((SplashScreen) mContext).isFinishing()) {
                mprogressBar.cancel();
                Toast.makeText(SplashScreen.this, R.string.noInternetConnection, Toast.LENGTH_LONG).show();
            }
        }
    }


    // Saved purchase for free trail
    public void saveFreePurchase() {
        // Uses the same timestamp, SHA key and encrypted-id scheme as savePurchase. paymentStatus,
        // planId and productId are sent as currently held in the fields.
        CyberProtection.sendFirebaseEvent(SplashScreen.this, "Freetrail");
        final String timestamp = Utils.getValidTimeStamp();
        Constants.sKey = Utils.getSHA256Hash(timestamp + Constants.SHAKEY);
        String custUniqueId = Utils.encrypt(Constants.key, Constants.initVector, SharedPreferenceUtil.readString(SplashScreen.this, "CUSTOMERID", ""));
        if (NetworkConnection.isNetworkAvailable(SplashScreen.this) && mContext != null) {
            mprogressBar.show();
            RequestPurchaseFreeTrailData requestPurchaseFreeTrailData = new RequestPurchaseFreeTrailData(timestamp, custUniqueId, paymentStatus, planId, productId);
            ApiInterface apiService = ApiClient.getClientWithHeaderSHAKey().create(ApiInterface.class);
            Call<PurchaseDataResponce> call = apiService.savePurchaseFreeData(requestPurchaseFreeTrailData);
            call.enqueue(new retrofit2.Callback<PurchaseDataResponce>() {
                @Override
                public void onResponse(Call<PurchaseDataResponce> productList, Response<PurchaseDataResponce> response) {
                    if (mContext != null && !((SplashScreen) mContext).isFinishing()) {
                        Logs.d("paymentstatusupload", response.toString() + "");
                        mprogressBar.cancel();
                        if (response.isSuccessful()) {
                            PurchaseDataResponce purchaseDataResponce = response.body();
                            // Only a 200 header moves on, with the connect action. Other header
                            // codes on a successful HTTP reply just close the progress dialog and
                            // leave the user here.
                            if (purchaseDataResponce.getHeaders().getResponseCode() == 200) {
                                Utils.startMainActivityWithConnectAction(mContext);
                            }
                        } else {
                            Logs.d(TAG, "Failure: " + response.message() + "code " + response.code());
                            // An HTTP-level error sends the user to the purchase flow rather than
                            // showing a message.
                            Utils.startMainActivityWithPurchaseAction(mContext);
                        }
                    }
                }

                @Override
                public void onFailure(Call<PurchaseDataResponce> productList, Throwable t) {
                    // This callback checks isFinishing and isDestroyed directly, while the others
                    // go through mContext.
                    if (!isFinishing() && !isDestroyed()) {
                        mprogressBar.cancel();
                        Logs.d(TAG, "Failure: " + t.getLocalizedMessage());
                        Toast.makeText(SplashScreen.this, R.string.serverunReachable, Toast.LENGTH_LONG).show();
                    }
                }

            });
        } else {
            if (mContext != null && !((SplashScreen) mContext).isFinishing()) {
                mprogressBar.cancel();
                Toast.makeText(SplashScreen.this, R.string.noInternetConnection, Toast.LENGTH_LONG).show();
            }
        }
    }



    public void getValidateUser() {
        // Channel and channel id come from the last logIn, and the customer id from registration
        // or login. The customer id is sent encrypted along with the device id.
        String logInMode = SharedPreferenceUtil.readString(mContext, "LogInChanel", "");
        String ChannelId = SharedPreferenceUtil.readString(mContext, "ChannelId", "");
        final String timestamp = Utils.getValidTimeStamp();
        String userName = SharedPreferenceUtil.readString(mContext, "CUSTOMERID", "");
        String pass = SharedPreferenceUtil.readString(mContext, "PASSWORD", "");
        Constants.sKey = Utils.getSHA256Hash(timestamp + Constants.SHAKEY);

        if (NetworkConnection.isNetworkAvailable(mContext) && SplashScreen.this != null && !SplashScreen.this.isFinishing()) {
            mprogressBar.show();
            RequestValidateUser requestValidateUser = new RequestValidateUser(timestamp, logInMode, ChannelId, Utils.encrypt(Constants.key, Constants.initVector, userName), Utils.getDeviceID(mContext));
            // Uses ApiCallUser's header-key client, not ApiClient, with the sKey computed just
            // above for this timestamp.
            ApiInterface apiService = ApiCallUser.getClientWithHeaderSHAKey().create(ApiInterface.class);
            Call<ValidateUserHeaderModel> call = apiService.getValidateUser(requestValidateUser);
            call.enqueue(new retrofit2.Callback<ValidateUserHeaderModel>() {
                @Override
                public void onResponse(Call<ValidateUserHeaderModel> saveDataResponce, Response<ValidateUserHeaderModel> response) {

                    if (SplashScreen.this != null && !SplashScreen.this.isFinishing()) {
                        mprogressBar.cancel();
                        if (response.isSuccessful()) {
                            ValidateUserHeaderModel getSaveDataResponce = response.body();
                            if (getSaveDataResponce.getHeaders().getResponseCode() == 200) {
                                String vpnIp = getSaveDataResponce.getBody().getVpnInfoDto().getVpnIp();
                                String serverCertificate = getSaveDataResponce.getBody().getVpnInfoDto().getCertificate();
                                // Writing server certificate to pref
                                SharedPreferenceUtil.writeString(SplashScreen.this, "server_certificate", serverCertificate);
                                Constants.IP = vpnIp;
                                SharedPreferenceUtil.writeString(SplashScreen.this, "VPNIP", vpnIp);
                                // Defaults to -1 when the validity is missing or not an integer.
                                // Example: "30" stores 30, while null or "abc" stores -1. The raw
                                // string is stored separately as well.
                                int validity = -1;
                                try {
                                    validity = Integer.parseInt(getSaveDataResponce.getBody().getValidity());
                                } catch (Exception e) {
                                }
                                SharedPreferenceUtil.writeInteger(SplashScreen.this, "validity_int", validity);
                                SharedPreferenceUtil.writeString(SplashScreen.this, "VALIDITY", getSaveDataResponce.getBody().getValidity());
                                SharedPreferenceUtil.writeString(SplashScreen.this, "VALIDITYUNIT", getSaveDataResponce.getBody().getValidityUnit());
                                // Marking the first purchase done makes the next launch go
                                // straight to the main screen from onCreate.
                                SharedPreferenceUtil.writeBoolean(mContext, "is_first_purchase_done", true);
                                // direct start connection
                                Utils.startMainActivityWithConnectActionWithExtras(mContext,getSaveDataResponce.getBody().getVpnInfoDto());
                            } else if (getSaveDataResponce.getHeaders().getResponseCode() == 702) {
                                // 702 and 705 send the user to the purchase flow; 706 does the
                                // same after a daily-limit toast.
                                Utils.startMainActivityWithPurchaseAction(mContext);

                            } else if ((getSaveDataResponce.getHeaders().getResponseCode() == 705)) {
                                Utils.startMainActivityWithPurchaseAction(mContext);
                            } else if ((getSaveDataResponce.getHeaders().getResponseCode() == 706)) {
                                Toast.makeText(SplashScreen.this, R.string.daily_limit_exhausted, Toast.LENGTH_LONG).show();
                                Utils.startMainActivityWithPurchaseAction(mContext);
                            } else if(getSaveDataResponce.getHeaders().getResponseCode() == 403){
                                Toast.makeText(mContext, R.string.login_expired, Toast.LENGTH_LONG).show();
                                // On 403 the device registration is retried, but saveDeviceDetails
                                // sends nothing unless the stored FCM token is empty or has
                                // changed.
                                saveDeviceDetails();
                            } else if(getSaveDataResponce.getHeaders().getResponseCode() == 703){
                                // 703 only shows a toast here, while logIn also finishes the
                                // activity for the same code.
                                Toast.makeText(SplashScreen.this, R.string.COUNTRY_NOT_SUPPORTED, Toast.LENGTH_LONG).show();
                            }
                            else {
                                Toast.makeText(SplashScreen.this, R.string.serverunReachable, Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(SplashScreen.this, R.string.serverunReachable, Toast.LENGTH_LONG).show();
                        }
                    }
                }

                @Override
                public void onFailure(Call<ValidateUserHeaderModel> saveDataResponce, Throwable t) {
                    if (SplashScreen.this != null && !SplashScreen.this.isFinishing()) {
                        mprogressBar.cancel();
                        Toast.makeText(SplashScreen.this, R.string.serverunReachable, Toast.LENGTH_LONG).show();
                    }
                }

            });
        } else {
            if (SplashScreen.this != null && !SplashScreen.this.isFinishing()) {
                mprogressBar.cancel();
                Toast.makeText(SplashScreen.this, R.string.noInternetConnection, Toast.LENGTH_LONG).show();
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the pager timer so its task no longer posts page changes. The social trackers are
        // stopped as well; mprogressBar is left as it is.
        timer.cancel();
        accessTokenTracker.stopTracking();
        profileTracker.stopTracking();

        if(mProgressDialog != null) {
            if (mProgressDialog.isShowing()) {
                mProgressDialog.cancel();
            }
        }

    }
    /**
     * Serves the five splash layouts, inflating one view per position. The view itself is the page
     * key, so isViewFromObject compares by identity and destroyItem removes the same view.
     */
    public class MyViewPagerAdapter extends PagerAdapter {
        private LayoutInflater layoutInflater;

        public MyViewPagerAdapter() {
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The inflater is fetched from the activity's system service on every call.
            layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = layoutInflater.inflate(layouts[position], container, false);
            container.addView(view);
            return view;
        }

        @Override
        public int getCount() {
            // Matches the dot count built in addBottomDots, because both read layouts.length.
            return layouts.length;

        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            return view == obj;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view = (View) object;
            container.removeView(view);
        }
    }

}
