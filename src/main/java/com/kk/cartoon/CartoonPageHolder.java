/*
 * Shows one cartoon page image. Depending on the reading mode it uses either the horizontal pager
 * or the vertical image view, and it sizes the item from the page's aspect ratio. The bitmap comes
 * from a memory cache shared by all holders, or else from an ImageLoadTask that stores the file
 * under cacheFolder. Every task is tagged with its page URL under "uuid", so callbacks that arrive
 * after the holder is rebound to another page are dropped. The overlay shows either a progress
 * text with the page number, a reload button after a failure, or nothing.
 */
package com.kk.cartoon;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aa.sdk.core.Logger;
import app.tasks.ImageLoadTask;
import app.util.DensityUtil;
import app.util.NetworkUtil;
import app.util.ToastUtils;
import com.app.R;
import com.kk.activity.CartoonReadingActivity;
import com.aa.sdk.ui.adapter.ListItem2;
import com.zalratec.model.PageImage;
import com.app.util.PathUtil;
import com.kk.util.old.BookKeyStore;
import com.kk.widget.ReloadCartoonView;
import com.nostra13.universalimageloader.cache.memory.MemoryCache;
import com.nostra13.universalimageloader.core.DefaultConfigurationFactory;

import java.util.concurrent.atomic.AtomicInteger;

public class CartoonPageHolder extends CartoonBuyBasePresenter {
	/**
	 * Shared across all holders and incremented for each new load; onRecycle resets it to 0.
	 */
	private static AtomicInteger priorityCounter = new AtomicInteger(0);
	private ImageLoadTask loadTask = null;
	/**
	 * Created by the first constructor that runs and keyed by page URL; onRecycle on any holder
	 * clears it for all holders.
	 */
	private static MemoryCache memoryCache;

	private View itemView;
	private TextView loadProgressView;
	private TextView chapterIndexView;
	private LinearLayout progressLayout;
	private CartoonPager pagerHor;
	private ImageView pagerVer;
	private ImageView currentImage;

	private ReloadCartoonView reloadView;
	private final String cacheFolder;
	private int pageWidth;
	/**
	 * Filled from the pageHeight argument; it caps the decode height in loadImage and, in paged
	 * fit-height mode, sets the item height.
	 */
	private int screenHeight;

	CartoonPageHolder(View contentView, Context context, String cacheFolder, int pagerWidth, int pageHeight) {
		super(contentView, context);
		itemView = contentView;
		this.cacheFolder = cacheFolder;
		this.pageWidth = pagerWidth;
		this.screenHeight = pageHeight;
		if (memoryCache == null) {
			memoryCache = DefaultConfigurationFactory.createMemoryCache(context, 0);
		}
	}

	@Override
	protected void onAttachView(View view) {
		pagerHor = (CartoonPager) findView(R.id.item_cartoon_pager_image_hor);
		pagerVer = (ImageView) findView(R.id.item_cartoon_pager_image_ver);
		progressLayout = (LinearLayout) findView(R.id.item_cartoon_pager_pro_layout);
		chapterIndexView = (TextView) findView(R.id.item_cartoon_pager_chapter_index);
		loadProgressView = (TextView) findView(R.id.item_cartoon_pager_load_progress);
		reloadView = (ReloadCartoonView) findView(R.id.item_cartoon_pager_reload);

		reloadView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				boolean network = NetworkUtil.isAvailable(getContext());
				if (network) {
					loadProgressView.setText("加载中...");
					// Switches the overlay from the reload button back to progress text before
					// restarting the load.
					setLoadingState(true, false);
					loadCurrentPage();
				} else {
					ToastUtils.show(getContext(), "网络不可用，请检测");
				}
			}
		});
	}

	@Override
	public void bindItem(ListItem2 item) {
		// If isNewItem is true the progress overlay is shown; otherwise it is hidden. This happens
		// before the base class bind runs.
		if (isNewItem(item)) {
			setLoadingState(true, false);
		} else {
			setLoadingState(false, false);
		}
		super.bindItem(item);
	}

	@Override
	protected void onBindData() {
		loadCurrentPage();
	}

	@Override
	protected void onRefresh() {
		setLoadingState(false, false);
	}

	@Override
	protected void onRecycle() {
		// Clearing the shared cache drops the cached bitmaps of every holder, not just this one.
		clearImages();
		memoryCache.clear();
		priorityCounter.set(0);
	}

	@Override
	protected void onDetach() {
	}

	private void loadCurrentPage() {
		loadProgressView.setText("加载中...");
		Object obj = this.getItem().getData();
		if (obj instanceof PageImage) {
			PageImage cart = (PageImage) obj;
			int[] size = computeSize(cart);
			// The displayed page number is 1-based, so pageIndex 0 shows "1".
			String strpro = String.valueOf(cart.getPageIndex() + 1);
			chapterIndexView.setText(strpro);
			// computeSize has to run first, because it sets currentImage and loadImage returns
			// early while that is null.
			loadImage(size[0], size[1]);
		}
	}

	/**
	 * The ratio is source height over width; a source of 800x1200 with pageWidth 1080 gives ratio
	 * 1.5 and height 1620. If either source dimension is not positive it returns {0, 0} and leaves
	 * the view choice and layout height unchanged.
	 */
	private int[] computeSize(PageImage cart) {
		int w = 0;
		int h = 0;
		float rw = cart.getWidth();
		float rh = cart.getHeight();
		if (rw > 0 && rh > 0) {
			float bi = rh / rw;
			ViewGroup.LayoutParams params = itemView.getLayoutParams();
			if (CartoonReadingActivity.isPagedMode()) {
				if (CartoonReadingActivity.isFitWidth()) {
					w = params.width;
					h = (int) (pageWidth * bi);
					showPage(pagerVer);
				} else {
					// Fit-height mode: the item is the screen height less 30dp, whatever the
					// page's ratio.
					int height = screenHeight - DensityUtil.dip2px(getContext(), 30.0F);
					w = params.width;
					h = height;
					showPage(pagerHor);
				}
			} else {
				w = params.width;
				h = (int) (pageWidth * bi);
				showPage(pagerVer);
			}
			// The params object is changed in place; no relayout is requested here.
			params.height = h;
		}
		int[] size = new int[2];
		size[0] = w;
		size[1] = h;
		return size;
	}

	/**
	 * Exactly one of the two image views is visible, and currentImage tracks that view for
	 * loadImage and its callbacks.
	 */
	private void showPage(ImageView view) {
		if (view == pagerHor) {
			currentImage = pagerHor;
			pagerVer.setVisibility(View.GONE);
			pagerHor.setVisibility(View.VISIBLE);
		} else {
			currentImage = pagerVer;
			pagerHor.setVisibility(View.GONE);
			pagerVer.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Three outcomes: loading shows the progress text and page number, loading with reload shows
	 * only the reload button, and not loading hides the whole overlay. It does nothing before
	 * onAttachView has found the views.
	 */
	private void setLoadingState(boolean isloading, boolean isReload) {
		if (progressLayout == null) {
			return;
		}
		if (isloading) {
			progressLayout.setVisibility(View.VISIBLE);
			if (isReload) {
				reloadView.setVisibility(View.VISIBLE);
				loadProgressView.setVisibility(View.GONE);
				chapterIndexView.setVisibility(View.GONE);
			} else {
				reloadView.setVisibility(View.GONE);
				loadProgressView.setVisibility(View.VISIBLE);
				chapterIndexView.setVisibility(View.VISIBLE);
			}
		} else {
			progressLayout.setVisibility(View.GONE);
		}
	}

	private void loadImage(int width, int height) {
		Object obj = this.getItem().getData();
		if (!(obj instanceof PageImage)) {
			return;
		}
		if (currentImage == null) {
			return;
		}
		final PageImage cart = (PageImage) obj;
		// A cache hit shows the bitmap at once and skips the download task.
		Bitmap b = memoryCache.get(cart.getUrl());
		if (b != null) {
			currentImage.setImageBitmap(b);
			setLoadingState(false, false);
			return;
		}

		// The file name comes from the URL's hash, so the same page always maps to the same cached
		// file.
		String fileName = BookKeyStore.md5Lower(cart.getUrl()) + "_jpgx";
		String filePath = PathUtil.getFolderPath(cacheFolder) + fileName;
		// At most one task is tracked per holder; an earlier cancellable task is cancelled before
		// being replaced.
		if (loadTask != null && loadTask.isCanCancel()) {
			try {
				Logger.e(tag, "cancel,cart.url=" + cart.getUrl());
				loadTask.cancel(true);
			} catch (Exception ex) {
				ex.printStackTrace();
				Logger.e(tag, "cancelException=" + ex.getMessage());
			}
		}
		loadTask = new ImageLoadTask(cart.getUrl(), filePath) {

			@Override
			protected void onSuccess(Object result) {
				Bitmap resultBitmap = (Bitmap) result;
				super.onSuccess(result);
				if (currentImage == null) {
					return;
				}
				if (CartoonPageHolder.this.getItem().getData() instanceof PageImage) {
					final PageImage cartoon = (PageImage) CartoonPageHolder.this.getItem().getData();
					String url = getParam().getString("uuid", "");
					// only show the bitmap if this holder still displays the same page
					if (url.equals(cartoon.getUrl())) {
						currentImage.setImageBitmap(resultBitmap);
						// The bitmap is cached only after it is shown, so a stale result never
						// enters the cache.
						memoryCache.put(cartoon.getUrl(), resultBitmap);
					} else {
						// A stale bitmap is recycled, and the return leaves the overlay as it was
						// for the page now bound.
						resultBitmap.recycle();
						Logger.e(CartoonPageHolder.this.tag, "BitmapRecycle");
						return;
					}
				}
				setLoadingState(false, false);
			}

			@Override
			protected void onException(Exception ex) throws RuntimeException {
				// The reload button appears only if this holder still shows the failed URL; the
				// catch absorbs a failed cast when the data is not a PageImage.
				try {
					final PageImage cartoon = (PageImage) CartoonPageHolder.this.getItem().getData();
					String url = getParam().getString("uuid", "");
					if (url.equals(cartoon.getUrl())) {
						CartoonPageHolder.this.setLoadingState(true, true);
					}
					Logger.e(CartoonPageHolder.this.tag, "onException = " + ex.getMessage());
				} catch (Exception e) {
					e.printStackTrace();
					Logger.e(CartoonPageHolder.this.tag, "onExceptionErr = " + e.getMessage());
				}
			}

			@Override
			protected void onProgressChanged(long progressed, long total) {
				super.onProgressChanged(progressed, total);
				try {
					final PageImage cartoon = (PageImage) CartoonPageHolder.this.getItem().getData();
					String url = getParam().getString("uuid", "");
					if (url.equals(cartoon.getUrl())) {
						// For example, 300 of 1200 bytes gives 25, which shows as "25 %".
						int progress = (int) (100 * (progressed * 1.f / (total * 1.f)));
						String text = progress + " %";
						loadProgressView.setText(text);
					}
				} catch (Exception ex) {
					ex.printStackTrace();
					Logger.e(CartoonPageHolder.this.tag, "onProgressChanged = " + ex.getMessage());
				}

			}
		};

		// When computeSize returned 0, the source height is used; the width falls back the same
		// way just below.
		if (height <= 0) {
			height = cart.getHeight();
		}

		this.loadTask.getParam().putString("uuid", cart.getUrl());
		this.loadTask.setImgWidth(width > 0 ? width : cart.getWidth());
		this.loadTask.setImgHeight(height);
		// Pages taller than the screen are decoded with a reduced sample size; a height of 3000
		// with screenHeight 1920 gives ceil(1.5625) = 2.
		if (height > screenHeight) {
			int scaleSample = (int) Math.ceil(height * 1.f / screenHeight);
			this.loadTask.setBitmapInSampleSize(scaleSample);
		}
		Logger.e(tag, "mScreenHeight = " + screenHeight + ",h = " + height);
		// Each later load gets a higher number than any earlier one since the last recycle.
		this.loadTask.setPriority(priorityCounter.incrementAndGet());
		this.loadTask.execute();
	}

	/**
	 * After this, currentImage is null, so loadImage does nothing until computeSize selects a view
	 * again.
	 */
	private void clearImages() {
		pagerVer.setImageBitmap(null);
		pagerHor.setImageBitmap(null);
		currentImage = null;
	}
}
