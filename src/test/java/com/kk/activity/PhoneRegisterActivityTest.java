/*
 * Walks phone registration and then password reset, reading each screen's hints and results
 * through Robolectric shadows. The SMS code is recomputed locally by smsCode from the phone
 * number, so the test can enter a wrong code first and the right one second on the same screen.
 * The password screen is then opened directly with the same number and computed code.
 */
package com.kk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.widget.EditText;

import com.app.Idle;
import com.app.R;
import com.app.ViewText;
import com.app.task.BindAccountTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.util.Md5Util;

/** Phone registration: a wrong code is refused, the right one registers; the password screen then resets it. */
@RunWith(RobolectricTestRunner.class)
public class PhoneRegisterActivityTest {

    /** The code the backend stand-in "sends" by SMS (see stubs.server.Routes.smsCode). */
    static String smsCode(String tel) {
        // Takes the MD5 of "sms-" plus the number, keeps only its digits, pads with six zeros and
        // cuts to six characters, so the result is six digits even when the hash holds fewer; e.g.
        // if the digits were "12", "12000000" gives "120000".
        return (Md5Util.toMd5("sms-" + tel).replaceAll("[^0-9]", "") + "000000").substring(0, 6);
    }

    @Test
    public void registerThenResetPassword() {
        Application app = RuntimeEnvironment.getApplication();
        String tel = "13800138000";
        PhoneRegisterActivity reg = Robolectric.buildActivity(PhoneRegisterActivity.class, PhoneRegisterActivity.newIntent(app)).setup().get();
        // Each input and button says what it is for.
        assertEquals("请输入手机号", ((EditText) reg.findViewById(R.id.act_phone_reg_username)).getHint().toString());
        assertEquals("请输入密码", ((EditText) reg.findViewById(R.id.act_phone_reg_password)).getHint().toString());
        assertEquals("请输入短信验证码", ((EditText) reg.findViewById(R.id.act_phone_reg_et_authcode)).getHint().toString());
        assertTrue(ViewText.shows(reg, "获取验证码") && ViewText.shows(reg, "注册"));
        // The code request (RemoteApi.sendValidCode) signs with a key from the native library, absent on this host.
        ((EditText) reg.findViewById(R.id.act_phone_reg_username)).setText(tel);

        ((EditText) reg.findViewById(R.id.act_phone_reg_password)).setText("secret1");
        ((EditText) reg.findViewById(R.id.act_phone_reg_et_authcode)).setText("000000".equals(smsCode(tel)) ? "111111" : "000000");
        reg.findViewById(R.id.act_phone_reg_register).performClick();
        // A fixed wait gives the refused request time to come back; the screen must still be open
        // afterward.
        Idle.forMs(1500);
        assertFalse(reg.isFinishing());

        ((EditText) reg.findViewById(R.id.act_phone_reg_et_authcode)).setText(smsCode(tel));
        reg.findViewById(R.id.act_phone_reg_register).performClick();
        // With the right code, registration ends by finishing the activity with a result.
        Idle.until(reg::isFinishing, 10000);
        assertEquals(Activity.RESULT_OK, shadowOf(reg).getResultCode());
        // The result hands back the phone number as "uid" and the typed password as "pwd".
        assertEquals(tel, shadowOf(reg).getResultIntent().getStringExtra("uid"));
        assertEquals("secret1", shadowOf(reg).getResultIntent().getStringExtra("pwd"));

        NewPwdWritActivity pwd = Robolectric.buildActivity(NewPwdWritActivity.class,
                NewPwdWritActivity.newIntent(app, BindAccountTask.BindMode.Set, tel, smsCode(tel))).setup().get();
        assertEquals("请输入新密码", ((EditText) pwd.findViewById(R.id.edi_act_newpwd_writ_input)).getHint().toString());
        ((EditText) pwd.findViewById(R.id.edi_act_newpwd_writ_input)).setText("secret2");
        ((EditText) pwd.findViewById(R.id.edi_act_newpwd_writ_inputrepeat)).setText("secret2");
        // Both fields hold the same new password; the button is checked enabled before it is
        // clicked.
        assertTrue(pwd.findViewById(R.id.bt_act_newpwd_writ_complete).isEnabled());
        pwd.findViewById(R.id.bt_act_newpwd_writ_complete).performClick();
        Idle.until(pwd::isFinishing, 10000);
        // Success shows both as a toast and as a RESULT_OK result.
        assertEquals("重置密码成功!", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(pwd).getResultCode());
    }
}
