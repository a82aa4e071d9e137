/*
 * Shows a cartoon book's chapter catalog as a menu: a ListView in portrait, and in landscape a
 * horizontally scrolling RecyclerView whose items are columns of chapter cells, along with a
 * draggable scroll indicator and an auto-buy toggle. After the view is created, a posted block
 * sets up the bottom bar and starts two tasks, one for purchase data and one for the chapter list.
 * The shared AtomicInteger counts the running tasks, and renderIfLoaded fills the adapter for the
 * current orientation only when that count is zero and chapters exist. The chapterIndex field
 * holds the selected chapter for the fill, highlight and position code. Chapter taps go to the
 * host activity, whose type decides what happens.
 */
package com.kk.fragment;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.flags.LoadMode;

import app.ui.holder.ChapterState;

import cn.iwgang.familiarrecyclerview.FamiliarRecyclerView;

import com.aa.sdk.core.AppEvent;
import com.aa.sdk.core.Logger;
import com.app.R;
import com.kk.activity.BookDetailsActivityV2;
import com.kk.activity.CartoonCatalogActivityV2;
import com.kk.activity.CartoonReadingActivity;
import com.kk.activity.CartoonReadingH5Activity;
import com.kk.adapter.CartoonChapterInfoAdapter;
import com.kk.adapter.CartoonChapterAdapter;
import com.aa.sdk.ui.adapter.ItemClickListener;
import com.aa.sdk.ui.adapter.ListItem2;
import com.kk.base.SuperFragment;
import com.kk.reader.core.BookChapter;
import com.zalratec.model.Book;
import com.zalratec.model.ChapterList;
import com.kk.service.SettingService;
import com.app.task.ChapterListTask;
import com.kk.task.online.BuyedBooksTask;
import com.app.util.PlatformHelper;
import com.app.util.PathUtil;
import com.kk.widget.MyToggleButton;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import app.util.DensityUtil;

import roboguice.inject.InjectView;

/**
 * The back button and chapter taps act only when the host is CartoonReadingActivity,
 * CartoonCatalogActivityV2 or CartoonReadingH5Activity; with any other host they do nothing.
 */
public class CartoonMenuFragment extends SuperFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    @InjectView(R.id.cartoon_reading_menu_catalog)
    FamiliarRecyclerView catalogView;
    @InjectView(R.id.cartoon_reading_menu_catalog_list)
    ListView catalogListView;
    @InjectView(R.id.cartoon_scroll_flag_layout)
    LinearLayout scrollFlagLayout;
    @InjectView(R.id.cartoon_scroll_flag_iv)
    ImageView scrollFlagImage;
    @InjectView(R.id.cartoon_reading_menu_back)
    ImageView backButton;
    @InjectView(R.id.cartoon_reading_menu_bottom_bar)
    RelativeLayout bottomBar;
    @InjectView(R.id.cartoon_reading_menu_toggle)
    MyToggleButton autoBuyToggle;
    @InjectView(R.id.cartoon_reading_menu_title)
    TextView titleView;

    /**
     * Landscape adapter. Each item is a ChapterList column holding up to colCount chapters. It is
     * built once per view and set to null in onDestroyView, so the next fill builds a new one.
     */
    private CartoonChapterAdapter gridAdapter;

    /**
     * Portrait adapter with one ListItem2 and ChapterState per chapter.
     */
    private CartoonChapterInfoAdapter listAdapter;

    /**
     * Must be set before the block posted in onViewCreated runs. When true, that block hides the
     * bottom bar whatever the book's score.
     */
    private boolean bottomBarHidden;

    /**
     * Taken from the activity's requested orientation in onViewCreated. Every later step uses it
     * to choose between the list and the grid.
     */
    private boolean landscape;

    /**
     * Running negative sum of the catalog's horizontal scroll deltas, so it goes below zero as the
     * content moves forward.
     */
    private int scrollOffset = 0;
    /**
     * Scrollable width in pixels, computed on the first scroll or touch. Zero means it has not
     * been computed yet.
     */
    private float scrollRange;
    private float lastTouchX;
    /**
     * -1 means no chapter is selected. With -1, fills mark no cell and the grid row index works
     * out to 0.
     */
    private int chapterIndex = -1;
    private Book book;

    /**
     * Incremented in each task's onPreExecute and decremented in its onFinally. Rendering waits
     * until it is back at zero.
     */
    AtomicInteger pendingTasks = new AtomicInteger();
    /**
     * Null until a non-empty chapter list arrives. An empty or null result keeps the previous
     * list.
     */
    ArrayList<BookChapter> chapters = null;

    @Override
    protected int getContentView() {
        return R.layout.cartoon_reading_menu;
    }

    /**
     * Dereferences titleView, so a non-null book can only be set once the views are injected. The
     * book must also be set before the posted setup runs, or that setup returns without loading
     * anything.
     */
    public void setBook(Book book) {
        this.book = book;
        if (book != null) {
            titleView.setText(book.getBookTitle());
        }
    }

    public void setBottomBarHidden(boolean hidden) {
        bottomBarHidden = hidden;
    }

    /**
     * Returns when detached or when the index is unchanged. The highlight helpers read the old
     * chapterIndex to clear its mark, so the field is updated only after they return.
     */
    public void selectChapter(int index) {
        if (getActivity() == null) {
            return;
        }
        if (index == chapterIndex) {
            return;
        }
        if (!landscape) {
            highlightListChapter(index);
        } else {
            highlightGridChapter(index);
        }
        chapterIndex = index;
    }

    /**
     * Brings the toggle back in line with the stored per-book flag while the bar is visible. The
     * toggle listener then sees a matching stored value and writes nothing.
     */
    public void getTabIndex2() {
        boolean isAuto = PathUtil.isBuyFlagAuto(book.getBookID());
        if (bottomBar.getVisibility() == View.VISIBLE && isAuto != autoBuyToggle.isChecked()) {
            autoBuyToggle.setChecked(isAuto);
        }
    }

    /**
     * With no adapter yet, only the index is stored, and the next fill marks that chapter.
     * Otherwise the old item's state is cleared and the new one is set. A null item at either
     * index ends the method early. Exceptions are printed and swallowed.
     */
    private void highlightListChapter(int index) {
        try {
            if (listAdapter == null) {
                chapterIndex = index;
                return;
            }
            if (chapterIndex >= 0) {
                ListItem2 item = listAdapter.getListItem(chapterIndex);
                if (item == null) {
                    return;
                }
                ChapterState state = (ChapterState) item.getState();
                state.setSelected(false);
            }
            if (index >= 0) {
                ListItem2 item = listAdapter.getListItem(index);
                if (item == null) {
                    return;
                }
                ChapterState state = (ChapterState) item.getState();
                state.setSelected(true);
                listAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Same steps as the list version, but each index is mapped to a column and cell through
     * toGridPosition. The grid is refreshed whenever a new index is given.
     */
    private void highlightGridChapter(int index) {
        try {
            if (gridAdapter == null) {
                chapterIndex = index;
                return;
            }
            if (chapterIndex >= 0) {
                int[] pos = toGridPosition(chapterIndex);
                ChapterList cl = (ChapterList) gridAdapter.getItem(pos[0]).getData();
                if (pos[1] >= 0) {
                    ChapterState state = (ChapterState) cl.getChapterInfoList().get(pos[1]).getState();
                    state.setSelected(false);
                }
            }
            if (index >= 0) {
                int[] pos = toGridPosition(index);
                ChapterList cl = (ChapterList) gridAdapter.getItem(pos[0]).getData();
                if (pos[1] >= 0) {
                    ChapterState state = (ChapterState) cl.getChapterInfoList().get(pos[1]).getState();
                    state.setSelected(true);
                }
                gridAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private int[] toGridPosition(int index) {
        // Cells per column equal the catalog height divided by 50dp. With a 300px height and 50dp
        // at 100px, there are 3 per column, so index 7 maps to {2, 1}.
        int colCount = catalogView.getHeight() / DensityUtil.dip2px(getActivity(), 50.0F);
        int cpr = index / colCount;
        int cp = index % colCount;
        return new int[]{cpr, cp};
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        FragmentActivity activity = getActivity();
        if (activity != null) {
            // Only an explicit landscape request counts. Any other requested orientation takes the
            // portrait list path.
            landscape = getActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            if (!landscape && activity instanceof CartoonCatalogActivityV2) { // 竖屏目录页隐藏底栏
                // Exceptions from finding or hiding the bar are ignored. The posted block below
                // sets the bar's visibility again, so that block decides its final state.
                try {
                    rootView.findViewById(R.id.cartoon_reading_menu_bottom_bar).setVisibility(View.INVISIBLE);
                } catch (Exception e){

                }
            }
        }
        // Posted so it runs after the catalog has been attached and laid out; later code reads its
        // height and width.
        catalogView.post(new Runnable() {
            @Override
            public void run() {
                if (book == null) {
                    return;
                }
                // The bar shows only when not hidden by the host and the book's score is above
                // zero. The toggle then starts from the stored flag, which the listener treats as
                // no change.
                if (!bottomBarHidden && !(book.getBookScore() <= 0)) {
                    bottomBar.setVisibility(View.VISIBLE);
                    autoBuyToggle.setChecked(PathUtil.isBuyFlagAuto(book.getBookID()));
                } else {
                    bottomBar.setVisibility(View.GONE);
                }
                requestBookDetails(book);
            }
        });
        catalogView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Every horizontal scroll delta, whether from touch, fling or the indicator, moves
                // the indicator.
                updateScrollFlag(dx);
            }
        });
        scrollFlagLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touches on the indicator strip drive the catalog's scroll position.
                return onFlagTouch(event);
            }
        });
        autoBuyToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Writes the flag for this book only when it differs from the stored one, so
                // setChecked in code with the stored value changes nothing.
                if (isChecked == PathUtil.isBuyFlagAuto(book.getBookID())) {
                    return;
                }
                PathUtil.setBuyFlagAuto(book.getBookID(), isChecked);
                if (isChecked) {
                    PlatformHelper.trackEventWithParam("Read_Setting_Used", "自动购买开启_漫画");
                } else {
                    PlatformHelper.trackEventWithParam("Read_Setting_Used", "自动购买关闭_漫画");
                }
            }
        });
        backButton.setOnClickListener(this);
        catalogListView.setOnItemClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebinds whichever adapter exists so its rows show current data after a pause.
        if (listAdapter != null) {
            listAdapter.notifyDataSetChanged();
        }
        if (gridAdapter != null) {
            gridAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            closeMenu();
        }
    }

    /**
     * The back button closes the reading menu, finishes the catalog activity, or closes the H5
     * reader's drawer, depending on the host.
     */
    private void closeMenu() {
        FragmentActivity activity = getActivity();
        if (activity instanceof CartoonReadingActivity) {
            ((CartoonReadingActivity) activity).closeMenu();
        } else if (activity instanceof CartoonCatalogActivityV2) {
            ((CartoonCatalogActivityV2) activity).finish();
        } else if (activity instanceof CartoonReadingH5Activity) {
            CartoonReadingH5Activity activityV2 = (CartoonReadingH5Activity) activity;
            activityV2.closeDrawerMenu();
        }
    }

    private void updateScrollFlag(int offset) {
        if (scrollRange == 0) {
            scrollRange = getMaxScrollRange();
        }
        scrollOffset -= offset;
        // Maps scroll progress onto the track, which is the strip width minus the image width.
        // With a 300px track, a 1200px range and 600px scrolled, scrollOffset is -600, giving
        // -150. scrollTo(-150) shifts the image 150px to the right.
        float flagOffset = (scrollFlagLayout.getWidth() - scrollFlagImage.getWidth()) * (scrollOffset / scrollRange);
        // Moves the image only while the computed position stays within one track length.
        if (Math.abs(Math.round(flagOffset)) >= 0 && Math.abs(Math.round(flagOffset)) <= (scrollFlagLayout.getWidth() - scrollFlagImage.getWidth())) {
            scrollFlagLayout.scrollTo((int) flagOffset, 0);
        }
    }

    /**
     * Reads X relative to the strip. A down event jumps the catalog to the matching point, and
     * move events drag it proportionally.
     */
    private boolean onFlagTouch(MotionEvent e) {
        int action = e.getAction();
        int offset = 0;
        if (scrollRange == 0) {
            scrollRange = getMaxScrollRange();
        }
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                float tx = e.getX();
                // Target scroll minus current scroll. With a 1200px range, a 400px strip and a
                // touch at 100, the target is 300. If 100px are already scrolled, the catalog
                // smooth-scrolls by 200.
                offset = Math.round(scrollRange * (tx / scrollFlagLayout.getWidth()) - getFirstItemOffset());
                catalogView.smoothScrollBy(offset, 0);
                lastTouchX = tx;
                break;
            case MotionEvent.ACTION_MOVE:
                tx = e.getX();
                float dx = tx - lastTouchX;
                // Scales the finger delta by range over strip width. A 20px move with a 1200px
                // range and a 400px strip scrolls 60px.
                offset = Math.round((scrollRange * dx) / scrollFlagLayout.getWidth());
                catalogView.scrollBy(offset, 0);
                lastTouchX = tx;
                break;
        }
        // Consumes every event, so the strip keeps receiving move events after the down event.
        return true;
    }

    private float getFirstItemOffset() {
        LinearLayoutManager layoutManager = (LinearLayoutManager) catalogView.getLayoutManager();
        View child = catalogView.getChildAt(0);
        // Pixels already scrolled, assuming equal-width items. With first visible 2, width 100 and
        // that child's right edge at 40, the result is 300 - 40 = 260.
        return (layoutManager.findFirstVisibleItemPosition() + 1) * child.getWidth() - layoutManager.getDecoratedRight(child);
    }

    /**
     * calculate max width that the content can scroll
     */
    private int getMaxScrollRange() {
        LinearLayoutManager layoutManager = (LinearLayoutManager) catalogView.getLayoutManager();
        View child = catalogView.getChildAt(0);
        int left = layoutManager.findFirstVisibleItemPosition();
        int total = layoutManager.getItemCount();
        int screenWidth = catalogView.getWidth();
        // Distance left to scroll from the current position. With 20 items of 100px, the first one
        // fully visible and a 400px-wide view, it is 19 * 100 - 400 + 100 = 1600. Needs at least
        // one laid-out child.
        return (total - left - 1) * child.getWidth() - screenWidth + layoutManager.getDecoratedRight(child);
    }

    /**
     * Portrait rows are a fixed 50dp. In landscape, the leftover height is spread over the rows:
     * 50dp at 100px with a 330px total gives 3 rows, each 100 + 30 / 3 = 110px. The added fraction
     * is truncated by the int assignment.
     */
    private int computeGridRowHeight(int headHeight) {
        int height = DensityUtil.dip2px(getActivity(), 50.0F);
        if (!landscape) {
            return height;
        }
        int total = catalogView.getHeight() + headHeight;
        int row = total / height;
        height += ((float) (total % height) / row);
        return height;
    }

    @Override
    public void executeEvent(AppEvent event) {
        super.executeEvent(event);
        event.getWhat();
        int settingCode = SettingService.settingEventCode;
    }

    private void requestBookDetails(final Book book) {
        if (getActivity() == null) {
            return;
        }
        // Counts toward pendingTasks like the chapter task. Either task finishing tries to render,
        // and only the last one succeeds.
        new BuyedBooksTask(getActivity(), book.getBookID(), LoadMode.load_by_auto) {

            @Override
            protected void onPreExecute() throws Exception {
                super.onPreExecute();
                pendingTasks.incrementAndGet();
            }

            @Override
            protected boolean isOpened() {
                return false;
            }

            @Override
            protected void onFinally() throws RuntimeException {
                super.onFinally();
                pendingTasks.decrementAndGet();
                renderIfLoaded();
            }
        }.execute();
        // Started right after the purchase task, with fromNet false.
        loadChapterList(false, book);
    }

    private void loadChapterList(boolean fromNet, Book book) {
        new ChapterListTask(getActivity(), book, fromNet) {
            @Override
            protected void onSuccess(Object result) throws Exception {
                @SuppressWarnings("unchecked")
                ArrayList<BookChapter> chapters = (ArrayList<BookChapter>) result;
                onChaptersLoaded(chapters);
            }

            @Override
            protected void onPreExecute() throws Exception {
                super.onPreExecute();
                pendingTasks.incrementAndGet();
            }

            // Stores a non-empty result for renderIfLoaded, which runs in onFinally after this.
            protected void onChaptersLoaded(ArrayList<BookChapter> chapters) throws Exception {
                if (chapters == null || chapters.size() == 0) {
                    return;
                }
                CartoonMenuFragment.this.chapters = chapters;
                Logger.e(tag, "chapterIndex = " + CartoonMenuFragment.this.chapterIndex);
            }

            @Override
            protected void onFinally() throws RuntimeException {
                super.onFinally();
                pendingTasks.decrementAndGet();
                renderIfLoaded();
            }
        }.execute();
    }

    /**
     * With no chapters, landscape hides the scroll indicator and portrait changes nothing. With
     * chapters, it waits until no task is pending.
     */
    private void renderIfLoaded() {
        if (chapters == null || chapters.size() == 0) {
            if (!landscape) {
            } else {
                scrollFlagLayout.setVisibility(View.INVISIBLE);
            }
            return;
        }
        if (pendingTasks.get() != 0) {
            return;
        }
        if (!landscape) {
            fillListAdapter(chapters);
        } else {
            fillGridAdapter(chapters);
        }
    }

    private void fillListAdapter(ArrayList<BookChapter> chapters) {
        if (getActivity() == null) {
            return;
        }
        // The adapter is created once and reused, so later renders only clear and refill it.
        if (listAdapter == null) {
            listAdapter = new CartoonChapterInfoAdapter(getActivity(), book);
            catalogListView.setAdapter(listAdapter);
        }
        // Every rebuild marks only the current chapter as selected.
        listAdapter.clearItems();
        for (int i = 0; i < chapters.size(); i++) {
            listAdapter.addItem(chapters.get(i), new ChapterState(i == chapterIndex, true));
        }
        listAdapter.notifyDataSetChanged();
        // Scrolls the list to the selected chapter after the refill.
        catalogListView.setSelection(chapterIndex);
    }

    private void fillGridAdapter(ArrayList<BookChapter> chapters) {
        if (getActivity() == null) {
            return;
        }
        int colCount = catalogView.getHeight() / DensityUtil.dip2px(getActivity(), 50.0F);
        // Column count rounds up. With 23 chapters and 5 per column, there are 5 columns and the
        // last holds 3.
        int rowCount = chapters.size() / colCount;
        if (chapters.size() % colCount > 0)
            rowCount++;
        int headHeight = 0;
        // More than 3 columns shows the indicator. Otherwise it is hidden, and its 30dp is added
        // to the height spread by computeGridRowHeight.
        if (rowCount > 3) {
            scrollFlagLayout.setVisibility(View.VISIBLE);
        } else {
            scrollFlagLayout.setVisibility(View.GONE);
            headHeight = DensityUtil.dip2px(getActivity(), 30.0F);
        }
        if (gridAdapter == null) {
            // Cell height is fixed when the adapter is created, so later fills keep the first
            // computed height.
            gridAdapter = new CartoonChapterAdapter(getActivity(), computeGridRowHeight(headHeight), book.getBookID());
            catalogView.setAdapter(gridAdapter);
        }
        gridAdapter.clearItems();

        // Scroll target is the row holding the chapter: chapterIndex 7 with 5 per row gives 1. An
        // unset index of -1 gives 0.
        int cpr = chapterIndex / colCount;
        for (int i = 0; i < rowCount; i++) {
            ChapterList cl = new ChapterList();
            List<ListItem2> cis = new ArrayList<>();
            for (int j = 0; j < colCount; j++) {
                int index = i * colCount + j;
                if (index >= chapters.size()) {
                    break;
                }
                ListItem2 info = new ListItem2(chapters.get(index), new ChapterState(index == chapterIndex, true));
                cis.add(info);
            }
            cl.setChapterInfoList(cis);
            // Every column shares itemListener, which receives the tapped cell's position.
            gridAdapter.addItem(cl, null, itemListener);
        }
        gridAdapter.notifyDataSetChanged();
        catalogView.smoothScrollToPosition(cpr);
    }

    private ItemClickListener itemListener = new ItemClickListener() {
        @Override
        public void onItemClick(ListItem2 li, View itemView, int... index) {
            // Grid taps act only in the two reading activities. In the catalog activity they do
            // nothing.
            if (getActivity() instanceof CartoonReadingActivity || getActivity() instanceof CartoonReadingH5Activity) {
                ChapterList cl = (ChapterList) li.getData();
                if (cl == null) {
                    return;
                }
                // index[1] is the cell position within the tapped column.
                BookChapter chapter = (BookChapter) cl.getChapterInfoList().get(index[1]).getData();
                // Passes the id from the chapter's getBook() as the chapter id.
                jumpToChapter(chapter.getBook().getId());
            }
        }
    };

    /**
     * Portrait tap. In a reading activity it jumps to the chapter. In the catalog activity it
     * opens the book screen at that chapter through BookDetailsActivityV2.openCartoon.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        BookChapter chapter = (BookChapter) listAdapter.getListItem(position).getData();
        if (chapter == null) {
            return;
        }
        FragmentActivity activity = getActivity();
        if (activity instanceof CartoonReadingActivity || activity instanceof CartoonReadingH5Activity) {
            jumpToChapter(chapter.getBook().getId());
        }
        if (activity instanceof CartoonCatalogActivityV2) {
            String chapterId = chapter.getBook().getId();
            BookDetailsActivityV2.openCartoon(activity, book, chapterId);
        }
    }

    /**
     * Switches the host to the chapter first, then closes the menu or drawer.
     */
    private void jumpToChapter(String chapterID) {
        FragmentActivity activity = getActivity();
        if (activity instanceof CartoonReadingActivity) {
            CartoonReadingActivity activityV1 = (CartoonReadingActivity) activity;
            activityV1.selectChapter(chapterID);
            activityV1.closeMenu();
        } else if (activity instanceof CartoonReadingH5Activity) {
            CartoonReadingH5Activity activityV2 = (CartoonReadingH5Activity) activity;
            activityV2.selectChapter(chapterID);
            activityV2.closeDrawerMenu();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases and drops both adapters. The null checks in the fill and highlight methods then
        // rebuild or defer to the new view.
        if (gridAdapter != null) {
            gridAdapter.release();
            gridAdapter = null;
        }
        if (listAdapter != null) {
            listAdapter.release();
            listAdapter = null;
        }
    }
}
