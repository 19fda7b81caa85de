/*
 * Binds VpnStateService in onCreate, registers as its listener, and mirrors its state into the
 * status text and the connect button through stateChanged. A connect request made before the
 * binding completes is parked in mConnectWhenBound and replayed in onServiceConnected. connect
 * takes the gateway from the intent's VpnInfoDto or from the stored VPNIP. With neither, it calls
 * the validation endpoint, stores the returned server and calls connect again, or shows
 * PaymentFragment on codes 702 and 705. The fragment reports back through buttonEvent and receives
 * forwarded activity results.
 */
package com.melvivia.cyberprotectionpro.ui;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.melvivia.cyberprotectionpro.R;
import com.melvivia.cyberprotectionpro.data.model.RequestValidateUser;
import com.melvivia.cyberprotectionpro.data.model.ValidateUserHeaderModel;
import com.melvivia.cyberprotectionpro.data.model.VpnInfoDto;
import com.melvivia.cyberprotectionpro.listener.FragmentListener;
import com.melvivia.cyberprotectionpro.network.ApiCallUser;
import com.melvivia.cyberprotectionpro.network.ApiInterface;
import com.melvivia.cyberprotectionpro.ui.fragment.MyAccountActivity;
import com.melvivia.cyberprotectionpro.ui.fragment.PaymentFragment;
import com.melvivia.cyberprotectionpro.ui.fragment.SettingActivity;
import com.melvivia.cyberprotectionpro.utils.Constants;
import com.melvivia.cyberprotectionpro.utils.SharedPreferenceUtil;
import com.melvivia.cyberprotectionpro.utils.Utils;

import org.strongswan.android.logic.VpnStateService;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Main screen: the VPN's state with one control to connect or disconnect, and a drawer with the
 * sign-in state, Settings and My account. The connect action connects at once; the purchase action
 * shows the plans.
 */
public class MainActivity extends AppCompatActivity implements FragmentListener, VpnStateService.VpnStateListener,
        GoogleApiClient.OnConnectionFailedListener {

    public static final String ACTION_CONNECT = "action_connect";
    public static final String ACTION_PURCHASE = "action_purchase";
    public static final String EXTRA_VPN_INFO = "vpn_info";
    private static final String PAYMENT_FRAGMENT_TAG = "PaymentFragment";

    /**
     * Null until onServiceConnected and again after onServiceDisconnected; every use checks it
     * first.
     */
    private VpnStateService mService;
    /**
     * Set when connect runs before the service is bound; onServiceConnected clears it and acts on
     * it once.
     */
    private boolean mConnectWhenBound;
    /**
     * Server chosen by the connect action's extra or by the last validation. When set, it
     * overrides the stored VPNIP and certificate.
     */
    private VpnInfoDto mVpnInfo;
    private GoogleApiClient mGoogleApiClient;
    private DrawerLayout mDrawerLayout;
    private TextView mStateView;
    private TextView mAccountView;
    private Button mConnectButton;

    private final ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            mService = ((VpnStateService.LocalBinder) binder).getService();
            mService.registerListener(MainActivity.this);
            if (mConnectWhenBound) {
                mConnectWhenBound = false;
                connect();
            }
            // Called after any deferred connect, so the view shows the service's current state
            // instead of the DISABLED text set in onCreate.
            stateChanged();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mService = null;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.app_name);
        setSupportActionBar(toolbar);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, mDrawerLayout, toolbar,
                R.string.open_drawer, R.string.close_drawer);
        mDrawerLayout.addDrawerListener(toggle);
        toggle.syncState();
        mStateView = (TextView) findViewById(R.id.vpn_state);
        mAccountView = (TextView) findViewById(R.id.drawer_account);
        mConnectButton = (Button) findViewById(R.id.connect_button);
        mConnectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click before the service is bound does nothing. In any state other than
                // DISABLED, including CONNECTING and DISCONNECTING, a click disconnects.
                if (mService != null && mService.getState() == VpnStateService.State.DISABLED) {
                    connect();
                } else if (mService != null) {
                    mService.disconnect();
                }
            }
        });
        findViewById(R.id.drawer_settings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawerLayout.closeDrawers();
                startActivity(new Intent(MainActivity.this, SettingActivity.class));
            }
        });
        findViewById(R.id.drawer_my_account).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawerLayout.closeDrawers();
                startActivity(new Intent(MainActivity.this, MyAccountActivity.class));
            }
        });
        updateNavigationDrawer();
        // mService is still null here, so the disabled state shows until the binding completes.
        stateChanged();
        bindService(new Intent(this, VpnStateService.class), mServiceConnection, BIND_AUTO_CREATE);
        // Runs after bindService is called but before the binding can complete. For example,
        // ACTION_CONNECT with a VpnInfoDto stores the server in mVpnInfo; connect then parks, and
        // onServiceConnected connects to that server.
        handleAction(getIntent());
    }

    private void handleAction(Intent intent) {
        if (ACTION_CONNECT.equals(intent.getAction())) {
            // A missing extra gives null, and connect then uses the stored server.
            mVpnInfo = (VpnInfoDto) intent.getSerializableExtra(EXTRA_VPN_INFO);
            connect();
        } else if (ACTION_PURCHASE.equals(intent.getAction())) {
            showPaymentFragment();
        }
    }

    /**
     * buttonEvent and onActivityResult use this tag to find the fragment again.
     */
    protected void showPaymentFragment() {
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fragment_container, new PaymentFragment(), PAYMENT_FRAGMENT_TAG).commit();
    }

    /**
     * Connects to the server of the connect action's extra, else to the stored one; with neither,
     * asks the backend for the customer's server first.
     */
    private void connect() {
        // Deferred rather than dropped: onServiceConnected calls connect again once the service
        // exists.
        if (mService == null) {
            mConnectWhenBound = true;
            return;
        }
        // The empty-string defaults send a first run with nothing stored down the validation path
        // below.
        String gateway = SharedPreferenceUtil.readString(this, "VPNIP", "");
        String certificate = SharedPreferenceUtil.readString(this, "server_certificate", "");
        if (mVpnInfo != null) {
            gateway = mVpnInfo.getVpnIp();
            certificate = mVpnInfo.getCertificate();
        }
        // For example, a fresh install with no intent extra has an empty gateway and asks the
        // backend. After a 200, the stored and in-memory server send the next connect straight to
        // the service.
        if (gateway.isEmpty()) {
            validateUserAndConnect();
            return;
        }
        // The credentials come from CUSTOMERID and PASSWORD in preferences and are sent as stored.
        mService.connect(gateway, certificate, SharedPreferenceUtil.readString(this, "CUSTOMERID", ""),
                SharedPreferenceUtil.readString(this, "PASSWORD", ""));
    }

    private void validateUserAndConnect() {
        String timestamp = Utils.getValidTimeStamp();
        // Must be set before getClientWithHeaderSHAKey below, because the client reads
        // Constants.sKey when it is built. The header carries the hash of this request's timestamp
        // joined with SHAKEY.
        Constants.sKey = Utils.getSHA256Hash(timestamp + Constants.SHAKEY);
        // Only the customer id is encrypted here; the channel values and the device id are sent as
        // read.
        RequestValidateUser request = new RequestValidateUser(timestamp,
                SharedPreferenceUtil.readString(this, "LogInChanel", ""), SharedPreferenceUtil.readString(this, "ChannelId", ""),
                Utils.encrypt(Constants.key, Constants.initVector, SharedPreferenceUtil.readString(this, "CUSTOMERID", "")),
                Utils.getDeviceID(this));
        ApiCallUser.getClientWithHeaderSHAKey().create(ApiInterface.class).getValidateUser(request)
                .enqueue(new Callback<ValidateUserHeaderModel>() {
                    @Override
                    public void onResponse(Call<ValidateUserHeaderModel> call, Response<ValidateUserHeaderModel> response) {
                        // A response that arrives after the activity has started finishing is
                        // dropped, so no fragment or toast appears on a closing screen.
                        if (isFinishing()) {
                            return;
                        }
                        // An unsuccessful HTTP status maps to 0, which falls through to the error
                        // toast. A successful one reads the backend's own code from the header.
                        int responseCode = response.isSuccessful() ? response.body().getHeaders().getResponseCode() : 0;
                        if (responseCode == 200) {
                            VpnInfoDto vpnInfo = response.body().getBody().getVpnInfoDto();
                            SharedPreferenceUtil.writeString(MainActivity.this, "VPNIP", vpnInfo.getVpnIp());
                            SharedPreferenceUtil.writeString(MainActivity.this, "server_certificate", vpnInfo.getCertificate());
                            // Validity must be whole-number text; it is stored as an int under
                            // validity_int.
                            SharedPreferenceUtil.writeInteger(MainActivity.this, "validity_int",
                                    Integer.parseInt(response.body().getBody().getValidity()));
                            // Setting mVpnInfo before calling connect makes connect use this
                            // server directly instead of reading preferences again.
                            mVpnInfo = vpnInfo;
                            connect();
                        } else if (responseCode == 702 || responseCode == 705) {
                            // Only codes 702 and 705 open the plan screen. Every other code,
                            // including HTTP failures mapped to 0, shows the server-unreachable
                            // toast.
                            showPaymentFragment();
                        } else {
                            Toast.makeText(MainActivity.this, R.string.serverunReachable, Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<ValidateUserHeaderModel> call, Throwable t) {
                        Toast.makeText(MainActivity.this, R.string.serverunReachable, Toast.LENGTH_LONG).show();
                    }
                });
    }

    @Override
    public void stateChanged() {
        // With no service bound, the screen shows DISABLED and the button reads connect.
        VpnStateService.State state = mService == null ? VpnStateService.State.DISABLED : mService.getState();
        switch (state) {
            case CONNECTING:
                mStateView.setText(R.string.state_connecting);
                break;
            case CONNECTED:
                mStateView.setText(R.string.state_connected);
                break;
            case DISCONNECTING:
                mStateView.setText(R.string.state_disconnecting);
                break;
            // DISABLED and any state not listed above share the disabled text.
            default:
                mStateView.setText(R.string.state_disabled);
                break;
        }
        // The label follows the same rule as the click handler: connect only when DISABLED.
        mConnectButton.setText(state == VpnStateService.State.DISABLED ? R.string.connect : R.string.disconnect);
    }

    /**
     * Shows in the drawer whether, and how, the customer is signed in.
     */
    public void updateNavigationDrawer() {
        // The drawer text names the sign-in channel stored under LogInChanel.
        if (SharedPreferenceUtil.readBoolean(this, "is_logged_in", false)) {
            mAccountView.setText(getString(R.string.signed_in, SharedPreferenceUtil.readString(this, "LogInChanel", "")));
        } else {
            mAccountView.setText(R.string.not_signed_in);
        }
    }

    public GoogleApiClient getGoogleAPIClientInstance(Context context) {
        // Built once and reused, so the context argument matters only on the first call.
        if (mGoogleApiClient == null) {
            GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestEmail()
                    .build();
            // enableAutoManage connects and disconnects the client with this activity's lifecycle
            // and sends connection failures to onConnectionFailed.
            mGoogleApiClient = new GoogleApiClient.Builder(context)
                    .enableAutoManage(this, this)
                    .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                    .build();
        }
        return mGoogleApiClient;
    }

    /**
     * Failures reported by the auto-managed client are ignored here.
     */
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
    }

    /**
     * The purchase screen is done: take it off the screen and connect. It is detached, not
     * destroyed, so that a sign-in it started still reaches it.
     */
    @Override
    public void buttonEvent() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(PAYMENT_FRAGMENT_TAG);
        // Skips a fragment that is already detached, so a second buttonEvent doesn't commit
        // another detach.
        if (fragment != null && !fragment.isDetached()) {
            getSupportFragmentManager().beginTransaction().detach(fragment).commit();
        }
        // Runs whether or not the fragment was found, with the same fallbacks as any other
        // connect.
        connect();
    }

    /**
     * Billing's purchase screen (10001) and Facebook's login screen (64206) are started from this
     * activity; their results belong to the purchase screen's fragment. The fragment's own
     * requests reach it through super.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10001 || requestCode == 64206) {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(PAYMENT_FRAGMENT_TAG);
            // With no fragment under the tag, the forwarded result is dropped.
            if (fragment != null) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    protected void onDestroy() {
        if (mService != null) {
            // Unregistered before unbinding, so the service stops calling stateChanged on this
            // activity's views.
            mService.unregisterListener(this);
        }
        // onCreate always binds, so the unbind here is unconditional.
        unbindService(mServiceConnection);
        super.onDestroy();
    }
}
