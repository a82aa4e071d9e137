package com.app;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.accounts.AuthenticatorDescription;
import android.content.Context;

import com.app.task.SignInTask;
import com.app.util.PreferenceStore;
import com.kk.account.AccountHelper;
import com.zalratec.model.User;

import app.api.RemoteApi;
import app.util.Md5Util;

import java.lang.reflect.Field;

/**
 * Test support: the guest account the main screen creates at start (SignInTask with no name), and
 * a signed-in account for what a guest may not do.
 */
public final class Guest {
    private Guest() {
    }

    public static User login(Context context) {
        allowAccounts(context);
        // The guest's account is looked for (not the stored user, whose store may outlive a test).
        AccountManager accounts = AccountManager.get(context);
        if (accounts.getAccountsByType(context.getPackageName()).length == 0) {
            // Waited for to its end, so that nothing it stores comes after the caller's own changes.
            boolean[] done = {false};
            new SignInTask(context, "", "", "createTempUserBySelf") {
                @Override
                protected void onFinally() throws RuntimeException {
                    super.onFinally();
                    done[0] = true;
                }
            }.execute();
            Idle.until(() -> done[0] && accounts.getAccountsByType(context.getPackageName()).length > 0
                    && PreferenceStore.getUserInfo() != null, 15000);
        }
        return PreferenceStore.getUserInfo();
    }

    /**
     * A signed-in account (not a temporary one, as the guest is): a new phone account, registered
     * with the code the backend replacement "sends" by SMS, signed in with its phone and password.
     */
    public static User account(Context context) {
        login(context); // the guest signs in by phone, as in the app: no guest sign-in comes after it
        String tel = String.format("139%08d", System.nanoTime() % 100000000L);
        try {
            RemoteApi.getInstance().registerByTel(tel, "secret1",
                    (Md5Util.toMd5("sms-" + tel).replaceAll("[^0-9]", "") + "000000").substring(0, 6));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        new SignInTask(context, tel, "secret1", "test").execute();
        Idle.until(() -> PreferenceStore.getUserInfo() != null && ("p" + tel).equals(PreferenceStore.getUserInfo().getUserID())
                && AccountManager.get(context).getAccountsByType(context.getPackageName()).length > 0, 15000);
        return PreferenceStore.getUserInfo();
    }

    public static void allowAccounts(Context context) {
        // The manifest's AccountAuthenticatorService declares the account type; Robolectric doesn't
        // read it, so it is registered here, and AccountHelper's once-per-process check is redone.
        shadowOf(AccountManager.get(context)).addAuthenticator(
                new AuthenticatorDescription(context.getPackageName(), context.getPackageName(), 0, 0, 0, 0));
        try {
            Field checked = AccountHelper.class.getDeclaredField("typeChecked");
            checked.setAccessible(true);
            checked.setBoolean(null, false);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
