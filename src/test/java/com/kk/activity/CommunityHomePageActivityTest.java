package com.kk.activity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.aa.sdk.ui.adapter.ListItem2;
import com.app.Guest;
import com.app.Idle;
import com.app.R;
import com.app.ViewText;
import com.kk.base.NewRecyclerViewAdapter;
import com.kk.divider.WrapRecyclerView;
import com.kk.fragment.CommunityHomePageFragmentAll;
import com.zalratec.model.Post2;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Community home: the pinned posts of the server's data, the feed of readers' posts, and the unread dot once
 *  another reader replied to the user's comment. */
@RunWith(RobolectricTestRunner.class)
public class CommunityHomePageActivityTest {

    @Test
    public void topAreaFeedAndUnreadDot() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Guest.login(app);
        MessageCenterActivityTest.replyToOwnComment(app);
        CommunityHomePageActivity page = Robolectric.buildActivity(CommunityHomePageActivity.class,
                CommunityHomePageActivity.newIntent(app)).setup().get();
        // The "all" feed, newest first: readers' newer posts may stand above these, scrolled to as the reader does.
        for (String text : new String[] {"期待主角出镇之后的故事", "铸剑那段写得真好"}) {
            Idle.until(() -> at(page, text) >= 0, 15000);
            feed(page).scrollToPosition(feed(page).getHeaderViewCount() + at(page, text));
            Idle.until(() -> ViewText.find(page.getWindow().getDecorView(), text) != null, 15000);
        }
        assertNotNull(ViewText.find(page.getWindow().getDecorView(), "【置顶】社区公约：友善交流，不剧透结局"));
        // Above the feed, the three entrances in a row and the topic under them.
        ViewText.shows(page, "");
        View nav = page.findViewById(R.id.header_community_hp_nav_recycle), topics = page.findViewById(R.id.header_community_hp_post_recycle);
        for (View shown : new View[] {ViewText.find(nav, "书荒互助"), ViewText.find(nav, "精选书单"), ViewText.find(nav, "精彩书评"),
                ViewText.find(topics, "下雨天读什么")}) {
            assertTrue(shown != null && shown.isShown() && shown.getWidth() > 0 && shown.getHeight() > 0);
        }
        TextView title = page.findViewById(R.id.main_tab_bar_layout_title); // the top bar names the page
        assertTrue(title.isShown() && title.getWidth() > 0 && "社区".contentEquals(title.getText()));
        Idle.until(() -> page.findViewById(R.id.main_tab_bar_layout_right_point).getVisibility() == View.VISIBLE, 10000);
    }

    private static WrapRecyclerView feed(CommunityHomePageActivity page) {
        for (Fragment f : page.getSupportFragmentManager().getFragments()) {
            if (f.getClass() == CommunityHomePageFragmentAll.class && f.getView() != null) { // not its subclass, the essence tab
                return f.getView().findViewById(R.id.id_chp_child_recycle_view);
            }
        }
        return null;
    }

    private static int at(CommunityHomePageActivity page, String text) {
        List<ListItem2> items = feed(page) == null ? new ArrayList<>() : ((NewRecyclerViewAdapter) feed(page).getAdapter()).getItems();
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getData() instanceof Post2 && ((Post2) items.get(i).getData()).getTitle().contains(text)) {
                return i;
            }
        }
        return -1;
    }
}
