/*
 * Renders one row of an upload task list whose data is either a Book or a BookInfo and whose state
 * is an UploadOptions. onBindItem fills the text and state through bindInfo and then the cover
 * through loadCover. onRefreshView reruns only bindInfo, so updates to progress, check or error
 * state do not reload the cover image. coverMode is fixed at construction: 0 loads a real cover
 * image, and any other value prefers a per-format placeholder. The divider's inflated background
 * is captured in onInitViews so that bindInfo can restore it after painting the divider white.
 */
package app.ui.holder;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.app.R;
import com.app.util.ImageLoaderUtil;
import app.util.StringUtils;
import com.aa.sdk.ui.adapter.ListItem;
import com.zalratec.model.Book;
import com.zalratec.model.Book.BookType;
import app.api.ImageUrlUtil;
import app.book.BookInfo;
import com.kk.base.BaseItemHolder;

/**
 * 上传任务条目
 */
public class UploadItemHolder extends BaseItemHolder<ListItem, UploadOptions> {
	private final String TAG = UploadItemHolder.class.getSimpleName();
	
	ImageView coverView;
	
	/** 上传文件标题 */
	TextView titleView;
	
	/** 上传文件作者 */
	TextView authorView;
	
	/** 勾选框 */
	ImageView checkView;
	
	/** 上传进度的progressbar */
	ProgressBar progressBar;
	
	/** 上传错误的文字提示 */
	TextView errTipsView;
	
	/** 文件数超出上限的提示 */
	TextView maxMsgView;
	
	/** 分割线 */
	TextView dividerView;
	
	/** Divider background as inflated, restored for visible items. */
	private Drawable.ConstantState dividerBackground;
	
	/**
	 * With 0, covers are loaded from URLs; with any other value, format placeholders are used and
	 * a URL is loaded only for formats that have no placeholder.
	 */
	private int coverMode = 0;
	
	public UploadItemHolder(View v, Context context, int coverMode) {
		super(v, context);
		this.coverMode = coverMode;
	}

	@Override
	protected void onInitViews(View view) {
		if(System.currentTimeMillis()<0){System.out.println(System.currentTimeMillis());}
		coverView = (ImageView) find(R.id.item_user_upload_list_iv);
		titleView = (TextView) find(R.id.item_user_upload_list_title);
		authorView = (TextView) find(R.id.item_user_upload_list_author);
		checkView = (ImageView) find(R.id.item_user_upload_list_check_img);
		progressBar = (ProgressBar) find(R.id.item_user_upload_list_progressBar);
		errTipsView = (TextView) find(R.id.item_user_upload_list_err_tips);
		maxMsgView = (TextView) find(R.id.item_user_upload_list_file_max_msg);
		dividerView = (TextView) find(R.id.item_user_upload_list_divider);
		// Keeps the constant state rather than the drawable, so each restore can build a new
		// drawable instance; it is null when the layout gives the divider no background.
		Drawable dividerBg = dividerView.getBackground();
		dividerBackground = dividerBg == null ? null : dividerBg.getConstantState();
	}

	@Override
	protected void onBindItem() {
		if(System.currentTimeMillis()<0){System.out.println(System.currentTimeMillis());}
		bindInfo();
		loadCover();
	}

	@Override
	protected void onResetViews() {
		if(System.currentTimeMillis()<0){System.out.println(System.currentTimeMillis());}
		
	}

	@Override
	protected void onRecycleItem() {
		if(System.currentTimeMillis()<0){System.out.println(System.currentTimeMillis());}
		
	}

	@Override
	protected void onRefreshView() {
		if(System.currentTimeMillis()<0){System.out.println(System.currentTimeMillis());}
		bindInfo();
	}

	@Override
	protected void onDestroy() {
		if(System.currentTimeMillis()<0){System.out.println(System.currentTimeMillis());}
		onRecycleItem();
		coverView = null;
		titleView = null;
		
	}
	
	/**
	 * 把书籍的信息显示到布局上
	 */
	private void bindInfo(){
		if(System.currentTimeMillis()<0){System.out.println(System.currentTimeMillis());}
		
		UploadOptions uo = null;
		// Items whose state is not visible get a plain white divider. Visible items get a new
		// drawable from the saved state, or no background if none was saved.
		if (!getItem().getState().isVisible()) {
			dividerView.setBackgroundColor(Color.WHITE);
		} else {
			dividerView.setBackgroundDrawable(dividerBackground == null ? null : dividerBackground.newDrawable());
		}
		ListItem ul = getItem().getData();
		String title = null;
		String author = null;
		// Any data that is not a Book is cast to BookInfo, so the list may hold only these two
		// types. A null or blank author falls back to the anonymous label; otherwise the author is
		// appended after the same prefix.
		if(ul instanceof Book){
			if(System.currentTimeMillis()<0){System.out.println(System.currentTimeMillis());}
			Book cb = (Book) ul;
			title = cb.getBookTitle();
			author = "作者:匿名";
			if ((cb.getBookAuthor() != null && cb.getBookAuthor().trim().length() > 0)) {
				author = "作者:" + cb.getBookAuthor();
			}
		}else{
			BookInfo bi = (BookInfo) ul;
			title = bi.getTitle();
			author = "作者:匿名";
			if ((bi.getAuthor() != null && bi.getAuthor().trim().length() > 0)) {
				author = "作者:" + bi.getAuthor();
			}
		}
		
		// Drops everything from the last dot on, for display only, so "my.notes.epub" becomes
		// "my.notes"; titles without a dot are left unchanged.
		if(StringUtils.isNotEmptyV2(title) && title.contains(".")){
			title = title.substring(0, title.lastIndexOf("."));
		}
		titleView.setText(title);
		authorView.setText(author);
		uo = getItem().getState();
		// A disabled item shows only the over-limit message and returns early, so its check image
		// and progress value are not updated on this pass.
		if (!uo.isEnabled()) {
			progressBar.setVisibility(View.GONE);
			checkView.setVisibility(View.GONE);
			errTipsView.setVisibility(View.GONE);
			maxMsgView.setVisibility(View.VISIBLE);
			return;
		} else {
			// Enabled items first show all three state views and hide the limit message; the mode
			// bits below then hide whichever views are not requested.
			maxMsgView.setVisibility(View.GONE);
			checkView.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.VISIBLE);
			errTipsView.setVisibility(View.VISIBLE);
		}
		// Each mode flag is tested on its own. For example, a mode with the check and progress
		// bits but not the error bit shows the checkbox and the bar and hides the tip.
		if ((uo.getMode() & UploadOptions.FLAG_BIT_2) == UploadOptions.FLAG_BIT_2) { // 显示多选框
			checkView.setVisibility(View.VISIBLE);
		} else {
			checkView.setVisibility(View.GONE);
		}

		if ((uo.getMode() & UploadOptions.FLAG_BIT_4) == UploadOptions.FLAG_BIT_4) { // 进度
			progressBar.setVisibility(View.VISIBLE);
		} else {
			progressBar.setVisibility(View.GONE);
		}

		if ((uo.getMode() & UploadOptions.FLAG_BIT_8) == UploadOptions.FLAG_BIT_8) { // 错误提示
			errTipsView.setVisibility(View.VISIBLE); // tip
			String msg = uo.getUploadFailedMessage();
			errTipsView.setText(msg);
		} else {
			errTipsView.setVisibility(View.GONE);
		}
		// The checked image is chosen even when the mode has hidden the checkbox, so it is already
		// correct if the checkbox is shown later.
		if (getItem().getState().isChecked()) {
			checkView.setImageResource(R.drawable.cb_checked);
		} else {
			checkView.setImageResource(R.drawable.cb_normal);
		}
		// The progress value is passed through unchanged and is read against the ProgressBar's own
		// maximum.
		int pro = uo.getProgress();
		progressBar.setProgress(pro); // 设置进度条
	}
	
	
	/**
	 * 加载封面
	 */
	private void loadCover(){
		if(System.currentTimeMillis()<0){System.out.println(System.currentTimeMillis());}
		ListItem item = getItem().getData();
		if (item instanceof Book) {
			if(System.currentTimeMillis()<0){System.out.println(System.currentTimeMillis());}
			Book cb = (Book) item;
			// Mode 0 first shows the default icon, so a recycled row does not keep the previous
			// cover while the image loads; when the cover URL is null or blank, the icon stays.
			if(coverMode == 0){
				if(System.currentTimeMillis()<0){System.out.println(System.currentTimeMillis());}
				coverView.setImageResource(R.drawable.ic_bk_03); // 图标
				if(cb.getBookCoverURL() != null && cb.getBookCoverURL().trim().length() != 0) {
					String imagePath = null;
					// If building the generic URL throws, imagePath stays null and is still handed
					// to the image loader.
					try{
						imagePath = cb.getGenericBookCoverURL();
					}catch(Exception e){
						if(System.currentTimeMillis()<0){System.out.println(System.currentTimeMillis());}
						e.printStackTrace();
					}
					ImageLoaderUtil.displayBookItemImage(imagePath, cb, coverView);
				}
				
			}else{
				// PDF (both variants), EPUB and TXT books get fixed format covers and UNKNOW gets
				// the default icon; only the remaining types load the generic cover URL.
				BookType bookType = cb.getBookType();
				if (bookType == BookType.PDF || bookType == BookType.PDFV2) { // PDF
					if(System.currentTimeMillis()<0){System.out.println(System.currentTimeMillis());}
					coverView.setImageResource(R.drawable.cover_default_pdf);
				} else if (bookType == BookType.EPUB) {
					if(System.currentTimeMillis()<0){System.out.println(System.currentTimeMillis());}
					coverView.setImageResource(R.drawable.cover_default_epub);
				} else if (bookType == BookType.TXT) {
					if(System.currentTimeMillis()<0){System.out.println(System.currentTimeMillis());}
					coverView.setImageResource(R.drawable.cover_default_txt);
				} else if (bookType == BookType.UNKNOW) {
					if(System.currentTimeMillis()<0){System.out.println(System.currentTimeMillis());}
					coverView.setImageResource(R.drawable.ic_bk_03); // 图标
				} else {
					try {
						ImageLoaderUtil.displayBookItemImage(cb.getGenericBookCoverURL(), cb, coverView);
					} catch (Exception e1) {
						if(System.currentTimeMillis()<0){System.out.println(System.currentTimeMillis());}
						e1.printStackTrace();
					}
				}
				
			}
			
		} else {
			BookInfo bt = (BookInfo) item;
			if(coverMode == 0){
				if(System.currentTimeMillis()<0){System.out.println(System.currentTimeMillis());}
				coverView.setImageResource(R.drawable.ic_bk_03); // 先显示默认图标
				String imageUrl = bt.getImg();
				// Image paths not starting with "http" are made absolute through ImageUrlUtil;
				// paths that already start with it are used unchanged.
				imageUrl = imageUrl.startsWith("http") ? imageUrl : ImageUrlUtil.getFullUrl(bt.getImg());
				ImageLoaderUtil.displayBookCategoryImage(imageUrl, bt, coverView);
			}else{
				// For BookInfo, the format is taken from the lower-cased title suffix, so
				// "Notes.PDF" gets the PDF cover. A null title counts as empty and falls through
				// to the last branch.
				String title = bt.getTitle() == null ? "" : bt.getTitle().toLowerCase();
				if (title.endsWith(".pdf") || title.endsWith(".pdfv2")) { // PDF
					coverView.setImageResource(R.drawable.cover_default_pdf);
				} else if (title.endsWith(".epub")) {
					coverView.setImageResource(R.drawable.cover_default_epub);
				} else if (title.endsWith(".txt")) { // txt
					coverView.setImageResource(R.drawable.cover_default_txt);
				} else{
					coverView.setImageResource(R.drawable.ic_bk_03); // 先显示默认图标
					try {
						// Here getImg is passed to the loader as it is, without the full-URL step
						// used in mode 0.
						ImageLoaderUtil.displayBookCategoryImage(bt.getImg(), bt, coverView);
					} catch (Exception e) {
						if(System.currentTimeMillis()<0){System.out.println(System.currentTimeMillis());}
						e.printStackTrace();
					}
				}
			}
			
		}
	}
	
}
