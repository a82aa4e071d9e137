package com.kk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.app.Guest;
import com.app.Idle;
import com.app.R;
import com.app.ViewText;
import com.kk.base.NewRecyclerViewAdapter;
import com.zalratec.model.BookSection3;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * VIP zone: a user without VIP gets the "not VIP" header, whose open button leads to the VIP purchase screen;
 * each section comes once; the VIP catalogue lists a category's books and the VIP search finds a title.
 */
@RunWith(RobolectricTestRunner.class)
public class VipZoneTest {

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi") // a 1080x1920 screen, whose width sets the cards' columns
    public void nonVipIsOfferedVip() {
        Application app = RuntimeEnvironment.getApplication();
        Guest.login(app);
        VIPZoneActivity page = Robolectric.buildActivity(VIPZoneActivity.class, VIPZoneActivity.createIntent(app)).setup().get();
        Idle.until(() -> ViewText.find(page.getWindow().getDecorView(), "你还不是VIP哦") != null, 10000);
        // The header lists the four VIP privileges, the last one whole.
        RecyclerView privileges = page.findViewById(R.id.header_vip_zone_no_open_recycler);
        ViewText.shows(page, "");
        assertTrue(privileges.getChildCount() == 4 && privileges.getChildAt(3).getBottom() <= privileges.getHeight());

        page.findViewById(R.id.header_vip_zone_no_open_btn).performClick();
        String next = null;
        for (android.content.Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
            next = i.getComponent() == null ? next : i.getComponent().getClassName();
        }
        assertNotNull(next);
        assertEquals(OpenVipActivity.class.getName(), next);

        // Both parts of the page are loaded (the second starts when the first ends): no section twice.
        RecyclerView list = page.findViewById(R.id.act_vip_zone_list);
        Idle.until(() -> sections(list).contains("完本精选"), 10000);
        Idle.forMs(500);
        List<String> names = sections(list);
        assertEquals(names.toString(), new HashSet<>(names).size(), names.size());

        // Scrolled to its top, a card shows its books' titles under the covers and its list rows.
        ViewText.shows(page, "");
        list.scrollBy(0, ((View) ViewText.find(list, "主编力荐").getParent()).getTop());
        ViewText.shows(page, "");
        for (String title : new String[] {"星海拾光", "第七号列车", "山海小食堂"}) {
            View shown = ViewText.find(list, title);
            Rect seen = new Rect();
            assertTrue(title, shown.isShown() && shown.getGlobalVisibleRect(seen) && seen.height() > 0 && seen.width() > 0);
        }
    }

    private static List<String> sections(RecyclerView list) {
        List<String> names = new ArrayList<>();
        NewRecyclerViewAdapter<?> adapter = (NewRecyclerViewAdapter<?>) list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (adapter.getItem(i).getData() instanceof BookSection3) {
                names.add(((BookSection3) adapter.getItem(i).getData()).getName());
            }
        }
        return names;
    }

    @Test
    public void catalogueListsTheAudiencesBooksAndSearchFindsATitle() {
        Application app = RuntimeEnvironment.getApplication();
        Guest.login(app);
        // The catalogue opens on the women's books (the default reader group): 言情 and 青春, not 玄幻.
        VipClassifyDetailActivity catalogue = Robolectric.buildActivity(VipClassifyDetailActivity.class,
                VipClassifyDetailActivity.createIntent(app)).setup().get();
        Idle.until(() -> ViewText.shows(catalogue, "雨巷里的咖啡馆") && ViewText.shows(catalogue, "言情"), 15000);
        assertFalse(ViewText.shows(catalogue, "青石镇的铸剑人"));

        VIPZoneSearchActivityV2 search = Robolectric.buildActivity(VIPZoneSearchActivityV2.class,
                VIPZoneSearchActivityV2.createIntent(app)).setup().get();
        ((EditText) search.findViewById(R.id.layout_actionbar_search_txt_new)).setText("列车");
        search.findViewById(R.id.layout_actionbar_search_iv).performClick();
        Idle.until(() -> ViewText.shows(search, "第七号列车"), 15000);
        assertFalse(ViewText.shows(search, "星海拾光"));
    }
}
