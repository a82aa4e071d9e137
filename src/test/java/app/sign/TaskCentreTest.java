package app.sign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.app.Guest;
import com.app.Idle;
import com.app.R;
import com.app.ViewText;
import com.app.util.PreferenceStore;
import com.kk.activity.BookDetailsActivityV2;
import com.kk.activity.MyGoldBeansActivity;
import com.kk.activity.MyVouchersActivity;
import com.kk.activity.SignDetailActivity;
import com.kk.divider.WrapRecyclerView;
import com.zalratec.model.SignInStatus;
import com.zalratec.model.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.time.LocalDate;

import app.api.RemoteApi;
import app.util.JsonUtil;

/** The sign page's task centre (entrances, activity, task rows, cards) and the repair of missed days. */
@RunWith(RobolectricTestRunner.class)
public class TaskCentreTest {

    @Test
    public void showsTheTaskCentreAndItsRowsGoWhereTheCodeSends() {
        Application app = RuntimeEnvironment.getApplication();
        Guest.login(app);
        SignDetailActivity page = Robolectric.buildActivity(SignDetailActivity.class).setup().get();
        View root = page.getWindow().getDecorView();
        WrapRecyclerView list = (WrapRecyclerView) ((PtrFrameLayout) page.findViewById(R.id.act_sign_detail_ptr)).getContentView();
        Idle.until(() -> ViewText.find(root, "今日活动") != null, 15000);
        while (shadowOf(app).getNextStartedActivity() != null) {
            // drops what earlier tests started
        }
        // The vouchers entrance opens my vouchers; the "邀请好友" task (welfare 1) opens my gold beans.
        ((View) ViewText.find(root, "我的代金券").getParent()).performClick();
        assertEquals(MyVouchersActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertNotNull(scrollTo(list, "做任务 领福利"));
        ((View) scrollTo(list, "每邀请 1 位好友注册").getParent().getParent()).performClick();
        assertEquals(MyGoldBeansActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // Below "更多精彩" come the books as cards, each opening its book; the server's end of the list ends them.
        View more = (View) scrollTo(list, "更多精彩").getParent();
        list.scrollToPosition(list.getChildAdapterPosition(more) + 1);
        Idle.forMs(100);
        View card = list.getLayoutManager().findViewByPosition(list.getChildAdapterPosition(more) + 1);
        assertNotEquals("", ((TextView) card.findViewById(R.id.item_sign_detail_card_list_title)).getText().toString());
        card.performClick();
        Intent book = shadowOf(app).getNextStartedActivity();
        assertEquals(BookDetailsActivityV2.class.getName(), book.getComponent().getClassName());
        assertNotNull(book.getStringExtra("bookId"));
        assertNotNull(scrollTo(list, "没有更多啦～"));
    }

    /** Scrolls the list (headers, rows, footers) item by item until a shown text contains the given one. */
    private static TextView scrollTo(WrapRecyclerView list, String text) {
        for (int i = 0; i < list.getHeaderViewCount() + list.getAdapter().getItemCount() + list.getFooterViewCount(); i++) {
            list.scrollToPosition(i);
            Idle.forMs(50);
            TextView found = ViewText.find(list, text);
            if (found != null) {
                return found;
            }
        }
        throw new AssertionError("not shown: " + text);
    }

    @Test
    public void missedDaysOfTheWeekAreRepairedAtTheCodesPrice() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        User guest = Guest.login(app);
        // Another user signs today: the shared guest stays unsigned for the sign-in tests.
        User other = JsonUtil.getGson().fromJson(JsonUtil.getGson().toJson(guest), User.class);
        other.setUserID(guest.getUserID() + "r");
        PreferenceStore.setUserInfo(other);
        try {
            new RemoteApi().sign(other.getUserID());
            SignDetailActivity page = Robolectric.buildActivity(SignDetailActivity.class).setup().get();
            TextView bar = page.findViewById(R.id.sign_submit);
            // Every day of this week before today is missed; Monday has none to repair.
            int missed = LocalDate.now().getDayOfWeek().getValue() - 1;
            String offer = missed == 0 ? "今日已签" : "补签" + missed + "天";
            Idle.until(() -> offer.contentEquals(bar.getText()), 15000);
            if (missed == 0) {
                return;
            }
            bar.performClick();
            View root = page.getWindow().getDecorView();
            assertEquals("本周可补签" + missed + "天", ((TextView) root.findViewById(R.id.sign_repair_tip01)).getText().toString());
            // One day is waived; the others cost the configured gold each, which a guest doesn't have.
            int cost = PreferenceStore.getUmengConfig().getRepairGold() * (missed - 1);
            TextView submit = root.findViewById(R.id.sign_repair_submit);
            assertEquals(cost == 0 ? "免费补签" : cost + " 金币补签", submit.getText().toString());
            submit.performClick();
            if (cost == 0) {
                Idle.until(() -> "今日已签".contentEquals(bar.getText()), 15000);
            } else {
                Idle.until(() -> {
                    Dialog dialog = ShadowDialog.getLatestDialog();
                    return dialog != null && dialog.isShowing() && ViewText.find(dialog.getWindow().getDecorView(), "余额不足，去充值") != null;
                }, 5000);
                ShadowDialog.getLatestDialog().dismiss();
            }
            SignInStatus status = (SignInStatus) new RemoteApi().findSignDetails(other.getUserID()).getReturnJSON();
            assertEquals(cost == 0 ? 2 : 1, status.getSignDetails().size());
        } finally {
            PreferenceStore.setUserInfo(guest);
        }
    }
}
