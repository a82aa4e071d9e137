/*
 * Shows one book's saved notes in a swipeable list and lets the user delete a note, email all
 * notes as an attachment, or start sharing a single note. The book summary arrives serialized in
 * the launching intent and is read when the action bar is built; the later methods use that field.
 * Loading goes through a sync task whose success handler clears and refills the adapter and whose
 * finally step refreshes the list and toggles the export icon. Deleting asks for confirmation,
 * runs a state task, sends an event to the notes list screen and then reloads quietly. A canvas
 * routine can compose a share image from header and footer bitmaps plus wrapped note and remark
 * text.
 */
package com.kk.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.FontMetrics;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.aa.sdk.core.ActionBarConfig;
import com.aa.sdk.core.ActionBarConfig.ActionBarItem;
import com.aa.sdk.core.AppEvent;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.app.R;
import com.kk.adapter.UserNotesDetailAdapter;
import com.kk.base.SupperActivity;
import com.kk.common.ShareCallback;
import com.app.db.PageInfoRecordDao.BookSummary;
import com.aa.sdk.ui.adapter.ItemClickListener;
import com.aa.sdk.ui.adapter.ListItem2;
import com.zalratec.model.PagePositionRecord;
import com.kk.service.SettingService;
import com.app.task.BookOpStateTask;
import com.app.task.BookPositionSyncTask;
import com.app.task.NotesEmailTask;
import com.app.task.TextContentTask;
import com.app.util.ImageLoaderUtil;
import com.app.util.PlatformHelper;
import com.kk.widget.SharePreTextView;
import com.umeng.socialize.bean.SHARE_MEDIA;

import dialog.ButtonClickListener.ButtonCallback;
import app.util.DensityUtil;
import app.util.FileUtil2;
import app.util.StringUtils;
import app.util.ToastUtils;
import roboguice.inject.InjectView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class UserNotesDetailListActivity extends SupperActivity implements View.OnClickListener,AdapterView.OnItemClickListener {

    @InjectView(R.id.act_user_notes_detail_list) SwipeMenuListView listView;

    /**
     * Views of the share header layout: bindBookInfo fills the cover, title and author, and
     * showShareText and showNoteText rebuild the two text containers.
     */
    @InjectView(R.id.layout_reader_share_top_scroll_view) ScrollView shareScrollView;
    @InjectView(R.id.layout_reader_share_ban_shi_book_cover) ImageView bookCover;
    @InjectView(R.id.layout_reader_share_ban_shi_book_title_chapter) TextView bookTitleView;
    @InjectView(R.id.layout_reader_share_ban_shi_book_chapter) TextView bookChapterView;
    @InjectView(R.id.layout_reader_share_ban_shi_pre_content_layout) LinearLayout preContentLayout;
    @InjectView(R.id.layout_reader_share_ban_shi_pre_content_layout_2) LinearLayout preContentLayout2;
    @InjectView(R.id.layout_reader_share_ban_shi_book_qr_code) ImageView bookQrCode;

    /**
     * createIntent stores the book under this key and onActionBarCreate reads it back, so both
     * must use the same key.
     */
    public static final String VALUEKEY = "tempBook";
    /**
     * Null when the extra holds no book; loadNotes and onClick return early in that case.
     */
    private BookSummary book;
    private UserNotesDetailAdapter adapter;

    /**
     * Created in onCreate with shareListener attached and released in onDestroy.
     */
    com.kk.activity.ShareHelper shareHelper = null;
    /**
     * Created in onActionBarCreate; updateExportIcon hides it whenever the adapter is empty.
     */
    private ImageView exportIcon;

    /**
     * Wraps the book as a Serializable extra so the activity can restore it from its own intent.
     */
    public static Intent createIntent(Context context, BookSummary tempBook) {
        Intent intent = new Intent(context, UserNotesDetailListActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable(VALUEKEY, tempBook);
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    protected int getContentView() {
        return R.layout.act_user_notes_detail;
    }

    @Override
    protected ActionBarConfig onActionBarCreate() {
        // Assumes the intent carries extras, as createIntent guarantees; getExtras() would
        // otherwise return null here.
        book = (BookSummary) getIntent().getExtras().getSerializable(VALUEKEY);

        // Fallback title, meaning "note details", used only when no book was passed.
        String title = "笔记详情";
        if (book != null) {
            title = book.getBookTitle();
        }
        ActionBarConfig config = new ActionBarConfig(title);

        List<ActionBarItem> items = new ArrayList<ActionBarItem>();

        // The export icon is the only action bar item, which is why onActionBarClick needs no
        // target check.
        exportIcon = createIconView(this, R.drawable.icon_user_note_send_email);
        ActionBarItem exportActionBarItem = new ActionBarItem(exportIcon);
        exportActionBarItem.setClickable(true);
        items.add(exportActionBarItem);

        config.setItems(items);

        return config;
    }

    @Override
    public void onActionBarClick(View target) {
        // Every action bar click logs the export event and starts the email export, whatever the
        // target view.
        super.onActionBarClick(target);
        PlatformHelper.trackEventWithParam("My_Note_Click","导出笔记");
        exportNotesByEmail();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (exportIcon != null) {
            // With 10 dp converting to p pixels, the padding is p/2 left, p top, 1.5p right and p
            // bottom; for p = 30 that gives 15, 30, 45 and 30.
            int padding = DensityUtil.dip2px(this, 10);
            exportIcon.setPadding(padding / 2, padding, padding + (padding / 2), padding);
        }

        shareHelper = new ShareHelper(this);
        shareHelper.setShareCallback(shareListener);

        // The adapter is created before the list is wired so the swipe menu, menu click and row
        // click listeners all act on the same item list.
        adapter = new UserNotesDetailAdapter(this);
        listView.setAdapter(adapter);
        listView.setMenuCreator(swipeMenuCreator);
        listView.setOnMenuItemClickListener(menuItemClickListener);
        listView.setOnItemClickListener(this);

        // Shows the progress dialog and asks the sync task to refresh. bindBookInfo then fills
        // the share header with the cover, title and author, so book must be set by now.
        loadNotes(true,true);
        bindBookInfo();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        if (adapter != null) {
            adapter.release();
        }

        // The QR image is cleared before the bitmaps are recycled; recycleBitmap checks
        // isRecycled, so calling it again on shareBitmap after the explicit recycle does nothing.
        bookQrCode.setImageDrawable(null);
        if(shareBitmap != null && !shareBitmap.isRecycled()){
            shareBitmap.recycle();
        }
        recycleBitmap(pageBitmap);
        recycleBitmap(shareBitmap);
        shareHelper.release();
    }


    /**
     * The clicked view is not used; sharing depends only on the note record.
     */
    private void shareNoteWithView(PagePositionRecord page, View outerView) {
        shareNote(page);
    }

    Bitmap shareBitmap = null;
    /**
     * Returns null when either bitmap is missing. The height is 54 dp plus both bitmap heights,
     * one title line and the text block. The text block is the content lines times the font height
     * plus 24 dp, plus the remark lines times the font height plus twice the bottom margin. For
     * example, 3 content lines at 20 px with 24 dp = 48 px give 108 px before any remarks.
     */
    private Bitmap buildShareBitmap(Bitmap topBitmap,Bitmap bottomBitmap,PagePositionRecord page){
        if(topBitmap == null || bottomBitmap == null){
            return null;
        }
        int leftMargin = DensityUtil.dip2px(this, 15);
        int buttomMargin = DensityUtil.dip2px(this, 10);
        //标题
        Paint  titlePaint = new Paint();
        titlePaint.setAntiAlias(true);
        titlePaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15,getResources().getDisplayMetrics()));
        titlePaint.setStyle(Paint.Style.FILL);
        titlePaint.setColor(getResources().getColor(R.color.col_353C46));

        Paint  contentPaint = new Paint();
        contentPaint.setAntiAlias(true);
        contentPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 13,getResources().getDisplayMetrics()));
        contentPaint.setStyle(Paint.Style.FILL);
        contentPaint.setColor(getResources().getColor(R.color.col_353C46));


        FontMetrics fm = contentPaint.getFontMetrics();
        float contentFontHeight = fm.descent - fm.ascent;
        // Uses a generic "note share" heading when the title is blank; book must be non-null here.
        String bookName =StringUtils.isEmptyV2(book.getBookTitle())?"笔记分享":book.getBookTitle();
        FontMetrics tm = titlePaint.getFontMetrics();
        float titleFontHeight = tm.descent - tm.ascent;
        int screenWidth = DensityUtil.getDisplay(this).getWidth();
        String content = page.getOriginalText();
        int contentHeight;
        List<String> contentLines;
        List<String> remarkLines;
        if (StringUtils.isNotEmptyV2(content)){
            // Text may span the screen width minus the side margin on both edges.
            int width = screenWidth - leftMargin*2;
            contentLines = splitTextLines(content,width,contentPaint);
            contentHeight = (int) (contentLines.size() * contentFontHeight) + DensityUtil.dip2px(this, 24);
            String remarks = page.getRemarksText();
            if(StringUtils.isNotEmptyV2(remarks)){
                // Remark lines are narrower by twice the bottom margin because they are drawn
                // indented inside a tinted box.
                int preMargin = buttomMargin*2;
                // The prefix is part of the wrapped text, so it counts toward the first line's
                // width.
                remarkLines = splitTextLines("注:" + remarks, width - preMargin, contentPaint);
                contentHeight = contentHeight + (int) (remarkLines.size() * contentFontHeight) + preMargin;
            } else {
                remarkLines = null;
            }
        } else {
            remarkLines = null;
            contentLines = null;
            contentHeight = 0;
        }
        int totalHeight = (int) (DensityUtil.dip2px(this, 54) + topBitmap.getHeight() + titleFontHeight + bottomBitmap.getHeight()) + contentHeight;

        String bookTitle = bookName;
        float bookNameWidth;
        // Keeps only as many title characters as fit the screen width, then measures that prefix
        // so it can be centered.
        int bookNameCount = titlePaint.breakText(bookTitle, 0, bookTitle.length(), true, screenWidth, null);
        bookTitle = bookTitle.substring(0, bookNameCount);
        bookNameWidth = titlePaint.measureText(bookTitle, 0, bookTitle.length());
        // The result takes the top bitmap's config, so both images are drawn into a matching
        // format.
        Bitmap result = Bitmap.createBitmap(screenWidth, totalHeight, topBitmap.getConfig());
        Canvas canvas = new Canvas(result);
        canvas.drawColor(getResources().getColor(R.color.white));
        int centerX = screenWidth / 2;
        float y = DensityUtil.dip2px(this, 23);
        canvas.drawBitmap(topBitmap, centerX - topBitmap.getWidth() / 2, y, null);
        y += topBitmap.getHeight();
        // drawText positions by baseline, so the ascent is added to move from the top edge to the
        // title's baseline.
        y += Math.abs(tm.ascent) + leftMargin;
        canvas.drawText(bookTitle, centerX - (bookNameWidth / 2), y, titlePaint);
        y += leftMargin;
        // The title paint is reused for the divider once its color is changed, which is why the
        // title must be drawn first.
        titlePaint.setColor(getResources().getColor(R.color.col_e5e5e5));
        int rightEdge = screenWidth - leftMargin;
        canvas.drawLine(leftMargin,y,rightEdge,y,titlePaint);
        y += DensityUtil.dip2px(this, 1);

        //画内容
        if (contentLines != null){
            // Moves to the first content baseline; the divider line itself is counted as 1 dp.
            y += Math.abs(fm.ascent) + leftMargin;
            for (int i = 0; i < contentLines.size(); i++) {
                String line = contentLines.get(i);
                // The first line already sits on its baseline, so only later lines advance by one
                // font height.
                if( i != 0){
                    y += contentFontHeight;
                }
                canvas.drawText(line,leftMargin, y, contentPaint);
            }
        }
        if (remarkLines != null){
            y += DensityUtil.dip2px(this, 9);
            contentPaint.setColor(getResources().getColor(R.color.col_eedcb0));
            Rect rect = new Rect();
            rect.left = leftMargin;
            rect.right = rightEdge;
            rect.top = (int) y;
            // The box covers every remark line plus one bottom margin above and one below the
            // text.
            rect.bottom = rect.top + (int)contentFontHeight * remarkLines.size() + buttomMargin*2;
            canvas.drawRect(rect,contentPaint);
            // The first remark baseline sits one margin inside the top of the box.
            y += buttomMargin + Math.abs(fm.ascent);
            contentPaint.setColor(getResources().getColor(R.color.col_885e37));
            for (int i = 0; i < remarkLines.size(); i++) {
                String line = remarkLines.get(i);
                if( i != 0){
                    y += contentFontHeight;
                }
                canvas.drawText(line,leftMargin + buttomMargin, y, contentPaint);
            }
        }

        // Anchors the footer image to the bottom of the canvas, lowered by half the bottom margin.
        canvas.drawBitmap(bottomBitmap, 0, totalHeight - bottomBitmap.getHeight() + buttomMargin/2, null);
        return result;
    }

    //换行
    private List<String> splitTextLines(String text,float width,Paint textPaint){
        int len;
        List<String> lines = new ArrayList<String>();
        do {
            len = textPaint.breakText(text, 0, text.length(), true, width, null);
            lines.add(text.substring(0, len));
            text = text.substring(len);
        } while (!StringUtils.isEmptyV2(text));

        return lines;
    }

	@Override
    public void onClick(View view) {
        // Row clicks are handled by noteClickListener; this handler only guards against a missing
        // book.
        if (book == null) {
            return;
        }
    }

    /**
     * showProgress decides whether a loading dialog is shown and closed; refresh is passed to the
     * sync task.
     */
    private void loadNotes( final boolean showProgress, final boolean refresh) {
    	if(book == null) {
    		return;
    	}
    	
        new BookPositionSyncTask(this,book,refresh) {

            @Override
            protected void onPreExecute() throws Exception {
                super.onPreExecute();
                if (showProgress) {
                	UserNotesDetailListActivity.this.showProgressDialog("正在加载...");
                }
            }
            
            
            @Override
            protected void onSuccess(List<PagePositionRecord> t)
            		throws Exception {
            	onPositionsLoaded(t);
            }
            
            // onSuccess delegates here, so the base success handling is invoked explicitly first.
            protected void onPositionsLoaded(List<PagePositionRecord> t) throws Exception{
                super.onSuccess(t);

                // Clearing first keeps repeated reloads, such as the one after a delete, from
                // duplicating rows.
                adapter.clearItems();
                if (t != null && t.size() != 0) {
                    // Every record adds two rows: the record itself, marked scrollable, and a copy
                    // rebuilt from its fields with false as the flag argument. The adapter count
                    // is therefore twice the record count.
                    for (PagePositionRecord record : t) {
                        record.setCanScroll(true);
                        adapter.addItem(record, null, noteClickListener);
                        PagePositionRecord temp = new PagePositionRecord(record.getRid(),record.getBookId(),record.getBookTitle(),record.getBookAuthor(), false, record.getRemarksText(), record.getOriginalText(), record.getActionType(), record.getCreateTime(),record.getBookFrom());
                        adapter.addItem(temp, null, noteClickListener);
                    }
                }
            }
            
            @Override
            protected void onFinally() throws RuntimeException {
                // The finally step runs on both success and failure, so the list is redrawn, the
                // export icon updated and any dialog this call opened is closed.
                super.onFinally();
                adapter.notifyDataSetChanged();
                UserNotesDetailListActivity.this.updateExportIcon();
                if (showProgress) {
                    UserNotesDetailListActivity.this.closeProgressDialog();
                }
                if (!refresh) {
                }
            }

        }.execute();
    }

    /**
     * Shows the export icon only while at least one row exists.
     */
    private void updateExportIcon() {
        if (adapter.getCount() < 1) {
        	exportIcon.setVisibility(View.GONE);
        } else {
        	exportIcon.setVisibility(View.VISIBLE);
        }
	}

    private SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {

        @Override
        public void create(SwipeMenu menu) {
            // Only rows of view type 0 get a swipe item: a red delete item 75 dp wide, whose
            // two-character title is split across two lines. Other view types get no menu.
            switch (menu.getViewType()) {
                case 0:
                    SwipeMenuItem swipeMenuItem = new SwipeMenuItem(UserNotesDetailListActivity.this);
                    swipeMenuItem.g(DensityUtil.dip2px(UserNotesDetailListActivity.this,75));
                    swipeMenuItem.b(new ColorDrawable(getResources().getColor(R.color.col_ff6565)));
                    swipeMenuItem.setTitle("删\n除");
                    swipeMenuItem.c(Color.rgb(255, 255, 255));
                    swipeMenuItem.b(17);
                    menu.a(swipeMenuItem);
                    break;
            }
        }
    };

    private SwipeMenuListView.OnMenuItemClickListener menuItemClickListener = new SwipeMenuListView.OnMenuItemClickListener(){
		@Override
		public boolean onMenuItemClick(final int position, SwipeMenu menu,
				int index) {
			if(adapter != null){
				// The row's record supplies its rid, which is passed in the bookId parameter
				// together with its source; deleteAll is always false from this menu.
				ListItem2 item = adapter.getListItem(position);
				PagePositionRecord pp = (PagePositionRecord)item.getData();
				confirmDeleteNote(pp.getRid(),false,pp.getBookFrom());
                PlatformHelper.trackEventWithParam("My_Note_Click","删除");
				// Returns true once the delete is requested; false only when there is no adapter.
				return true;
			}
			return false;
		}
    };

    /**
     * Deletion runs only after the user confirms; cancelling leaves the note untouched.
     */
    private void confirmDeleteNote(final String bookId,
			final boolean deleteAll,final String from) {
    	ButtonCallback callback = new ButtonCallback() {
			
			@Override
			public void onOK(Bundle option) {
				deleteNote(bookId,deleteAll,from);
			}
			
			@Override
			public void onCancel(Bundle option) {
			}
		};

        SupperActivity.showConfirmDialog(UserNotesDetailListActivity.this, "清除提示", "是否清除当前笔记?",
				null, callback);
	}

    /**
     * Shows a deleting dialog, runs the state task, then reports the result with a toast and
     * reloads the list without a progress dialog.
     */
    private void deleteNote(final String bookId,
			final boolean deleteAll, String bookFrom) {
    	new BookOpStateTask(this,bookId,deleteAll,bookFrom) {
			@Override
            protected void onSuccess(Boolean t) throws Exception {
            	onDeleteResult(t);
            }

            protected void onDeleteResult(Boolean t) throws Exception {
				super.onSuccess(t);
                // The notes list screen is told to update before the result is shown, whether the
                // delete succeeded or not.
                notifyNotesListChanged();
				// When the task's isDelete() is true, the dialog is closed here and a successful
				// delete finishes this screen; otherwise only a toast is shown.
				if(isDelete()){
					UserNotesDetailListActivity.this.closeProgressDialog();
					if(t){
						ToastUtils.show(getContext(), "删除成功");
						UserNotesDetailListActivity.this.finish();
	                }else{
	                	ToastUtils.show(getContext(), "删除失败");
	                }
				}else{
					if(t){
						ToastUtils.show(getContext(), "删除成功");
	                }else{
	                	ToastUtils.show(getContext(), "删除失败");
	                }
				}
			}
			@Override
			protected void onPreExecute() throws Exception {
				super.onPreExecute();
                UserNotesDetailListActivity.this.showProgressDialog("正在删除...");
			}
			@Override
			protected void onFinally() throws RuntimeException {
				super.onFinally();
				// Closes the dialog only in the case that onDeleteResult did not already close it.
				if (!isDelete()) {
					UserNotesDetailListActivity.this.closeProgressDialog();
				}
				if (adapter != null) {
					loadNotes(false,false);
				}
			}
		}.execute();
	}

    private void notifyNotesListChanged() {
        //通知UserNotesListActivityV2
        AppEvent appEvent = new AppEvent(UserNotesDetailListActivity.this.getLocation(),findLocation(UserNotesListActivityV2.class));
        appEvent.setWhat(SettingService.messageCodeUpperU);
        sendEvent(appEvent);
    }

    /**
     * Requires at least one row; the email task receives every adapter item and produces an
     * attachment path.
     */
    private void exportNotesByEmail() {
        if (adapter == null || adapter.getCount() <= 0) {
            ToastUtils.show(this,"暂无可导出笔记！");
            return;
        }

        List<ListItem2> records = adapter.getItems();
        NotesEmailTask t = new NotesEmailTask(this,records){
            @Override
            protected void onPreExecute() throws Exception {
                super.onPreExecute();
                UserNotesDetailListActivity.this.showProgressDialog("正在处理笔记...");
            }

            @Override
            protected void onSuccess(String t) throws Exception {
                super.onSuccess(t);
                onEmailContentReady(t);
            }


            protected void onEmailContentReady(String t) throws Exception{
                // getContent() is the task's generated text; when it is empty no attachment is
                // checked and no intent is sent.
                if(StringUtils.isEmptyV2(getContent())){
                    ToastUtils.show(getContext(), "文件内容为空!");
                    return;
                }else{
                    if(!FileUtil2.fileExist(t)){
                        ToastUtils.show(getContext(), "附件不存在!");
                        return;
                    }
                    // Builds a send intent with the exported file attached and a subject made from
                    // the book title and author.
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    File file = new File(t);
                    // A generic binary type lets any app that accepts attachments appear in the
                    // chooser.
                    intent.setType("application/octet-stream");
                    intent.putExtra(Intent.EXTRA_SUBJECT, "<<"+book.getBookTitle()+">>" + "的笔记("+book.getBookAuthor()+")");
                    intent.putExtra(Intent.EXTRA_TEXT, "笔记导出，请查收附件!");
                    intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                    // Checked first so the user gets a message instead of an empty chooser when no
                    // app can send the file.
                    if (canHandleIntent(UserNotesDetailListActivity.this, intent)) {
                        UserNotesDetailListActivity.this.startActivity(Intent.createChooser(intent, "请选择邮件发送软件"));
                    } else {
                        // A toast is used when isSelfDestoryed() is true and a dialog otherwise.
                        if(UserNotesDetailListActivity.this.isSelfDestoryed()){
                            ToastUtils.show(UserNotesDetailListActivity.this,"没有应用可执行此操作!");
                        }else{
                            SupperActivity.showAlertDialog(UserNotesDetailListActivity.this,"","没有应用可执行此操作!","OK",null,null);
                        }
                    }
                }
        	}
            @Override
            protected void onFinally() throws RuntimeException {
                super.onFinally();
                UserNotesDetailListActivity.this.closeProgressDialog();
            }
        };
        t.execute();
    }

    /**
     * Queries activities matching the intent with MATCH_DEFAULT_ONLY and answers true when at
     * least one exists. If the query throws, it returns true so the caller still attempts the
     * chooser.
     */
    public boolean canHandleIntent(Context context, Intent intent) {
        try {
            List<ResolveInfo> infos = context.getPackageManager()
                    .queryIntentActivities(intent,
                            PackageManager.MATCH_DEFAULT_ONLY);
            if (infos == null)
                return false;
            return infos.size() > 0;
        } catch (Exception e) {

            return true;
        }
    }

	private Bitmap pageBitmap = null;
	private String shareFilePath = null;

    /**
     * Recycles only a live bitmap, so repeated calls or null are harmless.
     */
    private void recycleBitmap(Bitmap bitmap) {
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
	}


	/**
	 * Fills the share header with the book's cover, title and author; book must be non-null.
	 */
	private void bindBookInfo() {
        ImageLoaderUtil.displayDbBookRecordImage(book.getGenericBookCoverURL(), book ,bookCover);
		bookTitleView.setText(book.getBookTitle());
		bookChapterView.setText(book.getBookAuthor());
	}
	
    /**
     * Replaces the container's content with one SharePreTextView sized to the container's current
     * width, then resizes the container to that view's total child height. It must run after
     * layout, because getWidth() returns 0 before.
     */
    private void showShareText(String title) {
		int preTextColor = Color.parseColor("#885E37");
		// Fully transparent background, so only the text color shows.
		int bgColor = Color.parseColor("#00000000");
		if (preContentLayout.getChildCount() > 0) {
			preContentLayout.removeAllViews();
		}
		int leftMargin = DensityUtil.dip2px(this, 20);
		int width = 0 ;
        width = preContentLayout.getWidth();
		SharePreTextView spt = new SharePreTextView(getApplicationContext(),width, title, bgColor, preTextColor);
		spt.setPaddingBySelf(0, leftMargin, 0, leftMargin);
		ViewGroup.LayoutParams prelaParam = new ViewGroup.LayoutParams(width, spt.getAllChildViewHeight());
		preContentLayout.addView(spt, prelaParam);

		ViewGroup.LayoutParams paramServer = preContentLayout.getLayoutParams();
		paramServer.height = spt.getAllChildViewHeight();
		preContentLayout.setLayoutParams(paramServer);
	}
	
    /**
     * Same rebuild as showShareText, applied to the second container, with the text prefixed as a
     * note and a darker color.
     */
    private void showNoteText(String title) {
		int preTextColor = Color.parseColor("#353535");
		int bgColor = Color.parseColor("#00000000");
		if (preContentLayout2.getChildCount() > 0) {
			preContentLayout2.removeAllViews();
		}
		int leftMargin = DensityUtil.dip2px(this, 20);
		int width = 0 ;
        width = preContentLayout2.getWidth();
		SharePreTextView spt = new SharePreTextView(getApplicationContext(), width, "注：" + title, bgColor, preTextColor);
		spt.setPaddingBySelf(0, leftMargin, 0, leftMargin);
		ViewGroup.LayoutParams prelaParam = new ViewGroup.LayoutParams(width, spt.getAllChildViewHeight());
		preContentLayout2.addView(spt, prelaParam);

		ViewGroup.LayoutParams paramServer = preContentLayout2.getLayoutParams();
		paramServer.height = spt.getAllChildViewHeight();
		preContentLayout2.setLayoutParams(paramServer);
	}

    /**
     * Books whose source is "0" use the app share link at once. Other books load text from the
     * book's detail page, which becomes shareFilePath when non-empty. The finally step always
     * continues with whatever shareFilePath holds, which may be a previous value or null.
     */
    private void shareNote(final PagePositionRecord page){
		if("0".equals(book.getBookFrom())){
			shareFilePath = ShareHelper.getAppShareUrl();
			onNoteImagePrepared(page,shareFilePath);
		}else{
			String shareUrl = "http://m.bookshare.example/main-android/detail/" + book.getBookId();
			TextContentTask t = new TextContentTask(this,shareUrl){
				@Override
				protected void onPreExecute() throws Exception {
					super.onPreExecute();
					UserNotesDetailListActivity.this.showProgressDialog("");
				}

				@Override
				protected void onSuccess(String t) throws Exception {
					onTextLoaded(t);
				}
				
				protected void onTextLoaded(String t) throws Exception {
					super.onSuccess(t);
					if(StringUtils.isNotEmptyV2(t)){
						shareFilePath = t;
					}
				}

				@Override
				protected void onFinally() throws RuntimeException {
					super.onFinally();
					UserNotesDetailListActivity.this.closeProgressDialog();
					onNoteImagePrepared(page,shareFilePath);
				}
			};
			
			t.execute();
		}
	}

    /**
     * Logs the platform name of each successful share; failures are ignored.
     */
    private ShareCallback shareListener = new ShareCallback() {

        @Override
        public void onSuccess(SHARE_MEDIA platform, ShareHelper sh) {
            PlatformHelper.trackEventWithParam("My_Note_Share",platform.name());
        }

        @Override
        public void onFailed(ShareHelper sh) {

        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void onNoteImagePrepared(PagePositionRecord page,String url){
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

    }

    /**
     * Ignores clicks when the list is empty. Only records whose click type is 1 start a share and
     * log the share event, and only while a book is loaded.
     */
    private final ItemClickListener noteClickListener = new ItemClickListener() {
        @Override
        public void onItemClick(ListItem2 item, View view, int... position) {
            if (adapter == null || adapter.getCount() <= 0) {
                return;
            }
            PagePositionRecord pp = (PagePositionRecord) item.getData();
            if( pp.getClickType() == 1 && book != null){
                shareNoteWithView(pp, view);
                PlatformHelper.trackEventWithParam("My_Note_Click", "分享");
            }
        }
    };
}
