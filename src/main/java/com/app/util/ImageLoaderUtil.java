/*
 * Configures the Universal Image Loader singleton and wraps its displayImage calls so that each
 * image URL carries an id query parameter naming its cache file. The custom file-name generator
 * turns that id into the disk-cache file name. The custom downloader serves a file of that name
 * from disk before going to the network. The custom disk cache moves URLs marked cartoon=1 into
 * the book's own folder. init2 must run before any display method, because they all use
 * ImageLoader.getInstance(). Names are used as paths only when isPlainFileName accepts them.
 */
package com.app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import app.api.ImageUrlUtil;
import app.book.BookInfo;
import app.book.BookList;
import app.util.Md5Util;
import app.util.StringUtils;

import com.app.R;
import com.app.db.PageInfoRecordDao;
import com.kk.util.old.BookKeyStore;
import com.zalratec.model.AdvertItem;
import com.zalratec.model.AppAdvert;
import com.zalratec.model.BannerItem;
import com.zalratec.model.Book;
import com.zalratec.model.BookItem;
import com.zalratec.model.BookSummary2;
import com.zalratec.model.Category2;
import com.zalratec.model.LandLink;
import com.zalratec.model.PageImage;
import com.zalratec.model.RankItem;
import com.zalratec.model.SeriesInfo;
import com.zalratec.model.User;
import com.zalratec.model.UserProfile3;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class ImageLoaderUtil {
	@SuppressWarnings("unused")
	private static final String TAG = "ImageLoaderUtil";

	/**
	 * For an http or https URI whose id parameter is a plain file name, this downloader opens the
	 * file of that name. It looks in the cache directory, or in the book's folder when cartoon=1,
	 * and uses the file if it is larger than 10 bytes. Otherwise the base downloader fetches the
	 * URI.
	 */
	public static class ImageDownloaderImpl extends BaseImageDownloader {

		public ImageDownloaderImpl(Context context, int connectTimeout, int readTimeout) {
			super(context, connectTimeout, readTimeout);
		}

		public ImageDownloaderImpl(Context context) {
			super(context);
		}

		@Override
		public InputStream getStream(String imageUri, Object extra) throws IOException {
			String lowerUri = StringUtils.toLowerCase(imageUri);
			String name = null;
			boolean isCartoon = false;
			String bookId = null;
			if (lowerUri.startsWith("http:") || lowerUri.startsWith("https:")) {
				Map<String, String> params = ImageLoaderUtil.parseQueryParams(imageUri);
				name = params.get("id");
				// cartoon must be exactly "1"; any other value treats the image as an ordinary
				// cached one and ignores book_id.
				if(params.containsKey("cartoon") && "1".equals(params.get("cartoon"))){
					isCartoon = true;
					bookId = params.get("book_id");
				}
			}
			if(TextUtils.isEmpty(name)){
				return super.getStream(imageUri, extra);
			}
			// A cartoon URI without a plain book_id goes to the network instead of the shared
			// cache, e.g. book_id=../x fails the check.
			if (!isPlainFileName(name) || (isCartoon && !isPlainFileName(bookId))) {
				return super.getStream(imageUri, extra);
			}
			String filePath = PathUtil.getCacheDir() + name;
			if(isCartoon){
				filePath = PathUtil.getOnlineBookDir(bookId) + name;
			}
			File f = new File(filePath);
			if (f.exists()) {
				// Files of 10 bytes or fewer are not used; the image is fetched again through the
				// base downloader.
				if (f.length() > 10) {
					return new FileInputStream(f);
				}
			}
			return super.getStream(imageUri, extra);
		}

	}

	/**
	 * Keeps the default layout for all other URIs, and matches ImageDownloaderImpl's cartoon path,
	 * so a page saved here is found by the downloader on the next load.
	 */
	private static class CartoonAwareDiskCache extends UnlimitedDiskCache {

		public CartoonAwareDiskCache(File cacheDir) {
			super(cacheDir);
		}

		public CartoonAwareDiskCache(File cacheDir, File backupDir) {
			super(cacheDir, backupDir);
		}

		public CartoonAwareDiskCache(File cacheDir, File backupDir, FileNameGenerator fileNameGenerator) {
			super(cacheDir, backupDir, fileNameGenerator);
		}

		// Cartoon pages are stored in the book's own folder instead of the shared cache
		@Override
		protected File getFile(String imageUri) {
			 if(StringUtils.isNotEmptyV2(imageUri)){
				 Uri uri = Uri.parse(imageUri);
				 String cartoonMode = uri.getQueryParameter("cartoon");
				 if("1".equals(cartoonMode)){
					 String bookId = uri.getQueryParameter("book_id");
					 if(StringUtils.isNotEmptyV2(bookId) && isPlainFileName(bookId)){
						 String imageName =  fileNameGenerator.generate(imageUri);
						 // The generated name must also be plain. For a file: URI the generator
						 // returns the URI itself, and for other non-http schemes it returns null;
						 // both cases go to the default location.
						 if (!isPlainFileName(imageName)) {
							 return super.getFile(imageUri);
						 }
						 return new File(PathUtil.getOnlineBookDir(bookId) +imageName);
					 }
				 }
			 }
			return super.getFile(imageUri);
		}
	}
	/**
	 * Images are processed from a FIFO queue by 4 threads below normal priority, with one size per
	 * image kept in memory. Disk files go under the cache directory through the cartoon-aware
	 * cache and the id-based names, and the downloader is the disk-first one above.
	 */
	public static void init2(Context context) {
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheSize(200 * 1024 * 1024)
				.tasksProcessingOrder(QueueProcessingType.FIFO)
				.diskCache(new CartoonAwareDiskCache(new File(PathUtil.getCacheDir()), null, createFileNameGenerator()))
				.threadPoolSize(4).imageDownloader(new ImageDownloaderImpl(context)).build();
		// Initialize ImageLoader with configuration.
		ImageLoader.getInstance().init(config);
	}

	private static FileNameGenerator createFileNameGenerator() {
		return new FileNameGenerator() {

			@Override
			public String generate(String imageUri) {
				String lowerUri = StringUtils.toLowerCase(imageUri);
				String name = null;
				if (lowerUri.startsWith("http:") || lowerUri.startsWith("https:")) {
					Map<String, String> params = ImageLoaderUtil.parseQueryParams(imageUri);
					name = params.get("id");
					if (!isPlainFileName(name)) {
						name = Md5Util.toMd5(imageUri);
					}
				} else if (lowerUri.startsWith("file:")) {
					name = imageUri;
				}
				return name;
			}
		};
	}

	/**
	 * Rejects null, empty, any name with a forward or back slash, and the . and .. entries, so
	 * appending the name to a directory path names a file directly inside that directory.
	 */
	private static boolean isPlainFileName(String name) {
		return name != null && name.length() > 0 && name.indexOf('/') < 0 && name.indexOf('\\') < 0
				&& !".".equals(name) && !"..".equals(name);
	}

	public static String appendQueryParam(String url, String key, String value) {
		if (url == null || url.length() == 0) {
			return "";
		}
		StringBuffer imageUrlsb = new StringBuffer(url);
		try {
			URL imageUrl = new URL(url);
			String query = imageUrl.getQuery();
			if (query == null || query.trim().length() == 0) {
				imageUrlsb.append("?" + key + "=" + value);
			} else {
				imageUrlsb.append("&" + key + "=" + value);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return imageUrlsb.toString();
	}

	/**
	 * Splits the query on & and then on =, and keeps only the text between the first and second =
	 * as the value, with no URL decoding. A pair without = maps to "", a repeated key keeps its
	 * last value, and an unparseable URL gives an empty map.
	 */
	private static Map<String, String> parseQueryParams(String url) {
		Map<String, String> queryParams = new HashMap<String, String>();
		try {
			URL imageUrl = new URL(url);
			String query = imageUrl.getQuery();
			if (query != null && query.trim().length() > 0) {
				// id=12465b441675d2883af28a01a2a7d224.jpgx
				String[] pairs = query.split("&");
				for (String pair : pairs) {
					String[] kvPair = pair.split("=");
					queryParams.put(kvPair[0], kvPair.length > 1 ? kvPair[1] : "");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return queryParams;

	}

	/**
	 * Shows ic_bk_03 when imageResId is 0, because imageOnFail is passed as true. Caches on disk
	 * only.
	 */
	public static DisplayImageOptions buildDisplayOptions(int imageResId) {

		return buildDisplayOptionsFull(imageResId, true, false);
	}

	public static DisplayImageOptions buildDisplayOptionsFull(int imageResId, boolean imageOnFail, boolean cacheInMemory) {
		if (imageResId == 0) {
			imageResId = 0;
		}
		// With imageOnFail false, 0 stays and no placeholder is shown while loading, for empty
		// URIs or on failure.
		if(imageOnFail && imageResId==0){
			imageResId = R.drawable.ic_bk_03;
		}
		// The same drawable covers all three states. Images decode as RGB_565, scale EXACTLY and
		// fade in over 400 ms, and disk caching is always on.
		DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(imageResId)
				.showImageForEmptyUri(imageResId).showImageOnFail(imageResId).cacheInMemory(cacheInMemory).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.EXACTLY)
				.displayer(new FadeInBitmapDisplayer(400)).build();
		return options;
	}

	/**
	 * Relative URLs are made absolute first. The cache name is user_ plus an MD5 of that full URL
	 * plus .jpgx, so the returned path is where the downloader looks for this avatar. Returns ""
	 * without loading when url is empty or user is null.
	 */
	public static String displayUserAvatarAndGetPath(String url, User user, ImageView iv) {
		if (StringUtils.isEmptyV2(url) || user == null) {
			return "";
		}
		String imagePath = "";
		String nameStr = "";
		if (!StringUtils.toLowerCase(url).startsWith("http")) {
			url = ImageUrlUtil.toFullUrl(url);
		}
		nameStr = "user_" + Md5Util.toMd5(url) + ".jpgx";
		url = appendQueryParam(url, "id", nameStr);
		imagePath = PathUtil.getCacheDir() + nameStr;
		PreferenceStore.getHobbyLastSendTagId();
		DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ic_user_default).showImageForEmptyUri(R.drawable.ic_user_default).showImageOnFail(R.drawable.ic_user_default)
				.cacheInMemory(false).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.EXACTLY)
				.displayer(new FadeInBitmapDisplayer(400)).build();
		ImageLoader.getInstance().displayImage(url, iv, options);
		return imagePath;
	}

	public static void displayUserProfileImage(String url, UserProfile3 userProfile, ImageView iv) {
		// The id is the profile id followed directly by jpgx with no dot, e.g. 42jpgx, and that
		// string becomes the cache file name.
		url = appendQueryParam(url, "id", userProfile.getId() + "jpgx");
		ImageLoader.getInstance().displayImage(url, iv, buildDisplayOptions(R.drawable.ic_user_default));
	}

	public static void displayBookListImage(String url, BookList book, ImageView iv) {
		url = appendQueryParam(url, "id", book.getId() + "jpgx");
		ImageLoader.getInstance().displayImage(url, iv, buildDisplayOptions(0));
	}

	public static void displayBookCategoryImage(String url, BookInfo book, ImageView iv) {
		url = appendQueryParam(url, "id", book.getId() + "jpgx");
		ImageLoader.getInstance().displayImage(url, iv, buildDisplayOptions(0));
	}

	public static void displayBookItemImage(String url, Book book, ImageView iv) {
		url = appendQueryParam(url, "id", book.getBookID() + "jpgx");
		ImageLoader.getInstance().displayImage(url, iv, buildDisplayOptions(0));
	}

	public static void displayAppIcon(String url, LandLink landLink, ImageView iv) {
		// Keyed by an MD5 of the landLink's icon URL rather than of url, so different url values
		// for the same landLink share one cache file.
		url = appendQueryParam(url, "id", Md5Util.toMd5(landLink.getIconUrl()) + "jpgx");
		ImageLoader.getInstance().displayImage(url, iv, buildDisplayOptions(R.drawable.ic_d_02));
	}

	public static void displayBannerImage(String url, BannerItem bannerItem, ImageView iv) {
		// Keyed by an MD5 of the banner's own image field, not of the url argument.
		url = appendQueryParam(url, "id", Md5Util.toMd5(bannerItem.getImg()) + "jpgx");
		ImageLoader.getInstance().displayImage(url, iv, buildDisplayOptions(R.drawable.ic_bk_04));
	}

	public static void displayDbBookRecordImage(String url, PageInfoRecordDao.BookSummary bookSummary, ImageView iv) {
		url = appendQueryParam(url, "id", bookSummary.getBookId() + "jpgx");
		ImageLoader.getInstance().displayImage(url, iv, buildDisplayOptions(0));
	}

	public static void displayBookRecordImage(String url, BookItem bookItem, ImageView iv) {
		url = appendQueryParam(url, "id", bookItem.getBookID() + "jpgx");
		ImageLoader.getInstance().displayImage(url, iv, buildDisplayOptions(0));
	}

	public static void displayResourceImage(String url, RankItem resource, ImageView iv) {
		// Hashing the id together with url gives a new cache file when the same resource's image
		// URL changes.
		url = appendQueryParam(url, "id", Md5Util.toMd5(resource.getID() + "_" + url) + ".jpgx");
		ImageLoader.getInstance().displayImage(url, iv, buildDisplayOptions(0));
	}

	public static void displayCategoryImage(String url, Category2 voItem, ImageView iv) {
		url = appendQueryParam(url, "id", Md5Util.toMd5(voItem.getId() + "_" + url) + ".jpgx");
		ImageLoader.getInstance().displayImage(url, iv, buildDisplayOptions(0));
	}

	public static void displaySeriesImage(String url, SeriesInfo seriesItem, ImageView iv) {
		// The series id is used unhashed. An id containing a slash fails isPlainFileName, so the
		// generator names the file by an MD5 of the whole URL and the downloader skips its disk
		// check.
		url = appendQueryParam(url, "id", "spec_" + seriesItem.getSeriesID() + ".jpgx");
		ImageLoader.getInstance().displayImage(url, iv, buildDisplayOptions(R.drawable.ic_bk_04));
	}

	public static void displayAdvertImage(String url, AdvertItem advertItem, ImageView iv) {
		// Keyed by the advert's cover URL rather than the url argument.
		url = appendQueryParam(url, "id", "adv_loc_" + BookKeyStore.md5Lower(advertItem.getCoverUrl()) + ".jpgx");
		ImageLoader.getInstance().displayImage(url, iv, buildDisplayOptions(R.drawable.ic_bk_04));
	}

	public static void displayClubBookImage(String url, BookSummary2 sumpartbook, ImageView iv) {
		url = appendQueryParam(url, "id", "b_club_" + sumpartbook.getBookId() + ".jpgx");
		ImageLoader.getInstance().displayImage(url, iv, buildDisplayOptions(R.drawable.ic_bk_03));
	}

	public static void displayDefaultImage(String url, String imageUrlOrName, ImageView v, int defaultResId) {
		// Keyed by imageUrlOrName, so callers can share one cache file across differing URLs.
		url = appendQueryParam(url, "id", "default_" + BookKeyStore.md5Lower(imageUrlOrName) + ".jpgx");
		ImageLoader.getInstance().displayImage(url, v, buildDisplayOptions(defaultResId));
	}

	public static void displayInstallAppIcon(AppAdvert item, ImageView iv) {
		String iconUrlHash = BookKeyStore.md5Lower(item.getApp_icon_href());
		// The icon URL is both the source and, hashed, the cache key.
		String iconUrl = appendQueryParam(item.getApp_icon_href(), "id", "install_" + iconUrlHash + "jpgx");
		ImageLoader.getInstance().displayImage(iconUrl, iv, buildDisplayOptions(0));
	}

	public static void displayUserOtherImage(String url, ImageView iv) {
		String keyString = BookKeyStore.md5Lower(url);
		url = appendQueryParam(url, "id", "user_other_" + keyString + "jpgx");
		ImageLoader.getInstance().displayImage(url, iv, buildDisplayOptions(R.drawable.ic_trans));
	}

	public static void displayLocalOrRemoteImage(String url, ImageView iv) {
		if (StringUtils.isEmptyV2(url)) {
			return;
		}
		// Paths starting with / become full URLs. The result then goes through
		// displayPublisherImage, so it gets a pub_ cache name and ic_bk_03 as placeholder.
		if (url.startsWith("/")) {
			url = ImageUrlUtil.toFullUrl(url);
		}
		int defalutResId = R.drawable.ic_bk_03;
		displayPublisherImage(url, iv, defalutResId);
	}
	
	public static void displayImageWithListener(String url, ImageView iv,ImageLoadingListener listener) {
		if (StringUtils.isEmptyV2(url)) {
			return;
		}
		if (url.startsWith("/")) {
			url = ImageUrlUtil.toFullUrl(url);
		}
		// No id is appended here, so unless the URL already has one, the cache name is an MD5 of
		// the URL and the downloader goes straight to the network.
		ImageLoader.getInstance().displayImage(url, iv, buildDisplayOptions(R.drawable.ic_trans),listener);
	}

	public static void displayCartoonImage(final String url, PageImage frameImage,ImageAware imageAware,final ImageLoadingListener listener,ImageLoadingProgressListener progressListener,String bookId){
		// The id is an MD5 of the page's own URL plus _jpgx. cartoon=1 and book_id then send both
		// the downloader and the disk cache to that book's folder; bookId is not encoded.
		String mUrl = appendQueryParam(url, "id", BookKeyStore.md5Lower(frameImage.getUrl())+"_jpgx");
		mUrl += "&cartoon=1&book_id="+bookId ;
		// No placeholder images, and these pages are kept in memory as well as on disk.
		ImageLoader.getInstance().displayImage(mUrl, imageAware, buildDisplayOptionsFull(0, false, true),listener,progressListener);
	}

	public static void displayPublisherImage(String url, ImageView iv, int defaultId) {
		if (StringUtils.isEmptyV2(url)) {
			return;
		}
		if (iv == null) {
			return;
		}
		String keyString = BookKeyStore.md5Lower(url);
		// Example name: pub_ plus the MD5 of the URL plus jpgx, with no dot.
		url = appendQueryParam(url, "id", "pub_" + keyString + "jpgx");
		ImageLoader.getInstance().displayImage(url, iv, buildDisplayOptions(defaultId));
	}
	
	
	public static void displayImageWithResId(String url, ImageView iv, int defaultId) {
		if (StringUtils.isEmptyV2(url)) {
			return;
		}
		if (iv == null) {
			return;
		}
		// The URL is passed as is, so without an id the cache name is an MD5 of the URL.
		ImageLoader.getInstance().displayImage(url, iv, buildDisplayOptions(defaultId));
	}
	
	public static void displayPublisherImageNoCache(String url, ImageView iv) {
		if (StringUtils.isEmptyV2(url)) {
			return;
		}
		if (iv == null) {
			return;
		}
		String keyString = BookKeyStore.md5Lower(url);
		url = appendQueryParam(url, "id", "pub_" + keyString + "jpgx");
		// Same pub_ naming as displayPublisherImage, but with no placeholder images and no memory
		// cache; disk caching still applies.
		DisplayImageOptions options = buildDisplayOptionsFull(0, false, false);
		ImageLoader.getInstance().displayImage(url, iv, options);
	}
	
	public static void displayPublisherImageWithListener(String url, ImageView iv, ImageLoadingListener listener) {
		if (StringUtils.isEmptyV2(url)) {
			return;
		}
		if (iv == null) {
			return;
		}
		String keyString = BookKeyStore.md5Lower(url);
		url = appendQueryParam(url, "id", "pub_" + keyString + "jpgx");
		// Same naming and options as the no-cache variant, with the listener receiving loading
		// events.
		DisplayImageOptions options = buildDisplayOptionsFull(0, false, false);
		ImageLoader.getInstance().displayImage(url, iv, options, listener);
	}

}
