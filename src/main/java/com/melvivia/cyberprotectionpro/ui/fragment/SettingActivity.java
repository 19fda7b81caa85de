/*
 * Settings screen that loads four yes/no preferences, shows them on switches and saves each change
 * as it happens. onCreate reads the stored strings, sets each switch, and only then attaches the
 * change listeners, so restoring the state writes nothing. The Wi-Fi and mobile network listeners
 * also check connectivity: they start NoUIActivity when a network is available, or show a
 * no-connection toast otherwise. Those two listeners share the isFirstClick flag, and the
 * toolbar's back arrow closes the screen through onOptionsItemSelected.
 */
package com.melvivia.cyberprotectionpro.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.melvivia.cyberprotectionpro.R;
import com.melvivia.cyberprotectionpro.network.NetworkConnection;
import com.melvivia.cyberprotectionpro.ui.activity.NoUIActivity;
import com.melvivia.cyberprotectionpro.utils.CyberProtection;
import com.melvivia.cyberprotectionpro.utils.SharedPreferenceUtil;

import io.fabric.sdk.android.Fabric;

/*
 * Settings screen.
 * Shows the saved setting states and stores them when the switches change.
 */

public class SettingActivity extends AppCompatActivity {

    /**
     * Switches bound to the layout in onCreate; each listener reads its own switch rather than the
     * isChecked argument, and both give the same value.
     */
    private Switch mBootStart, mSleepMode, mWiFi, mMobileNetwork;
    /**
     * Stored values read once in onCreate and used only to set the starting switch states; later
     * changes go straight to the preferences and do not update these fields.
     */
    private String vBootStart, vSleepMode, vWiFi, vMobileNetwork;
    /**
     * Shared by the Wi-Fi and mobile network listeners so the no-connection toast shows once per
     * offline stretch. For example, turning Wi-Fi on offline shows the toast and clears the flag;
     * turning mobile network on while still offline then shows nothing. The next time either
     * switch is turned on with a network available, the flag is set back to true.
     */
    private boolean isFirstClick = true;
    private Context mContext;
    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_fragment);
        // Crash reporting is set up before the rest of the screen is built.
        Fabric.with(this, new Crashlytics());
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.mipmap.ic_arrow_back);
        toolbar.setTitle("Settings");
        // The icon and title are set before the toolbar becomes the action bar, and a tap on its
        // navigation icon then arrives in onOptionsItemSelected as android.R.id.home.
        setSupportActionBar(toolbar);
        // Stores this screen's name under CLASSNAME each time the screen is created.
        SharedPreferenceUtil.writeString(this, "CLASSNAME", "SettingActivity");
        CyberProtection.sendFirebaseEvent(this,"Settings");
        mBootStart = (Switch) findViewById(R.id.boot_start);
        mSleepMode = (Switch) findViewById(R.id.sleep_mode);
        mWiFi = (Switch) findViewById(R.id.wi_fi);
        mMobileNetwork = (Switch) findViewById(R.id.mobile_network);
        // A missing key reads as the empty string, so a setting never saved counts as off, because
        // only the exact value "yes" turns a switch on.
        vBootStart = SharedPreferenceUtil.readString(this, "BOOTSTART", "");
        vSleepMode = SharedPreferenceUtil.readString(this, "SLEEPMODE", "");
        vWiFi = SharedPreferenceUtil.readString(this, "WIFI", "");
        vMobileNetwork = SharedPreferenceUtil.readString(this, "MOBILENETWORK", "");
        /*
         * Restore the saved state of each switch.
         */
        if (vBootStart.equals("yes")) {
            //Switch reads ON
            mBootStart.setChecked(true);
        } else {
            //Switch reads OFF
            mBootStart.setChecked(false);
        }

        if (vSleepMode.equals("yes")) {
            //Switch reads ON
            mSleepMode.setChecked(true);
        } else {
            //Switch reads OFF
            mSleepMode.setChecked(false);
        }

        if (vWiFi.equals("yes")) {
            //Switch reads ON
            mWiFi.setChecked(true);
        } else {
            //Switch reads OFF
            mWiFi.setChecked(false);
        }

        if (vMobileNetwork.equals("yes")) {
            //Switch reads ON
            mMobileNetwork.setChecked(true);
        } else {
            //Switch reads OFF
            mMobileNetwork.setChecked(false);
        }

        /*
         * Boot start switch
         */
        mBootStart.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The listener runs after the switch has changed, by a tap or by dragging its thumb,
                // so isChecked() gives the new state; the setChecked calls above run before any
                // listener is set and write nothing.
                if (mBootStart.isChecked()) {
                    SharedPreferenceUtil.writeString(SettingActivity.this, "BOOTSTART", "yes");
                    Bundle bundle = new Bundle();
                    bundle.putString("BootStart", "ON");
                    CyberProtection.sendFirebaseEvent(SettingActivity.this,"BootStartOn");
                } else {
                    SharedPreferenceUtil.writeString(SettingActivity.this, "BOOTSTART", "no");
                    Bundle bundle = new Bundle();
                    bundle.putString("BootStart", "OFF");
                    CyberProtection.sendFirebaseEvent(SettingActivity.this,"BootStartOff");
                }
            }
        });

        /*
         * Sleep mode switch
         */
        mSleepMode.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Sleep mode only stores its state; unlike the other switches it sends no
                // analytics event and does not check the network.
                if (mSleepMode.isChecked()) {
                    SharedPreferenceUtil.writeString(SettingActivity.this, "SLEEPMODE", "yes");

                } else {
                    SharedPreferenceUtil.writeString(SettingActivity.this, "SLEEPMODE", "no");
                }
            }
        });

        mWiFi.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (mWiFi.isChecked()) {
                    SharedPreferenceUtil.writeString(SettingActivity.this, "WIFI", "yes");
                    // The preference is already stored as "yes" before this check, so the switch
                    // stays on even when no network is found.
                    if (NetworkConnection.isNetworkAvailable(SettingActivity.this)) {
                        isFirstClick = true;
                        Intent i = new Intent(SettingActivity.this, NoUIActivity.class);
                        i.putExtra("connection", "wifi");
                        startActivity(i);
                    } else {
                        // Only the first offline attempt since the last successful start shows the
                        // toast; later offline attempts save the setting silently.
                        if (isFirstClick) {
                            isFirstClick = false;
                            Toast.makeText(SettingActivity.this, R.string.noInternetConnection, Toast.LENGTH_LONG).show();
                            isFirstClick = false;
                        }
                    }
                    // The analytics event is sent whether NoUIActivity was started or the device
                    // was offline.
                    CyberProtection.sendFirebaseEvent(SettingActivity.this,"Wifi On");
                } else {
                    SharedPreferenceUtil.writeString(SettingActivity.this, "WIFI", "no");
                    CyberProtection.sendFirebaseEvent(SettingActivity.this,"Wifi off");
                }
            }
        });

        mMobileNetwork.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (mMobileNetwork.isChecked()) {
                    SharedPreferenceUtil.writeString(SettingActivity.this, "MOBILENETWORK", "yes");
                    // Same flow as the Wi-Fi listener, but the extra passed to NoUIActivity is
                    // "mobilenetwork", and a success here also re-enables the toast for the Wi-Fi
                    // switch.
                    if (NetworkConnection.isNetworkAvailable(SettingActivity.this)) {
                        isFirstClick = true;
                        Intent i = new Intent(SettingActivity.this, NoUIActivity.class);
                        i.putExtra("connection", "mobilenetwork");
                        startActivity(i);
                    } else {
                        if (isFirstClick) {
                            isFirstClick = false;
                            Toast.makeText(SettingActivity.this, R.string.noInternetConnection, Toast.LENGTH_LONG).show();
                            isFirstClick = false;
                        }
                    }
                    CyberProtection.sendFirebaseEvent(SettingActivity.this,"Mobilenetwork on");
                } else {
                    // Turning the switch off only stores "no" and logs the event; nothing is
                    // started and isFirstClick is left unchanged.
                    SharedPreferenceUtil.writeString(SettingActivity.this, "MOBILENETWORK", "no");
                    CyberProtection.sendFirebaseEvent(SettingActivity.this,"Mobilenetwork off");
                }
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        switch (item.getItemId()) {
            // The toolbar's navigation arrow acts like the system back button.
            case android.R.id.home:

                onBackPressed();
                result = true;
                break;
            default:
                // Any other menu item is passed to the base class, and its return value says
                // whether the item was handled.
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;

    }

}
