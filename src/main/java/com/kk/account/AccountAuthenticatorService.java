/*
 * Hands the account authenticator's binder to the system. onBind returns it only for the
 * authenticator action and null otherwise. Each service instance creates one AccountAuthenticator
 * lazily and reuses it on later binds.
 */
package com.kk.account;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class AccountAuthenticatorService extends Service {

    private AccountAuthenticator authenticator = null;

    @Override
    public IBinder onBind(Intent intent) {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        IBinder ret = null;
        if (intent.getAction().equals(android.accounts.AccountManager.ACTION_AUTHENTICATOR_INTENT))
            ret = getAuthenticator().getIBinder();
        return ret;
    }

    private AccountAuthenticator getAuthenticator() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        if (authenticator == null)
            authenticator = new AccountAuthenticator(this);
        return authenticator;
    }

}
