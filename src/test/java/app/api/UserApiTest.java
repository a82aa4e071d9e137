/*
 * Logs in through the UserApi singleton: an empty name and password give a guest whose id repeats
 * on a second call, and refused logins come back as exception messages. failure is package-visible
 * and serves the other API tests as well.
 */
package app.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import com.zalratec.model.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Logging in against the backend: the guest login the app makes at start, and refused logins. */
@RunWith(RobolectricTestRunner.class)
public class UserApiTest {

    @Test
    public void guestLoginWithEmptyNameGivesAUser() throws Exception {
        User user = UserApi.getInstance().loginByPassword("", "", "CreateTmpUserTask-test");
        assertFalse(user.getUserID().isEmpty());
        assertEquals("the same device gets the same guest", user.getUserID(),
                UserApi.getInstance().loginByPassword("", "", "again").getUserID());
    }

    @Test
    public void refusedLoginsReachTheCallerByResultType() throws Exception {
        assertEquals("无效的用户名", failure(() -> UserApi.getInstance().loginByPassword("nobody", "x", "t")));
        assertEquals("登录失败", failure(() -> UserApi.getInstance().loginByOther("fb1", "n", "", "", "t")));
    }

    interface Call {
        Object run() throws Exception;
    }

    /**
     * Returns the message of whatever the call throws. If the call returns normally, fail throws,
     * so the null return is never reached.
     */
    static String failure(Call call) {
        try {
            call.run();
        } catch (Exception e) {
            return e.getMessage();
        }
        fail("no exception");
        return null;
    }
}
