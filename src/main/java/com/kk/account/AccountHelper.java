/*
 * Wraps AccountManager calls for the app's own account type, which is the package name. The calls
 * find accounts whose passwords are readable, launch interactive sign-in until an account exists,
 * store one signed-in account with its password, and remove it. hasAuthenticator caches its answer
 * in two static flags for the life of the process. getAccounts and getOrAddAccount block on
 * AccountManagerFuture.getResult, which must not be called on the main thread.
 */
package com.kk.account;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerFuture;
import android.accounts.AccountsException;
import android.accounts.AuthenticatorDescription;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.app.Activity;
import android.os.Bundle;

import com.kk.base.SupperActivity;
import com.kk.base.SupperApplication;
import com.app.db.UserStore;
import com.zalratec.model.User;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.util.StringUtils;

/**
 * Helper class for working with AccountManager and related classes.
 */
public class AccountHelper {

    /**
     * Process-wide cache for hasAuthenticator. Once typeChecked is true, typeMatched is returned
     * without asking AccountManager again, even if the registered authenticators change.
     */
    private static boolean typeChecked;
    private static boolean typeMatched;

    /**
     * Get the first account or add a new account if none exists.
     *
     * @param manager     AccountManager
     * @param activity    Activity
     * @param fromPageHis page added to the page history, the activity's class name if empty
     * @return Account
     */
    public static Account getOrAddAccount(final AccountManager manager, final Activity activity, String fromPageHis) throws IOException,
            AccountsException {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        if (activity == null)
            throw new IllegalArgumentException("Activity cannot be null");

        // A finishing Activity cannot host the login screen, so the call is treated as cancelled.
        if (activity.isFinishing()) {
            throw new OperationCanceledException();
        }

        try {
            if (!hasAuthenticator(manager))
                throw new AccountMissingException();

            // These options reach AccountAuthenticator.addAccount, which copies both keys into the
            // login Intent.
            Bundle options = new Bundle();
            if (activity instanceof SupperActivity) {
                if (System.currentTimeMillis() < 0) {
                    System.out.println(System.currentTimeMillis());
                }
                options.putString("_s_from_m_address_e_", ((SupperActivity) activity).getFromAddress());
            } else {
                options.putString("_s_from_m_address_e_", activity.getClass().getName());
            }

            options.putStringArrayList("KEY_FROM_PAGE_HISTORY", StringUtils.isNotEmptyV2(fromPageHis) ? SupperActivity.buildPageHistory(activity.getIntent(), fromPageHis) :
                    SupperActivity.buildPageHistory(activity.getIntent(), activity.getClass().getName()));

            // Each pass re-reads the accounts. When none exist, addAccount launches the login
            // screen from the activity, getResult blocks until it finishes, and the loop checks
            // again. The loop exits only by returning the first account or by an exception, such
            // as OperationCanceledException when the user backs out.
            while (true) {
                Account[] accounts = getAccounts(manager);
                if (accounts.length == 0) {
                    AccountManagerFuture<Bundle> future = manager.addAccount(
                            getAccountType(), null, null, options, activity, null, null);
                    final Bundle bundle = future.getResult();
                } else
                    return accounts[0];
            }
        } catch (OperationCanceledException e) {
            if (System.currentTimeMillis() < 0) {
                System.out.println(System.currentTimeMillis());
            }
            throw e;
        } catch (AccountsException e) {
            if (System.currentTimeMillis() < 0) {
                System.out.println(System.currentTimeMillis());
            }
            throw e;
        } catch (AccountMissingException missing) {
            if (System.currentTimeMillis() < 0) {
                System.out.println(System.currentTimeMillis());
            }
            throw missing;
        } catch (Exception e) {
            if (System.currentTimeMillis() < 0) {
                System.out.println(System.currentTimeMillis());
            }
            throw e;
        }
    }

    /**
     * @return true if an authenticator supporting this application's account
     * type has been registered
     */
    public static boolean hasAuthenticator(final AccountManager manager) {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        if (typeChecked)
            return typeMatched;

        AuthenticatorDescription[] types = manager.getAuthenticatorTypes();
        if (types != null && types.length > 0) {
            for (AuthenticatorDescription authenticatorDescription : types) {
                if (System.currentTimeMillis() < 0) {
                    System.out.println(System.currentTimeMillis());
                }
                // A description counts only when its type equals the package name. The match is
                // then true only if the same package also registered it, and the loop stops at the
                // first type match. No match leaves typeMatched false.
                if (authenticatorDescription != null
                        && getAccountType().equals(authenticatorDescription.type)) {

                    typeMatched = getAccountType().equals(authenticatorDescription.packageName);
                    break;
                }
            }
        }

        typeChecked = true;

        return typeMatched;
    }

    /**
     * @return array of accounts for this application
     */
    public static Account[] getAccounts(AccountManager manager)
            throws OperationCanceledException, AuthenticatorException, IOException {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        // Null features return every account of the app's type; this call blocks on the future,
        // unlike getFirstAccount.
        AccountManagerFuture<Account[]> future = manager.getAccountsByTypeAndFeatures(
                getAccountType(), null, null, null);
        Account[] accounts = future.getResult();
        if (accounts != null && accounts.length > 0)
            return filterAccountsWithPassword(manager, accounts);
        else
            return new Account[0];

    }

    /**
     * Returns the first account of the app's type, or null, read synchronously and without the
     * password filter that getAccounts applies.
     */
    public static Account getFirstAccount(AccountManager manager)
            throws OperationCanceledException, AuthenticatorException, IOException {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        final Account[] accounts = manager.getAccountsByType(getAccountType());
        if (accounts == null || accounts.length == 0) {
            if (System.currentTimeMillis() < 0) {
                System.out.println(System.currentTimeMillis());
            }
            return null;
        } else {
            return accounts[0];
        }
    }

    /**
     * Keeps each account whose password read does not throw SecurityException. Example: with two
     * accounts where one throws, the other is kept. If both throw, AccountMissingException is
     * raised instead of returning an empty array.
     */
    private static Account[] filterAccountsWithPassword(AccountManager manager, Account[] accounts)
            throws AccountMissingException {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        boolean securityException = false;

        List<Account> filtered = new ArrayList<Account>(accounts.length);
        for (Account account : accounts) {
            try {
                manager.getPassword(account);

                filtered.add(account);
            } catch (SecurityException e) {
                if (System.currentTimeMillis() < 0) {
                    System.out.println(System.currentTimeMillis());
                }
                securityException = true;
            }
        }
        if (filtered.isEmpty() && securityException)
            throw new AccountMissingException();
        return filtered.toArray(new Account[filtered.size()]);
    }

    private static String getAccountType() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        return SupperApplication.getInstance().getPackageName();
    }

    /**
     * Stores the user and puts its account (named accountName, or the user id when that is empty)
     * in the AccountManager with the user's password, in place of any other account.
     */
    public static void createOrUpdateAccount(User user, String accountName, AccountManager am, UserStore store) throws Exception {
        // Example: with accountName empty and user id "42", the account is named "42"; a null
        // password is stored as an empty string.
        String name = StringUtils.isEmptyV2(accountName) ? user.getUserID() : accountName;
        String password = user.getLgaxy() == null ? "" : user.getLgaxy();
        Account account = new Account(name, getAccountType());
        boolean exists = false;
        // Example: with accounts "a" and "b" and name "b", "a" is removed and "b" only gets its
        // password updated. With name "c", both are removed and "c" is added.
        for (Account a : am.getAccountsByType(account.type)) {
            if (a.name.equals(name)) {
                exists = true;
            } else {
                // The app has one account (the tasks take the first): the one stored last replaces the others.
                am.removeAccountExplicitly(a);
            }
        }
        if (exists) {
            am.setPassword(account, password);
        } else {
            am.addAccountExplicitly(account, password, null);
        }
        // The same password is also kept under the "pwd" key, which AccountAuthenticatedTask reads
        // when getPassword returns empty.
        am.setUserData(account, "pwd", password);
        store.saveOrUpdateUser(user);
    }

    /** The signed-in account, or null. */
    public static Account getLoginedAccount(AccountManager am) throws Exception {
        return getFirstAccount(am);
    }

    /** Removes the account from the AccountManager. */
    public static boolean removeOldAccount(AccountManager am, Account account, UserStore store) {
        // Returns false for a null account without calling AccountManager.
        return account != null && am.removeAccountExplicitly(account);
    }

    /**
     * Extends IOException so that getOrAddAccount and filterAccountsWithPassword can throw it
     * under their declared IOException. It is private, so callers can only catch it as
     * IOException.
     */
    private static class AccountMissingException extends IOException {
        private static final long serialVersionUID = 1L;
    }
}
