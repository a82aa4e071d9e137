/*
 * Exercises the book reader, its catalogue screen and the notes screens with native rendering.
 * importBook writes a 600-line text file and saves it as a book; open builds a reader and records
 * its controller, and closeReaders tears each recorded reader down after every test. catalogueTab
 * and tapFirst must be called in that order: the first stores the catalogue's request and activity
 * in fields, the second reads them to pass the catalogue's answer back to the reader. Selection
 * helpers press at coordinates computed from the shown page's lines, and the notes tests follow a
 * note through storage, the catalogue, the notes screens and sync.
 */
package com.kk.activity;

import static com.kk.activity.BookReadingTest.shownPage;
import static com.kk.activity.BookReadingTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.Guest;
import com.app.Idle;
import com.app.NativeGraphics;
import com.app.R;
import com.app.ViewText;
import com.app.db.BookDao;
import com.app.db.BookMarkDao;
import com.app.db.PageInfoRecordDao;
import com.app.task.BookImportUtils;
import com.app.task.UserNotesUploadTask;
import com.kk.core.wdiget.SimpleReaderView;
import com.kk.fragment.FragmentBookmark;
import com.kk.fragment.FragmentNote;
import com.kk.widget.SharePreTextView;
import com.kk.reader.core.Page;
import com.app.util.PathUtil;
import com.zalratec.model.Book;
import com.zalratec.model.Bookmark;
import com.zalratec.model.PagePositionRecord;

import app.api.RemoteApi;
import app.ebook.PageItem;
import app.util.FileUtil2;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import roboguice.RoboGuice;

/** The reader's catalogue tabs (bookmarks, notes) and notes taken from a text selection. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReaderNotesTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void nativeGraphics() throws Exception {
        // Runs before each test; the class compares real bitmaps in native graphics mode.
        NativeGraphics.ready();
    }

    static Book importBook(Application app, String name) throws Exception {
        File file = new File(app.getFilesDir(), name);
        StringBuilder sb = new StringBuilder();
        // Lines are numbered 100 to 699, so each number has three digits and each line the same
        // length, which keeps the press offsets below alike on every line.
        for (int i = 0; i < 600; i++) {
            sb.append("第").append(i + 100).append("句：山下小河慢慢流过田野，风吹动岸边的草。\n");
        }
        Files.write(file.toPath(), sb.toString().getBytes(StandardCharsets.UTF_8));
        Book book = BookImportUtils.createBook(file);
        BookImportUtils.fillBookInfo(book.getTmpImportFilePath(), file.getName(), book);
        // Saved through BookDao so the reader and the catalogue can find the book.
        RoboGuice.getInjector(app).getInstance(BookDao.class).saveBook(book);
        return book;
    }

    private static final List<ActivityController<BookReadingActivityV2>> readers = new ArrayList<>();

    static BookReadingActivityV2 open(Application app, Book book) {
        ActivityController<BookReadingActivityV2> reader = Robolectric.buildActivity(BookReadingActivityV2.class,
                BookReadingActivityV2.createIntentWithBook(app, book, "test")).setup();
        readers.add(reader);
        return reader.get();
    }

    /** Closes the readers a test opened: the reader keeps its style in a static field until it is destroyed. */
    @After
    public void closeReaders() {
        for (ActivityController<BookReadingActivityV2> reader : readers) {
            // A controller needs pause and stop before destroy.
            reader.pause().stop().destroy();
        }
        readers.clear();
    }

    private static void nextPage(BookReadingActivityV2 reader) {
        Page page = shownPage(reader);
        reader.turnPageOnUiThread(true);
        // Pages are compared by identity: the wait ends once the reader shows a different Page
        // object, up to 10 seconds.
        Idle.until(() -> shownPage(reader) != page, 10000);
    }

    private Intent dirRequest;
    private BookDirNewActivityV2 dir;

    /** Opens the catalogue from the reader's menu, on the given tab; returns the tab's list. */
    private ListView catalogueTab(BookReadingActivityV2 reader, int tab, Class<? extends Fragment> type) {
        reader.findViewById(R.id.layout_reader_bottom_menu_dir).performClick();
        // The reader starts the catalogue for a result; the request is kept so tapFirst can answer
        // that same request.
        dirRequest = shadowOf(reader).getNextStartedActivityForResult().intent;
        dir = Robolectric.buildActivity(BookDirNewActivityV2.class, dirRequest).setup().get();
        ((ViewGroup) dir.findViewById(R.id.act_tabhost_tabs)).getChildAt(tab).performClick();
        // Waits for the tab's fragment and its view before searching them for the list.
        Idle.until(() -> fragment(dir, type) != null && fragment(dir, type).getView() != null, 5000);
        return listIn(fragment(dir, type).getView());
    }

    /** Taps the first row of a catalogue tab and hands the catalogue's answer to the reader. */
    private Intent tapFirst(BookReadingActivityV2 reader, ListView list) {
        list.performItemClick(list.getChildAt(0), 0, 0);
        // A tap on a row must close the catalogue with a result.
        assertTrue(dir.isFinishing());
        Intent result = shadowOf(dir).getResultIntent();
        // Delivered against the stored request, so the reader handles it as the answer to its
        // catalogue request.
        shadowOf(reader).receiveResult(dirRequest, shadowOf(dir).getResultCode(), result);
        return result;
    }

    private static Fragment fragment(BookDirNewActivityV2 dir, Class<? extends Fragment> type) {
        for (Fragment f : dir.getSupportFragmentManager().getFragments()) {
            // Matches the exact class, so a subclass is not returned; null when no such fragment
            // has been added.
            if (f.getClass() == type) {
                return f;
            }
        }
        return null;
    }

    private static ListView listIn(View view) {
        // Depth-first: returns the first ListView in the tree, or null if it holds none.
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = listIn(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Long-presses the reader page on the given line, a few characters in; returns the selection popup. */
    static View selectOnLine(BookReadingActivityV2 reader, int line) {
        SimpleReaderView view = reader.findViewById(R.id.act_book_reading_layout);
        Page page = shownPage(reader);
        PageItem item = page.getContents().get(line);
        // Skips the column offset and the width of the line's first three characters plus 2
        // pixels, so the press lands on the fourth character; y sits 2 pixels below the line's
        // top.
        float x = page.getColumnCount() + view.getHelper().getPaint().measureText(item.getContent().substring(0, 3)) + 2;
        return longPress(view, x, item.getRawStartY() + 2);
    }

    /** Long-presses the reader page at x, y; returns the selection popup. */
    private static View longPress(SimpleReaderView view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // The down event passes through onInterceptTouchEvent so the view records where the press
        // is before the long click.
        view.onInterceptTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.performLongClick();
        // The selection popup appears later; waits until it exists and is showing.
        Idle.until(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
                && shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing(), 5000);
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** A long press right of a line's last character starts a selection and shows its actions. */
    @Test
    public void aLongPressPastTheEndOfALineSelectsItsLastCharacter() throws Exception {
        BookReadingActivityV2 reader = open(app, importBook(app, "ends.txt"));
        SimpleReaderView view = reader.findViewById(R.id.act_book_reading_layout);
        Page page = shownPage(reader);
        PageItem item = page.getContents().get(1);
        // Measures the whole line, so the press lands 2 pixels beyond its last character.
        float x = page.getColumnCount() + view.getHelper().getPaint().measureText(item.getContent()) + 2;
        assertNotNull(longPress(view, x, item.getRawStartY() + 2).findViewById(R.id.popup_book_reading_action_notes));
    }

    /** A paragraph highlight cleared with the text selection is not painted again by a later redraw. */
    @Test
    public void aClearedParagraphHighlightStaysCleared() throws Exception {
        BookReadingActivityV2 reader = open(app, importBook(app, "paragraph.txt"));
        SimpleReaderView view = reader.findViewById(R.id.act_book_reading_layout);
        View layer = reader.findViewById(R.id.act_read_sel_canvas_sv);
        PagePositionRecord paragraph = new PagePositionRecord();
        // Only the start index is set, at the second line of the shown page.
        paragraph.setStartShowableIndex(shownPage(reader).getContents().get(1).getShowableIndex());
        view.reDraw(paragraph);
        assertTrue(paints(layer));
        // Clearing the selection must also clear the paragraph highlight.
        view.resetSelectView();
        assertFalse(paints(layer));
        // A second draw checks that a later redraw does not paint the cleared highlight back.
        assertFalse(paints(layer));
    }

    /** Whether the layer paints anything on a screen-sized canvas. */
    private static boolean paints(View layer) {
        Bitmap shot = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        layer.draw(new Canvas(shot));
        // Compares against a new transparent bitmap of the same size; any differing pixel counts
        // as painting, and only the 1080 by 1920 area is seen.
        return !shot.sameAs(Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888));
    }

    @Test
    public void bookmarksTabListsJumpsAndDeletes() throws Exception {
        Book book = importBook(app, "marks.txt");
        BookReadingActivityV2 reader = open(app, book);
        // Turns a page first, so the bookmark is not on the opening page.
        nextPage(reader);
        String marked = text(shownPage(reader));
        reader.findViewById(R.id.layout_reader_bottom_menu_more_iv).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.popup_book_reading_menu_market_tv).performClick();
        BookMarkDao marks = RoboGuice.getInjector(app).getInstance(BookMarkDao.class);
        // Waits until the store holds exactly one bookmark for this book.
        Idle.until(() -> count(marks, book) == 1, 5000);
        nextPage(reader);
        // Two more pages away, so the jump back to the mark changes the shown text.
        nextPage(reader);

        ListView list = catalogueTab(reader, 1, FragmentBookmark.class);
        // Checks the adapter count and the child count, so the row is laid out before tapFirst
        // taps child 0.
        Idle.until(() -> list.getAdapter().getCount() == 1 && list.getChildCount() == 1, 5000);
        // The tabs show their words 目录/书签/笔记, the open one in its selected picture, drawn at the tab layout's 24dp.
        int[] words = {R.drawable.ic_dir_new_dir_off, R.drawable.ic_dir_new_mark_on, R.drawable.ic_dir_new_note_off};
        // 24dp in pixels: at density 1.0 it is 24, at 3.0 it is 72.
        int size = Math.round(24 * app.getResources().getDisplayMetrics().density);
        for (int i = 0; i < 3; i++) {
            ImageView icon = ((ViewGroup) dir.findViewById(R.id.act_tabhost_tabs)).getChildAt(i).findViewById(android.R.id.icon);
            // getCurrent returns the state drawable in use, so the open bookmark tab must show its
            // "on" bitmap and the other two their "off" ones.
            assertTrue(icon.isShown() && icon.getWidth() == size && icon.getHeight() == size
                    && icon.getDrawable().getIntrinsicWidth() == size && ((BitmapDrawable) icon.getDrawable().getCurrent()).getBitmap()
                    .sameAs(BitmapFactory.decodeResource(app.getResources(), words[i])));
        }
        assertEquals(BookDirNewActivityV2.ACTION_BOOK_MARK, tapFirst(reader, list).getAction());
        // The jump has happened when the shown text equals the text that was marked.
        Idle.until(() -> marked.equals(text(shownPage(reader))), 10000);

        // A long press offers to delete the bookmark; confirming empties the tab and the store.
        ListView again = catalogueTab(reader, 1, FragmentBookmark.class);
        Idle.until(() -> again.getChildCount() == 1, 5000);
        // Calls the long-click listener directly on the first row.
        again.getOnItemLongClickListener().onItemLongClick(again, again.getChildAt(0), 0, 0);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("删除这个书签？", shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits for both the store and the list to be empty.
        Idle.until(() -> count(marks, book) == 0 && again.getAdapter().getCount() == 0, 5000);
    }

    /** Deleting the only bookmark empties its copy on the card too, so a new database doesn't bring it back. */
    @Test
    public void deletingTheLastBookmarkEmptiesItsCopy() throws Exception {
        BookMarkDao marks = RoboGuice.getInjector(app).getInstance(BookMarkDao.class);
        Bookmark mark = new Bookmark("mark-only");
        mark.setBookId("book-of-mark");
        marks.addBookMark(mark);
        // Reads the file at PathUtil.getBookMarkPath as text after the add and again after the
        // delete.
        assertTrue(FileUtil2.getFileForText(PathUtil.getBookMarkPath()).contains("mark-only"));
        marks.deleteBookMarkById("mark-only");
        assertFalse(FileUtil2.getFileForText(PathUtil.getBookMarkPath()).contains("mark-only"));
    }

    private static int count(BookMarkDao marks, Book book) {
        try {
            return marks.getBookMarkListByBookId(book.getBookID()).size();
        } catch (Exception e) {
            // Rethrows as AssertionError so count can be used inside Idle.until lambdas.
            throw new AssertionError(e);
        }
    }

    /** Selects a character on the line, asks for a note, types the remark and saves; returns the quoted text. */
    private static String addNote(BookReadingActivityV2 reader, int line, String remark) {
        // The press selects the line's fourth character, as in selectOnLine.
        selectOnLine(reader, line).findViewById(R.id.popup_book_reading_action_notes).performClick();
        Intent add = shadowOf(reader).getNextStartedActivityForResult().intent;
        assertEquals(BookNoteAddActivity.class.getName(), add.getComponent().getClassName());
        BookNoteAddActivity editor = Robolectric.buildActivity(BookNoteAddActivity.class, add).setup().get();
        String quote = ((TextView) editor.findViewById(R.id.act_book_add_note_original_tv)).getText().toString();
        // The first save, with no remark, must be refused.
        editor.findViewById(R.id.act_book_add_note_complete_tv).performClick();
        assertFalse("an empty remark keeps the editor open", editor.isFinishing());
        ((EditText) editor.findViewById(R.id.act_book_add_note_mark_tv)).setText(remark);
        editor.findViewById(R.id.act_book_add_note_complete_tv).performClick();
        assertTrue(editor.isFinishing());
        // The editor's result goes back to the reader as the answer to its request.
        shadowOf(reader).receiveResult(add, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        return quote;
    }

    @Test
    public void aNoteFromASelectionIsStoredAndListed() throws Exception {
        Guest.login(app);
        Book book = importBook(app, "notes.txt");
        BookReadingActivityV2 reader = open(app, book);
        String first = text(shownPage(reader));
        PageItem line = shownPage(reader).getContents().get(1);

        String quote = addNote(reader, 1, "河边的回忆");
        // The quote is the fourth character of the line, the one the press selected.
        assertEquals(line.getContent().substring(3, 4), quote);

        List<PagePositionRecord> notes = RoboGuice.getInjector(app).getInstance(PageInfoRecordDao.class)
                .getPageInfoPositionRecordListByBookId(book.getBookID());
        // Exactly one stored note for this book, holding the typed remark and the quoted text.
        assertEquals(1, notes.size());
        assertEquals("河边的回忆", notes.get(0).getRemarksText());
        assertEquals(quote, notes.get(0).getOriginalText());

        // The catalogue's notes tab lists it, and a tap brings the reader back to its page.
        nextPage(reader);
        // Two pages on, so the tap on the note must bring back the first page's text.
        nextPage(reader);
        ListView list = catalogueTab(reader, 2, FragmentNote.class);
        Idle.until(() -> list.getChildCount() == 1, 5000);
        assertNotNull(ViewText.find(list, "河边的回忆"));
        assertEquals(BookDirNewActivityV2.ACTION_BOOK_NOTE, tapFirst(reader, list).getAction());
        Idle.until(() -> first.equals(text(shownPage(reader))), 10000);

        // "My notes" lists the book; its detail screen lists the note.
        UserNotesListActivityV2 books = Robolectric.buildActivity(UserNotesListActivityV2.class).setup().get();
        ListView bookList = books.findViewById(R.id.act_simple_list);
        Idle.until(() -> ViewText.find(bookList, book.getBookTitle()) != null, 10000);
        // The book's row shows its note count.
        assertNotNull(ViewText.find(bookList, "1条笔记"));
        bookList.performItemClick(bookList.getChildAt(0), 0, 0);
        // The row tap starts the detail screen; its intent builds that activity.
        Intent detailIntent = shadowOf(books).getNextStartedActivity();
        UserNotesDetailListActivity detail = Robolectric.buildActivity(UserNotesDetailListActivity.class, detailIntent).setup().get();
        ListView noteList = detail.findViewById(R.id.act_user_notes_detail_list);
        Idle.until(() -> ViewText.find(noteList, "河边的回忆") != null, 10000);
        // It shows once; the copy and the book header kept for the share image stay off the screen.
        ViewText.shows(detail, "河边的回忆");
        // shown skips hidden and zero-height views, so each text must appear exactly once among
        // the visible ones.
        assertEquals(1, shown(detail.getWindow().getDecorView(), "河边的回忆"));
        assertEquals(1, shown(detail.getWindow().getDecorView(), book.getBookTitle()));
    }

    /** A note deleted on the device stays marked while the backend refuses the upload, so a later sync still sends the deletion. */
    @Test
    public void aDeletedNoteStaysWhenTheUploadFails() throws Exception {
        Guest.login(app);
        PageInfoRecordDao dao = RoboGuice.getInjector(app).getInstance(PageInfoRecordDao.class);
        PagePositionRecord note = new PagePositionRecord();
        note.setRid("gone-" + System.nanoTime());
        note.setBookId("5f3a9c2e-7d41-4b8e-a6f0-000000001001");
        note.setBookFrom("1");
        note.setOpState(2);
        note.setLastModifyTime(System.currentTimeMillis());
        dao.saveOrUpdate(note);
        // A one-element array, because the anonymous class and the lambda can only write through
        // an effectively final variable.
        boolean[] done = {false};
        UserNotesUploadTask upload = new UserNotesUploadTask(Robolectric.buildActivity(UserNotesListActivityV2.class).setup().get()) {
            @Override
            protected void onFinally() throws RuntimeException {
                // Runs the task's own finishing step, then sets the flag the test waits on.
                super.onFinally();
                done[0] = true;
            }
        };
        // Reflection replaces the task's private cloudService with a RemoteApi whose note upload
        // returns false.
        Field api = UserNotesUploadTask.class.getDeclaredField("cloudService");
        api.setAccessible(true);
        api.set(upload, new RemoteApi() {
            @Override
            public boolean updateNoteProgress(String userId, String jsonData) {
                return false;
            }
        });
        upload.execute();
        Idle.until(() -> done[0], 10000);
        // The note must still be listed among the online records after the refused upload.
        assertTrue(dao.getAllOnlinePageInfoRecord().stream().anyMatch(r -> note.getRid().equals(r.getRid())));
        dao.deleteById(note.getRid()); // the other tests count the stored notes
    }

    /** The share preview given a new text wraps that text when its padding is set, as one built with it does. */
    @Test
    public void aSharePreviewKeepsItsNewTextWhenPadded() {
        String note = "山下小河慢慢流过田野，风吹动岸边的草。".repeat(5);
        SharePreTextView built = new SharePreTextView(app, 600, note, 0, 0);
        // Both previews get the same padding after their text is in place.
        built.setPaddingBySelf(0, 20, 0, 20);
        SharePreTextView changed = new SharePreTextView(app, 600, "注：", 0, 0);
        changed.setText(note);
        changed.setPaddingBySelf(0, 20, 0, 20);
        // Equal total child heights mean the replaced text wrapped like the one given at
        // construction.
        assertEquals(built.getAllChildViewHeight(), changed.getAllChildViewHeight());
    }

    /** How many TextViews on the laid-out screen show the text. */
    private static int shown(View view, String text) {
        // A hidden or zero-height view and all views below it count as zero.
        if (!view.isShown() || view.getHeight() == 0) {
            return 0;
        }
        // Counts a TextView whose text contains the target anywhere, then adds its children's
        // counts.
        int n = view instanceof TextView && ((TextView) view).getText().toString().contains(text) ? 1 : 0;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            n += shown(((ViewGroup) view).getChildAt(i), text);
        }
        return n;
    }

    @Test
    public void notesOfAnOnlineBookGoToTheBackendAndComeBack() throws Exception {
        String bookId = "5f3a9c2e-7d41-4b8e-a6f0-000000001001";
        Guest.login(app);
        // Grants the permissions GuideActivityV2 lists before the online reader opens.
        shadowOf(app).grantPermissions(GuideActivityV2.requiredPermissions);
        ActivityController<BookReadingActivityV2> controller = Robolectric.buildActivity(BookReadingActivityV2.class,
                BookReadingActivityV2.createIntentByBookId2(app, bookId)).setup();
        // Recorded in readers so closeReaders tears it down.
        readers.add(controller);
        BookReadingActivityV2 reader = controller.get();
        // Waits, through shownPage, until the reader shows a page of the online book.
        shownPage(reader);
        String quote = addNote(reader, 1, "雪夜的批注");
        PageInfoRecordDao dao = RoboGuice.getInjector(app).getInstance(PageInfoRecordDao.class);
        // The first stored note for the book is the one just added.
        PagePositionRecord note = dao.getPageInfoPositionRecordListByBookId(bookId).get(0);

        // The main screen's periodic sync uploads it (from a live screen); then only the backend holds it.
        new UserNotesUploadTask(reader).execute();
        Idle.until(() -> {
            try {
                // A last sync time above zero marks the note as uploaded.
                return dao.getPageInfoPositionRecordListByBookId(bookId).get(0).getLastSyncTime() > 0;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }, 10000);
        // With the local copy deleted only the backend holds the note, so the list below must load
        // it from there.
        dao.deleteById(note.getRid());

        UserNotesListActivityV2 books = Robolectric.buildActivity(UserNotesListActivityV2.class).setup().get();
        ListView bookList = books.findViewById(R.id.act_simple_list);
        // The notes list names the online book once its data arrives.
        Idle.until(() -> ViewText.find(bookList, "青石镇的铸剑人") != null, 10000);
        assertNotNull(ViewText.find(bookList, "1条笔记"));
        bookList.performItemClick(bookList.getChildAt(0), 0, 0);
        UserNotesDetailListActivity detail = Robolectric.buildActivity(UserNotesDetailListActivity.class,
                shadowOf(books).getNextStartedActivity()).setup().get();
        ListView noteList = detail.findViewById(R.id.act_user_notes_detail_list);
        Idle.until(() -> ViewText.find(noteList, "雪夜的批注") != null, 10000);
        assertNotNull(ViewText.find(noteList, quote));
        // After the detail screen loads, the note is stored locally again with its remark.
        assertEquals("雪夜的批注", dao.getPageInfoPositionRecordListByBookId(bookId).get(0).getRemarksText());

        // Deleting it in the list only marks it; the next sync tells the backend, which then forgets it.
        ViewText.find(noteList, "删").performClick();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewById(R.id.dialog_ok).performClick();
        Idle.until(() -> ViewText.find(noteList, "雪夜的批注") == null, 5000);
        // The deleted note stays stored locally, marked, until the next sync.
        assertEquals(1, dao.getAllOnlinePageInfoRecord().size());
        new UserNotesUploadTask(reader).execute();
        Idle.until(() -> {
            try {
                // After that sync no online record may remain locally.
                return dao.getAllOnlinePageInfoRecord().isEmpty();
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }, 10000);
        UserNotesListActivityV2 none = Robolectric.buildActivity(UserNotesListActivityV2.class).setup().get();
        // With no notes left the list raises a toast and its adapter stays empty.
        Idle.until(() -> "还没有笔记".equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertEquals(0, ((ListView) none.findViewById(R.id.act_simple_list)).getAdapter().getCount());
    }
}
