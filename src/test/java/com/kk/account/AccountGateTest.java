/*
 * Drives the app's account gate through Robolectric's AccountManager shadow. setUp registers an
 * authenticator whose type is the app's package and resets AccountHelper's static typeChecked
 * flag, so each case checks the account type afresh. The cases then call the authenticator's
 * addAccount, run a CheckLoginHighTask subclass, and run a normal-priority
 * AccountAuthenticatedTask. The tasks run asynchronously, so results come back through
 * AtomicReferences set in their callbacks and are awaited with Idle.until.
 */
package com.kk.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AuthenticatorDescription;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import app.event.PageNames;

import com.app.Idle;
import com.app.task.CheckLoginHighTask;
import com.app.util.PreferenceStore;
import com.kk.activity.LoginActivityNew;
import com.kk.activity.SettingActivity;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's authenticator answers an add-account request with the login screen; a task
 * behind the login gate asks the account manager for an account when there is none and runs once
 * one exists; a normal-priority gate with neither account nor saved user fails without asking.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountGateTest {

    private Application app;
    private AccountManager accounts;
    private Activity host;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        accounts = AccountManager.get(app);
        // The manifest declares the authenticator (AccountAuthenticatorService); Robolectric doesn't
        // read it, so it is registered here and AccountHelper's once-per-process check is redone.
        shadowOf(accounts).addAuthenticator(new AuthenticatorDescription(app.getPackageName(), app.getPackageName(), 0, 0, 0, 0));
        // typeChecked is static, so the reflective reset passes null as the target; without it, a
        // check done in an earlier case would carry over into this one.
        Field checked = AccountHelper.class.getDeclaredField("typeChecked");
        checked.setAccessible(true);
        checked.setBoolean(null, false);
        // SettingActivity is the host, so the page history sent with an add-account request ends
        // with that screen's page name.
        host = Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    @Test
    public void addAccountAnswersWithTheLoginScreen() throws Exception {
        // Binding with the authenticator action must return a binder, or the account manager could
        // not reach the authenticator.
        assertNotNull(Robolectric.buildService(AccountAuthenticatorService.class).create().get()
                .onBind(new Intent(AccountManager.ACTION_AUTHENTICATOR_INTENT)));
        Bundle options = new Bundle();
        options.putString("_s_from_m_address_e_", "from-page");
        // Only the options bundle matters here: its from-page entry must be copied into the login
        // intent that comes back under KEY_INTENT.
        Bundle answer = new AccountAuthenticator(app).addAccount(null, app.getPackageName(), null, null, options);
        Intent login = answer.getParcelable(AccountManager.KEY_INTENT);
        assertEquals(LoginActivityNew.class.getName(), login.getComponent().getClassName());
        assertEquals("from-page", login.getStringExtra("_s_from_m_address_e_"));
    }

    @Test
    public void gatedTaskAsksForAnAccountAndRunsWithIt() {
        AtomicReference<String> ranWith = new AtomicReference<>();
        new CheckLoginHighTask(host) {
            @Override
            protected Void checkLogin(Account account) {
                ranWith.set(account.name);
                return null;
            }
        }.execute();
        // peekNextAddAccountOptions may throw while no request has been made yet, so a
        // RuntimeException counts as not yet and the poll goes on.
        Idle.until(() -> {
            try {
                return shadowOf(accounts).peekNextAddAccountOptions() != null;
            } catch (RuntimeException e) {
                return false;
            }
        }, 10000);
        // The last entry of the page history sent with the request is the host screen's page name.
        List<String> pages = shadowOf(accounts).peekNextAddAccountOptions().getStringArrayList("KEY_FROM_PAGE_HISTORY");
        assertEquals(PageNames.getPage(SettingActivity.class.getName()), pages.get(pages.size() - 1));
        // checkLogin has not run yet, because no account exists while the request is pending.
        assertNull(ranWith.get());

        // What the login screen leaves behind: the signed-in account.
        accounts.addAccountExplicitly(new Account("reader-1", app.getPackageName()), "pw", null);
        // Adding the account is what lets the pending task go on; the wait ends only once
        // checkLogin has received this account's name.
        Idle.until(() -> "reader-1".equals(ranWith.get()), 10000);
    }

    @Test
    public void normalGateWithoutAccountOrUserFails() {
        // Clearing the saved user leaves the gate with neither an account nor a user.
        PreferenceStore.setUserInfo(null);
        AtomicReference<Exception> failed = new AtomicReference<>();
        AtomicReference<Account> ranWith = new AtomicReference<>();
        new AccountAuthenticatedTask<Void>(host) {
            @Override
            protected Void runWithAccount(Account account) {
                ranWith.set(account);
                return null;
            }

            @Override
            public Priority getPriority() {
                return Priority.NORMAL;
            }

            @Override
            protected void onException(Exception e) {
                failed.set(e);
            }
        }.execute();
        // Waits for onException. Afterwards runWithAccount has not run and no add-account request
        // was made, unlike the high-priority gate above.
        Idle.until(() -> failed.get() != null, 10000);
        assertNull(ranWith.get());
        assertNull(shadowOf(accounts).peekNextAddAccountOptions());
    }
}
