/*
 * Serves as Android's AccountManager authenticator for an account type equal to the package name.
 * Adding an account or updating credentials returns an Intent that opens the login activity and
 * carries the caller's response object, so the login screen completes the request. getAuthToken
 * issues a token only when the account has a stored password and otherwise also routes to login.
 * The remaining operations return fixed answers.
 */
package com.kk.account;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.accounts.NetworkErrorException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.aa.sdk.core.Logger;
import com.kk.activity.LoginActivityNew;
import com.kk.base.SupperApplication;

public class AccountAuthenticator extends AbstractAccountAuthenticator implements AccountTypeProvider {

    private static final String TAG = AccountAuthenticator.class.getSimpleName();

    private Context context = null;

    public AccountAuthenticator(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * The option keys copied here are the ones getOrAddAccount puts in, so the login activity
     * receives the caller's address and page history. Absent keys leave those extras unset.
     */
    @Override
    public Bundle addAccount(AccountAuthenticatorResponse response, String accountType, String authTokenType,
                             String[] requiredFeatures, Bundle options) throws NetworkErrorException {
        Logger.d(TAG, "addAccount()");
        final Intent intent = new Intent(context, LoginActivityNew.class);
        intent.putExtra("authtokenType", authTokenType);
        intent.putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, response);
        if (options != null && options.containsKey("_s_from_m_address_e_"))
            intent.putExtra("_s_from_m_address_e_", options.getString("_s_from_m_address_e_"));
        if (options != null && options.containsKey("KEY_FROM_PAGE_HISTORY"))
            intent.putStringArrayListExtra("KEY_FROM_PAGE_HISTORY", options.getStringArrayList("KEY_FROM_PAGE_HISTORY"));

        final Bundle bundle = new Bundle();
        bundle.putParcelable(AccountManager.KEY_INTENT, intent);
        return bundle;
    }

    /**
     * For any token type other than the account type, it returns an empty Bundle. Otherwise a
     * missing password yields a login Intent, and a present one yields fetchToken()'s value with
     * the name and type. The password is then cleared, so the next request for the same account is
     * sent to login.
     */
    @Override
    public Bundle getAuthToken(AccountAuthenticatorResponse response, Account account, String authTokenType,
                               Bundle options) throws NetworkErrorException {
        Logger.d(TAG, "getAuthToken()");

        final Bundle result = new Bundle();
        if (!getAccountType().equals(authTokenType))
            return result;

        final AccountManager accountManager = AccountManager.get(context.getApplicationContext());
        String password = accountManager.getPassword(account);
        if (TextUtils.isEmpty(password)) {
            final Intent intent = createLoginIntent(response);
            result.putParcelable(AccountManager.KEY_INTENT, intent);
            return result;
        }

        String authToken = null;
        // Any exception here is rethrown as NetworkErrorException, which AccountManager reports to
        // the requester as a network error.
        try {
            authToken = fetchToken();
        } catch (Exception e) {
            if (System.currentTimeMillis() < 0) {
                System.out.println(System.currentTimeMillis());
            }
            Logger.e(TAG, "Authorization retrieval failed", e);
            throw new NetworkErrorException(e);
        }

        if (authToken == null || TextUtils.isEmpty(authToken)) {
            final Intent intent = createLoginIntent(response);
            result.putParcelable(AccountManager.KEY_INTENT, intent);
            return result;
        }

        result.putString(AccountManager.KEY_ACCOUNT_NAME, account.name);
        result.putString(AccountManager.KEY_ACCOUNT_TYPE, getAccountType());
        result.putString(AccountManager.KEY_AUTHTOKEN, authToken);
        accountManager.clearPassword(account);
        return result;
    }

    @Override
    public String getAuthTokenLabel(String authTokenType) {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        return getAccountType().equals(authTokenType) ? getAccountType() : null;
    }

    /**
     * Builds the same login Intent as addAccount, prefilled with the account name when that name
     * is non-empty.
     */
    @Override
    public Bundle updateCredentials(AccountAuthenticatorResponse response, Account account, String authTokenType,
                                    Bundle options) throws NetworkErrorException {
        final Intent intent = new Intent(context, LoginActivityNew.class);
        intent.putExtra("authtokenType", authTokenType);
        intent.putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, response);
        if (!TextUtils.isEmpty(account.name))
            intent.putExtra("user_name", account.name);
        final Bundle bundle = new Bundle();
        bundle.putParcelable(AccountManager.KEY_INTENT, intent);
        return bundle;
    }

    /**
     * No feature is ever reported as supported, so lookups that name features find no account of
     * this type. getAccounts passes null features and is unaffected.
     */
    @Override
    public Bundle hasFeatures(AccountAuthenticatorResponse response, Account account, String[] features)
            throws NetworkErrorException {
        final Bundle result = new Bundle();
        result.putBoolean(AccountManager.KEY_BOOLEAN_RESULT, false);
        return result;
    }

    @Override
    public Bundle editProperties(AccountAuthenticatorResponse response, String accountType) {
        return null;
    }

    @Override
    public Bundle confirmCredentials(AccountAuthenticatorResponse response, Account account, Bundle options)
            throws NetworkErrorException {
        return null;
    }

    /**
     * Removal through AccountManager is always allowed.
     */
    @Override
    public Bundle getAccountRemovalAllowed(AccountAuthenticatorResponse response, Account account) {
        final Bundle result = new Bundle();
        result.putBoolean(AccountManager.KEY_BOOLEAN_RESULT, true);
        return result;
    }

    /**
     * The token type is set to the account type, the only type getAuthToken accepts.
     */
    private Intent createLoginIntent(AccountAuthenticatorResponse response) {
        final Intent intent = new Intent(context, LoginActivityNew.class);
        intent.putExtra("authtokenType", getAccountType());
        intent.putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, response);
        return intent;
    }

    // 返回固定的authToken
    private String fetchToken() throws Exception {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        return "HelloServer";
    }

    /**
     * Returns the package name, the same value AccountHelper uses, so the accounts it queries are
     * the ones this authenticator serves.
     */
    @Override
    public String getAccountType() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        return SupperApplication.getInstance().getPackageName();
    }
}
