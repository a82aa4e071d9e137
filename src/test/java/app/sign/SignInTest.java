package app.sign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.graphics.PixelFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.Guest;
import com.app.Idle;
import com.app.R;
import com.app.ViewText;
import com.kk.activity.SignDetailActivity;
import com.zalratec.model.SignInStatus;
import com.zalratec.model.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.api.RemoteApi;

/** Daily sign-in on the sign page: today is recorded once, a second sign-in the same day is refused. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    @Test
    public void signsTodayOnce() throws Exception {
        User user = Guest.login(RuntimeEnvironment.getApplication());
        SignDetailActivity page = Robolectric.buildActivity(SignDetailActivity.class).setup().get();
        TextView button = page.findViewById(R.id.sign_submit);
        Idle.until(() -> "今日签到".contentEquals(button.getText()), 15000);

        button.performClick();
        Idle.until(() -> !"今日签到".contentEquals(button.getText()) && !"请稍候...".contentEquals(button.getText()), 15000);
        SignInStatus status = (SignInStatus) new RemoteApi().findSignDetails(user.getUserID()).getReturnJSON();
        assertTrue(status.isSignToday());
        assertEquals(1, status.getSignDetails().size());
        ViewText.shows(page, ""); // the award popup over the page says which number is coupons, which beans
        for (int id : new int[] {R.id.sign_award_coupon_number, R.id.sign_award_bean_number}) {
            View number = page.findViewById(id), row = (View) number.getParent();
            assertTrue(number.isShown() && number.getWidth() > 0
                    && ViewText.find(row, id == R.id.sign_award_bean_number ? "金豆" : "代金券") != null);
        }
        // The popup is opaque over the page, and its six recommended books are drawn as rows.
        View popup = (View) page.findViewById(R.id.sign_award_content).getParent().getParent();
        assertEquals(PixelFormat.OPAQUE, popup.getBackground().getOpacity());
        ViewGroup books = page.findViewById(R.id.sign_award_recommend_recycler);
        Idle.until(() -> books.getChildCount() == 6 && books.getChildAt(5).getHeight() > 0, 5000);

        // The bar no longer offers signing (its tag is no longer 0), and the server refuses a second sign-in.
        assertNotEquals(0, button.getTag());
        try {
            new RemoteApi().sign(user.getUserID());
            fail("second sign-in accepted");
        } catch (Exception expected) {
            assertTrue(expected.getMessage(), expected.getMessage().contains("今日已签到"));
        }
    }
}
