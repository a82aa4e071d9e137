/*
 * Builds the app's list and recycler adapters against a plain host activity and checks how they
 * work. Each row must get the holder and layout of its view type. A recycled view must be reused
 * only for a row of the same type. A tap inside a row must reach the listener passed with its
 * item. The recycler tests lay out a WrapRecyclerView at a fixed size, so every row is bound
 * before holders are looked up. Further tests check text binding, header order, banner image
 * loading, advert sizing and reward highlighting.
 */
package com.kk.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.aa.sdk.ui.adapter.ListItem;
import com.aa.sdk.ui.adapter.ListItem2;
import com.app.R;
import com.app.util.BookSearchUtil;
import com.kk.divider.WrapRecyclerView;
import com.kk.widget.MyToggleButton;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalratec.model.AdItem;
import com.zalratec.model.AdvertItem;
import com.zalratec.model.AdvertItem2;
import com.zalratec.model.BannerItem;
import com.zalratec.model.Book;
import com.zalratec.model.BookItem2;
import com.zalratec.model.CheckableOption;
import com.zalratec.model.EmptyInfo;
import com.zalratec.model.ListRowItem;
import com.zalratec.model.PlaceholderModelTwo;
import com.zalratec.model.Tag;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.ad.AdvType;
import app.ui.holder.AdvViewHolder;
import app.ui.holder.BookListHolder;
import app.ui.holder.DividerViewHolder;
import app.ui.holder.EmptyDataViewHolder;
import app.ui.holder.ItemFlags;
import app.ui.holder.ReadSettingBlankHolder;
import app.ui.holder.ReadSettingSpacerHolder;
import app.ui.holder.ReadSettingTextHolder;
import app.ui.holder.ReadSettingToggleHolder;
import app.ui.holder.RecommendViewHolder;
import app.ui.holder.SearchTagViewHolder;
import roboguice.activity.RoboFragmentActivity;

/** The app's adapters show each row with the holder of its view type, and a click in a row reaches its listener. */
@RunWith(RobolectricTestRunner.class)
public class ListAdaptersTest {

    /**
     * A fresh host is built for each test and used as the context for every adapter and view.
     */
    private Activity host;
    /**
     * The parent given to getView; it is never attached to the host's window.
     */
    private ViewGroup parent;

    @Before
    public void setUp() {
        host = Robolectric.buildActivity(RoboFragmentActivity.class).setup().get();
        // The app theme is set on the host so rows inflated with it as their context resolve the
        // app's attributes.
        host.setTheme(R.style.AppTheme);
        parent = new FrameLayout(host);
    }

    /** NewBaseViewAdapter as the reader's settings screen fills it. */
    @Test
    public void readSettingRowsGetTheirHoldersAndAToggleReachesItsListener() {
        ReadSettingItemAdapter adapter = new ReadSettingItemAdapter(host);
        List<Object[]> clicks = new ArrayList<>();
        // Items are added in the same order as the holders array below, so position i must yield
        // holders[i].
        adapter.addItem(ListRowItem.getLineBItem(), null);
        CheckableOption eye = new CheckableOption("护眼模式", 7, false);
        // Only the toggle row gets a listener; it records the item, the view and the position of
        // each call.
        adapter.addItem(eye, null, (item, view, pos) -> clicks.add(new Object[] {item, view, pos}));
        adapter.addItem(ListRowItem.getLineSItem(), null);
        adapter.addItem(new ListRowItem("翻页动画", "仿真", 9, 0), null);

        Class<?>[] holders = {ReadSettingBlankHolder.class, ReadSettingToggleHolder.class,
                ReadSettingSpacerHolder.class, ReadSettingTextHolder.class};
        View[] rows = new View[4];
        // Each row is built with no convertView, so all four are freshly inflated.
        for (int i = 0; i < 4; i++) {
            rows[i] = adapter.getView(i, null, parent);
            assertEquals("row " + i, holders[i], rows[i].getTag().getClass());
            // Comparing each view type with all earlier ones proves the four rows use four
            // distinct types, which takes six pairwise checks.
            for (int j = 0; j < i; j++) {
                assertTrue(adapter.getItemViewType(i) != adapter.getItemViewType(j));
            }
        }
        assertEquals("翻页动画", ((TextView) rows[3].findViewById(R.id.item_read_setting_title)).getText().toString());
        assertEquals("仿真", ((TextView) rows[3].findViewById(R.id.item_read_setting_right_tv)).getText().toString());
        assertEquals("护眼模式", ((TextView) rows[1].findViewById(R.id.item_read_setting_title)).getText().toString());

        // A recycled row of another layout is not reused for a row of this one.
        View fresh = adapter.getView(3, rows[1], parent);
        assertNotSame(rows[1], fresh);
        assertEquals(ReadSettingTextHolder.class, fresh.getTag().getClass());
        // A convertView of the same type is handed back as it is, without reinflating.
        assertSame(rows[3], adapter.getView(3, rows[3], parent));

        MyToggleButton toggle = rows[1].findViewById(R.id.item_read_setting_right_toggle);
        toggle.performClick();
        assertEquals(1, clicks.size());
        // The listener receives the adapter's list item wrapper at position 1, not the
        // CheckableOption itself.
        assertSame(adapter.getListItem(1), clicks.get(0)[0]);
        assertTrue("the model follows the toggle", eye.isCheck());
    }

    /** The settings list refreshed after a switch's value changed in code reports no click: only a tap does. */
    @Test
    public void aSwitchRefreshedToANewValueReportsNoClick() {
        ReadSettingItemAdapter adapter = new ReadSettingItemAdapter(host);
        List<Object> clicks = new ArrayList<>();
        CheckableOption eye = new CheckableOption("护眼模式", 7, false);
        adapter.addItem(eye, null, (item, view, pos) -> clicks.add(item));
        View row = adapter.getView(0, null, parent);

        // The model is changed in code and the same row is rebound; the toggle must follow without
        // the listener firing.
        eye.setCheck(true);
        assertSame(row, adapter.getView(0, row, parent));
        assertTrue(((MyToggleButton) row.findViewById(R.id.item_read_setting_right_toggle)).isChecked());
        assertEquals(0, clicks.size());
    }

    /** A passage of the in-book search keeps its text around the highlighted keyword, "<<" and "&" included. */
    @Test
    public void aSearchResultShowsItsWholePassage() {
        GlobalSearchAdapter adapter = new GlobalSearchAdapter(host);
        String passage = "他翻开<<三国演义>>，又看了刘备&关羽的故事。";
        // The expected text is the passage unchanged, so the "<<" and "&" characters must not be
        // treated as markup.
        adapter.addItem(new BookSearchUtil.SearchResult("三国", passage, "第一章", 0, 3), null);
        View row = adapter.getView(0, null, parent);
        assertEquals(passage, ((TextView) row.findViewById(R.id.item_search_tv)).getText().toString());
    }

    /** MyBaseAdapter as the book list screen fills it: books and an ad, a row's check box reports to its listener. */
    @Test
    public void bookListRowsGetBookOrAdHoldersAndACheckReachesTheSelectionListener() {
        BookListAdapter adapter = new BookListAdapter(host);
        Book book = new Book();
        book.setBookID("b1");
        book.setBookTitle("山海");
        book.setBookAuthor("某人");
        List<ListItem2<ListItem, ItemFlags>> changed = new ArrayList<>();
        // The book row is added with a selection listener; the ad row that follows has none.
        adapter.addItem(book, new ItemFlags(true, false), (item, view, what) -> changed.add(item));
        View adView = new View(host);
        adapter.addItem(new AdItem("ad", adView), new ItemFlags(false, false));

        View bookRow = adapter.getView(0, null, parent);
        View adRow = adapter.getView(1, null, parent);
        assertEquals(BookListHolder.class, bookRow.getTag().getClass());
        assertEquals(AdvViewHolder.class, adRow.getTag().getClass());
        assertTrue(adapter.getItemViewType(0) != adapter.getItemViewType(1));
        assertEquals("山海", ((TextView) bookRow.findViewById(R.id.item_book_list_title)).getText().toString());
        // The ad's own view is placed inside the row the adapter returns.
        assertSame(adRow, adView.getParent());

        CheckBox check = bookRow.findViewById(R.id.item_book_list_cb);
        assertEquals(View.VISIBLE, check.getVisibility());
        check.performClick();
        assertEquals(1, changed.size());
        assertSame(adapter.getItem(0), changed.get(0));
        // Checking the box also marks the item's state as selected.
        assertTrue(adapter.getItem(0).getState().isSelected());
    }

    /**
     * Exact measure and layout at 480 by 4000 make the RecyclerView bind a holder for every row
     * here, so findViewHolderForAdapterPosition returns one for each.
     */
    private static void layOut(WrapRecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
    }

    /**
     * The title carries the layout number, so book(1) is titled "书1", which is the text expected
     * in row 3.
     */
    private static BookItem2 book(int layout) {
        BookItem2 b = new BookItem2();
        b.setBookTitle("书" + layout);
        b.setLayout(layout);
        return b;
    }

    /** NewRecyclerViewAdapter as the recommend tab fills it, in its WrapRecyclerView; a row click reports its position. */
    @Test
    public void recommendRowsGetTheirLayoutsAndHoldersAndARowClickReachesTheList() {
        RecommendAdapter adapter = new RecommendAdapter(host);
        // Five items: a placeholder shown as a divider, books with layouts 2, 0 and 1, and an
        // empty-data row.
        adapter.addItem(new PlaceholderModelTwo(), null);
        adapter.addItem(book(2), null);
        adapter.addItem(book(0), null);
        adapter.addItem(book(1), null);
        adapter.addItem(new EmptyInfo("空"), null);
        WrapRecyclerView list = new WrapRecyclerView(host);
        list.setLayoutManager(new LinearLayoutManager(host));
        list.setAdapter(adapter);
        List<Integer> clicked = new ArrayList<>();
        list.setOnItemClickListener((view, position) -> clicked.add(position));
        layOut(list);

        Class<?>[] holders = {DividerViewHolder.class, RecommendViewHolder.class, RecommendViewHolder.class,
                RecommendViewHolder.class, EmptyDataViewHolder.class};
        int[] layouts = {R.layout.layout_1dp_divider, R.layout.item_recommend_layout_2, R.layout.item_recommend_layout_0,
                R.layout.item_recommend_layout_1, R.layout.item_without_data_layout};
        for (int i = 0; i < 5; i++) {
            // getLayoutId maps a view type back to the layout resource that was inflated for it.
            assertEquals("row " + i, layouts[i], adapter.getLayoutId(adapter.getItemViewType(i)));
            assertEquals("row " + i, holders[i], list.findViewHolderForAdapterPosition(i).getClass());
        }
        View row3 = list.findViewHolderForAdapterPosition(3).itemView;
        assertEquals("书1", ((TextView) row3.findViewById(R.id.item_recommend_layout_b_book_title_tv)).getText().toString());

        row3.performClick();
        // The list has no headers, so the reported position equals the adapter position, 3.
        assertEquals(List.of(3), clicked);
    }

    /** A tag tapped in the search filter's tag list reaches the tag row's listener with its position. */
    @Test
    public void aTagTapReachesItsRowListener() {
        BookTagsAdapter adapter = new BookTagsAdapter(host);
        List<Integer> taps = new ArrayList<>();
        for (String name : new String[] {"玄幻", "都市"}) {
            // The listener receives the position inside an array, and only its first element is
            // recorded.
            adapter.addItem(new Tag(name), null, (item, view, position) -> taps.add(position[0]));
        }
        WrapRecyclerView list = new WrapRecyclerView(host);
        list.setLayoutManager(new LinearLayoutManager(host));
        list.setAdapter(adapter);
        layOut(list);

        SearchTagViewHolder second = (SearchTagViewHolder) list.findViewHolderForAdapterPosition(1);
        TextView button = second.itemView.findViewById(R.id.item_search_tag_tv);
        assertEquals("都市", button.getText().toString());
        button.performClick();
        assertEquals(List.of(1), taps);
    }

    /** A header added before the one shown comes first, each header shown once in its own row. */
    @Test
    public void aHeaderAddedBeforeTheShownOneComesFirst() {
        BookTagsAdapter adapter = new BookTagsAdapter(host);
        adapter.addItem(new Tag("玄幻"), null, null);
        WrapRecyclerView list = new WrapRecyclerView(host);
        list.setLayoutManager(new LinearLayoutManager(host));
        list.setAdapter(adapter);
        TextView a = new TextView(host);
        list.addHeaderView(a);
        layOut(list);
        TextView b = new TextView(host);
        // Header b is inserted at index 0 after a has already been laid out, so the header rows
        // must shift down.
        list.addHeaderView(0, b);
        layOut(list);

        assertSame(b, list.findViewHolderForAdapterPosition(0).itemView);
        assertSame(a, list.findViewHolderForAdapterPosition(1).itemView);
        // Each header's parent is the list itself, which shows it was attached directly and only
        // once.
        assertSame(list, b.getParent());
        assertSame(list, a.getParent());
    }

    /** A house ad page of the book city's banner asks for its own image. */
    @Test
    public void aHouseAdBannerPageLoadsItsImage() {
        AdvertItem2 ad = new AdvertItem2();
        ad.setImg("http://127.0.0.1:9/house-ad.jpg");
        BannerItem item = new BannerItem();
        item.setAdvType(AdvType.self);
        item.setOperateAd(ad);
        JXImageItemAdapter_ADV adapter = new JXImageItemAdapter_ADV(new ArrayList<>(List.of(item)), host);

        // instantiateItem builds the banner page for position 0 inside the detached parent.
        View page = (View) adapter.instantiateItem(parent, 0);
        ImageView image = page.findViewById(R.id.item_jx_img_adv_self_iv);
        // The image loader reports the address it is loading for this view, and the check accepts
        // anything after the ad's address.
        String loading = ImageLoader.getInstance().getLoadingUriForView(image);
        assertTrue(String.valueOf(loading), loading != null && loading.startsWith("http://127.0.0.1:9/house-ad.jpg"));
    }

    /** A recycled advert row takes the height of the advert it now shows. */
    @Test
    public void aRecycledAdvertRowFollowsTheNewAdvertsShape() {
        AdvertLocationAdapter adapter = new AdvertLocationAdapter(host, 1);
        // The first advert is 600 by 300 and the second is 600 by 600; the row is built for the
        // first, then reused for the second.
        adapter.addItem(new AdvertItem("", "http://127.0.0.1:9/a.jpg", 0, 0, "a", 600, 300), null);
        adapter.addItem(new AdvertItem("", "http://127.0.0.1:9/b.jpg", 0, 0, "b", 600, 600), null);
        View row = adapter.getView(0, null, parent);
        assertSame(row, adapter.getView(1, row, parent));
        ImageView image = row.findViewById(R.id.item_advert_location_item_iv);
        // Equal width and height match the second advert's 600 by 600 shape, not the 2:1 shape of
        // the first.
        assertEquals(image.getLayoutParams().width, image.getLayoutParams().height);
    }

    /** A task whose reward has no "代" after its "+" is shown, the reward highlighted to the end. */
    @Test
    public void aTaskRewardWithoutVouchersIsShown() {
        TaskCenterListAdapter adapter = new TaskCenterListAdapter(host);
        adapter.addItem(new com.zalratec.model.ListItem2(0, "分享书籍", "每天首次分享 +5金豆",
                com.zalratec.model.ListItem2.ItemType.share, false), null);
        TextView desc = adapter.getView(0, null, parent).findViewById(R.id.tv_item_tc_list_description);
        assertEquals("每天首次分享 +5金豆", desc.getText().toString());
        Spanned shown = (Spanned) desc.getText();
        // The text has 11 characters, so the first colour span must end at 11, the end of "+5金豆".
        assertEquals(shown.length(), shown.getSpanEnd(shown.getSpans(0, shown.length(), ForegroundColorSpan.class)[0]));
    }
}
