/*
 * Stand-in for strongSwan's VPN engine service (a VPN engine needs a device; no registry serves
 * it). It holds the connection state and tells its listeners of each change. Connecting needs a
 * gateway and credentials, else the state stays DISABLED; the tunnel itself is not built, so the
 * state moves from CONNECTING to CONNECTED, and from DISCONNECTING to DISABLED, on the main
 * thread's next turn.
 */
package org.strongswan.android.logic;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class VpnStateService extends Service {

    public enum State {
        DISABLED, CONNECTING, CONNECTED, DISCONNECTING
    }

    public interface VpnStateListener {
        void stateChanged();
    }

    public class LocalBinder extends Binder {
        public VpnStateService getService() {
            return VpnStateService.this;
        }
    }

    private final IBinder binder = new LocalBinder();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<VpnStateListener> listeners = new ArrayList<>();
    private State state = State.DISABLED;

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public void registerListener(VpnStateListener listener) {
        listeners.add(listener);
    }

    public void unregisterListener(VpnStateListener listener) {
        listeners.remove(listener);
    }

    public State getState() {
        return state;
    }

    /**
     * Starts a connection to the gateway; without a gateway, certificate or credentials the state
     * stays as it is.
     */
    public void connect(String gateway, String certificate, String username, String password) {
        if (!TextUtils.isEmpty(gateway) && !TextUtils.isEmpty(certificate)
                && !TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)) {
            // Credentials only need to be non-empty and no tunnel is built; strongSwan sets up the
            // tunnel with the gateway before reaching CONNECTED.
            moveTo(State.CONNECTING, State.CONNECTED);
        }
    }

    public void disconnect() {
        if (state != State.DISABLED) {
            moveTo(State.DISCONNECTING, State.DISABLED);
        }
    }

    private void moveTo(State now, final State next) {
        setState(now);
        handler.post(new Runnable() {
            @Override
            public void run() {
                setState(next);
            }
        });
    }

    private void setState(State newState) {
        state = newState;
        for (VpnStateListener listener : new ArrayList<>(listeners)) {
            listener.stateChanged();
        }
    }
}
