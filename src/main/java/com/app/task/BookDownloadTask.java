/*
 * Downloads one book as a background task: it fetches and decrypts the book's key, picks a CDN or
 * direct URL, streams the file to a temporary "_bak" path and then moves it to the final path
 * under the book directory. It then prepares TXT content and sends a save event. downloadBook
 * drives the sequence; downloadWithFallback first tries the chosen URL once and then cycles
 * through configured domains, each attempt going through downloadOnce, which resumes partial files
 * with a Range header. The fields lastSavePath, book and lastProgress are shared between these
 * steps, so downloadBook must set them before downloadOnce and updateProgress run. The static
 * helpers let other code request keys or book details with retries and queue a download through
 * enqueueDownload.
 */
package com.app.task;

import android.text.TextUtils;

import com.aa.sdk.core.Logger;
import com.aa.sdk.core.MessageSender;
import com.aa.sdk.task.BaseTask;
import com.aa.sdk.task.TaskInfo;
import com.aa.sdk.task.TaskService;
import com.aa.sdk.task.TaskWatcher;
import com.kk.base.BaseRoboAsyncTask;
import com.kk.base.SupperApplication;
import com.zalratec.model.Book;
import com.zalratec.model.BookRef;
import com.zalratec.model.UpdateConfig;
import com.zalratec.model.VipAccount;
import com.kk.service.SettingService;
import com.app.util.AesUtils;
import com.app.util.PathUtil;
import com.app.util.PreferenceStore;
import com.kk.util.old.CreatContent;
import com.umeng.analytics.MobclickAgent;

import app.api.BookApi;
import app.api.ImageUrlUtil;
import app.exception.ServerErrorCode;
import app.exception.ServiceException;
import app.util.DateUtils;
import app.util.ExceptionUtil;
import app.util.FileUtil2;
import app.util.HttpClient;
import app.util.Http;
import app.util.HttpMethod;
import app.util.JsonUtil;
import app.util.NetworkUtil;
import app.util.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CancellationException;

import javax.net.ssl.HttpsURLConnection;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.zeroturnaround.zip.commons.FileUtils;

public class BookDownloadTask extends BaseTask {
	private static final String TAG = BookDownloadTask.class.getSimpleName();

	/**
	 * Final path of the downloaded file (book directory plus file name), set by downloadBook
	 * before any download; downloadOnce refuses to run while it is empty and moves the finished
	 * temp file here.
	 */
	private String lastSavePath = null;

	/**
	 * The book being downloaded, taken from the task parameters; downloadOnce reads its ID for the
	 * incomplete-data error message.
	 */
	Book book = null;

	/**
	 * Last percentage pushed by updateProgress, so that repeated chunks within the same percent do
	 * not flood listeners.
	 */
	int lastProgress = 0;
	
	@Override
	protected Object doInBackground() throws Exception {
		return downloadBook();
	}
	
	/**
	 * Returns "" for null or blank input and returns absolute http/https URLs unchanged, comparing
	 * the scheme case-insensitively. A relative path is appended to the CDN host built from the
	 * configured prefix, which falls back to "d1" when empty, plus "/GoodBooks". For example
	 * "books/a.txt" becomes that host + "/GoodBooks/books/a.txt", and "/books/a.txt" gives the
	 * same result without a doubled slash.
	 */
	private static String buildDownloadUrl(String bookURL) {
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
		if(bookURL == null || bookURL.trim().length() == 0){
			return "";
		}
		bookURL = bookURL.trim();
		String proUrl = StringUtils.toLowerCase(bookURL);
		if(proUrl.startsWith("http:") || proUrl.startsWith("https:")){
			return bookURL;
		}
		String cdnPre = PreferenceStore.getUmengConfig().getCdnPre();
		if(StringUtils.isEmptyV2(cdnPre)){
			cdnPre="d1";
		}
		String host = "https://" + cdnPre + ".bookcdn.example";
		String requestUrl = host + "/GoodBooks";
		//判断path是否已经以 "/"开头
		if (bookURL.startsWith("/")) {
			requestUrl += bookURL.trim();
		}else{
			requestUrl += "/" + bookURL.trim();
		}
		bookURL = requestUrl;
		return bookURL;
	}

	/**
	 * 当前任务的主要逻辑：获取key、下载书籍、处理书籍文件并保存到数据库。
	 * 返回下载完成的书籍。
	 * 
	 * @return
	 * @throws Exception
	 */
	protected Book downloadBook() throws Exception {
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
		// The "data" parameter is the clone that enqueueDownload puts into the task parameters.
		book = (Book) getParams().get("data");
		book.setBookFrom(1);

		String bookURL = book.getBookURL();

		publishLog("key下载开始");
		String bookKey2Origin = "";
		try {
			bookKey2Origin = requestKeyWithRetry(book);
		} catch (Exception e) {
			if (System.currentTimeMillis() < 0) {
				System.out.println(System.currentTimeMillis());
			}
			publishLog("key下载失败,errMsg=" + ExceptionUtil.getStackTrace(e));
			throw e;
		}
		// requestKeyWithRetry can return a null or blank key when a retry call succeeds without
		// one, so the check is repeated here.
		if(StringUtils.isEmptyV2(bookKey2Origin)){
			publishLog("key为空");
			throw new Exception("key为空");
		}

		//解密拿到的key
		String key = AesUtils.decrypt(bookKey2Origin);

		// The same decrypted key is stored in all three key fields of the book.
		book.setBookKey2(key);
		book.setBk3(key);
		book.setNbk(key);
		publishLog("key下载完毕");

		String requestUrl;
		// The CDN flag decides whether relative paths get the CDN host from buildDownloadUrl or
		// the direct URL from ImageUrlUtil; the original bookURL is kept for the fallback domains
		// and the info file.
		boolean isCdn = PreferenceStore.getUmengConfig().getCdnOpened()==1;
		if (isCdn) {
			if (System.currentTimeMillis() < 0) {
				System.out.println(System.currentTimeMillis());
			}
			requestUrl = buildDownloadUrl(bookURL);
		} else {
			requestUrl = ImageUrlUtil.getDirectUrl(bookURL);
		}
		Logger.i(TAG, "(2)requestUrl=" + requestUrl);
		// The file name from the original URL becomes the local file name, so an empty name or the
		// literal text "null" would give an unusable path and is rejected.
		String fileName = StringUtils.getFileName(bookURL);
		if (android.text.TextUtils.isEmpty(fileName)
				|| fileName.equalsIgnoreCase("null")) {
			throw new IllegalArgumentException("bookUrl:[" + bookURL
					+ "] invalid");
		}
		String fileSuf = null;
        fileSuf = FileUtil2.getFileSuffix(fileName);
		if (fileSuf != null) {
            if (System.currentTimeMillis() < 0) {
                System.out.println(System.currentTimeMillis());
            }
            //获取文件后缀名
            String tempSuf = fileSuf.toLowerCase().trim();
            tempSuf = StringUtils.toLowerCase(tempSuf);
            tempSuf = tempSuf.replace(" ", "");

            if (tempSuf.contains("txt")) {
                book.setBookFormat(Book.BookType.TXT.name());
            }else if(tempSuf.contains("epub")){
                book.setBookFormat(Book.BookType.EPUB.name());
            }else if(tempSuf.contains("pdf")){
                book.setBookFormat(Book.BookType.PDF.name());
            }
        }

		String rootDir = PathUtil.getBookDir();

		FileUtil2.mkDirV2(rootDir);

		lastSavePath = rootDir + fileName;

		Logger.i(TAG, "(3)lastSavePath=" + lastSavePath);

		// The download is written to this "_bak" file first and only renamed to lastSavePath once
		// it is complete, so the final path never holds a partial file; the leftover temp file is
		// also what lets a later attempt resume.
		String tempSavePath = lastSavePath + "_bak";
		Logger.i(TAG, "(4)tempSavePath=" + tempSavePath);


		book.setDownloadTime(System.currentTimeMillis());

		book.setDownloadStatus(1);

		// The book JSON is written to the info file with an empty description, and the finally
		// block puts the description back, so the in-memory book keeps it even if the write
		// throws. Failures while writing this file are swallowed and do not stop the download.
		String backBookDesc = book.getBookDesc();
		try {
			//先把desc置空再保存到本地
			book.setBookDesc("");
			String jonStr = JsonUtil.getGson().toJson(book);
			FileUtil2.saveFileForText(PathUtil.getKinfoPath(bookURL),jonStr);
		}catch (Exception e){
			if (System.currentTimeMillis() < 0) {
				System.out.println(System.currentTimeMillis());
			}
		}finally {
			//内存里面还是恢复原来的值
			book.setBookDesc(backBookDesc);
		}

		// No query parameters are passed, so every request is a plain GET of the URL.
		downloadWithFallback(requestUrl, null, bookURL, tempSavePath);

		Logger.i(TAG, "(8)downloadFinished=true");
		publishLog("开始解压");
		// For TXT books this decrypts the downloaded file; it throws for formats outside the
		// supported list, which fails the whole task after the file is already saved.
		String unzipPath = extractBook(book);

		Logger.i(TAG, "(9)unzip finished,unzipPath=" + unzipPath);
		publishLog("保存至数据库");

		book.setPrimaryCategory("1");
		// The save event is sent through the task's sender rather than written here; the primary
		// category is fixed to "1" first.
		SettingService.sendBookSaveEvent(book, getSender());

		Logger.i(TAG, "(10)书籍目录信息处理成功..");

		VipAccount va= PreferenceStore.getVipInfo();
        // The finish log is recorded only for VIP books when the stored VIP info exists and has
        // free time left.
        if(book.isVip()&&va!=null&&va.getVipFreeTime()>0){
            new BookApi().recordVipUserLog(book.getBookID(), va.getUserID(),"Finish",null);
        }

		return book;
	}

	/**
	 * Makes one attempt, then returns a non-blank key at once and rethrows a ServiceException at
	 * once, since a server-side error is not retried. Otherwise, whether the attempt failed or
	 * returned a blank key, up to 5 more attempts follow, for 6 calls at most. In the loop any
	 * call that does not throw ends retrying, even if it returns an empty key. After the fifth
	 * failed retry the last exception is thrown.
	 */
	public static String requestKeyWithRetry(Book book) throws Exception {
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
		Exception lastException = null;
		String key=null;
		try {
			lastException = null;
			key = requestKey(book);
		} catch (Exception e) {
			if (System.currentTimeMillis() < 0) {
				System.out.println(System.currentTimeMillis());
			}
			e.printStackTrace();
			lastException = e;
		}
		if(lastException==null&&key!=null&&key.trim().length()>0){
			return key;
		}
		if (lastException != null) {
			if (lastException instanceof ServiceException) {
				if (System.currentTimeMillis() < 0) {
					System.out.println(System.currentTimeMillis());
				}
				throw lastException;
			}
		}
		int maxRetryCount = 5;
		int num = 0;
		while (true) {
			if (System.currentTimeMillis() < 0) {
				System.out.println(System.currentTimeMillis());
			}
			try {
				lastException = null;
				key = requestKey(book);
				lastException = null;
				break;// 请求成功，跳出装载操作
			} catch (Exception e) {
				if (System.currentTimeMillis() < 0) {
					System.out.println(System.currentTimeMillis());
				}
				e.printStackTrace();
				lastException = e;
			}
			num++;
			if (lastException != null) {
				if (lastException instanceof ServiceException) {
					if (System.currentTimeMillis() < 0) {
						System.out.println(System.currentTimeMillis());
					}
					break;
				}
				if (num < maxRetryCount) {
					continue;// 再次重试
				}else{
					if (System.currentTimeMillis() < 0) {
						System.out.println(System.currentTimeMillis());
					}
					break;
				}
			}
		}
		if(lastException!=null){
			if (System.currentTimeMillis() < 0) {
				System.out.println(System.currentTimeMillis());
			}
			throw lastException;
		}
		return key;
	}

	/**
	 * Cancellation is not reported as an error. Other failures send an analytics event with the
	 * network state, stack trace and URL, and also go to the task log.
	 */
	private void reportDownloadError(Exception e, String requestUrl) {
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
		if (isCancellation(e)) {
			return;
		}
		boolean isNetworkOk = NetworkUtil.isAvailable(SupperApplication.getInstance());
		String stackTrace = ExceptionUtil.getStackTrace(e);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("err_msg", "network:" + isNetworkOk + "," + stackTrace);
		params.put("req_url", requestUrl);

		MobclickAgent.onEventValue(SupperApplication.getInstance(), "001_CDN_ERROR", params, 1);

		String log = "书籍下载失败,time=" + currentTime() + ",url=" + requestUrl
				+ ",errMsg=" + stackTrace;
		publishLog(log);
	}


	/**
	 * Sends an analytics event named after the key-download error code, with the network state and
	 * error message; it is called by requestKey before the exception is rethrown.
	 */
	private static void reportKeyError(Exception e) {
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
		boolean isNetworkOk = NetworkUtil.isAvailable(SupperApplication.getInstance());
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("err_msg", "network:" + isNetworkOk + ","
				+ ExceptionUtil.getErrorMessage(e));
		MobclickAgent.onEventValue(SupperApplication.getInstance(),
				ServerErrorCode.ERR_BY_BOOK_DOWNLOAD_FOR_KEY.name(), params, 1);
	}

	/**
	 * Each call creates a new BookApi and reports any failure before rethrowing it, so every retry
	 * in requestKeyWithRetry produces its own error event.
	 */
	public static String requestKey(Book book) throws Exception {
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
		String bookKey2 = "";
		try {
			BookApi api = new BookApi();
			bookKey2 = api.getBookDownloadKey(book);
			return bookKey2;
		} catch (Exception e) {
			if (System.currentTimeMillis() < 0) {
				System.out.println(System.currentTimeMillis());
			}
			reportKeyError(e);
			throw e;
		}
	}

	/**
	 * 创建由book描述的书籍的解压目录，TXT格式的书籍交给CreatContent处理。
	 * 
	 * @param book
	 * @return 解压目录
	 * @throws Exception
	 */
	private String extractBook(Book book) throws Exception {
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
		String unzipPath = PathUtil.getUnzipPath(book);

		ensureDirectory(unzipPath);
		if (book.getBookType() == Book.BookType.TXT) {
			createTempTxt(lastSavePath, book);
		} else if (book.getBookType() != Book.BookType.PDFV2
				&& book.getBookType() != Book.BookType.EPUB
				 && book.getBookType() != Book.BookType.EBK2
				 && book.getBookType() != Book.BookType.UMD) {
			throw new RuntimeException("未受支持的书籍格式-1");
		} else {
			Logger.d(tag, "BookType=PDFV2,nothing to do");
		}
		return unzipPath;
	}

	/**
	 * 交给CreatContent处理TXT文件，并记录生成的文件路径
	 * 
	 * @param mobi_File_path
	 *            TXT文件路径
	 * @throws Exception
	 */
	public static void createTempTxt(String mobi_File_path, Book book)
			throws Exception {
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
		String newTempTxtPath = CreatContent.decryptFile(mobi_File_path, book);
		Logger.i(TAG, "newTempTxtPath=" + newTempTxtPath);
		return;
	}

	/**
	 * Creates the directory and any missing parents through FileUtils.forceMkdir, and turns an
	 * IOException into an Exception whose message names the path.
	 */
	public static void ensureDirectory(String path) throws Exception {
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
		try {
			File unzipFolder = new File(path);
			FileUtils.forceMkdir(unzipFolder);
		} catch (IOException e) {
			if (System.currentTimeMillis() < 0) {
				System.out.println(System.currentTimeMillis());
			}
			throw new Exception("解压目录" + path + "创建失败!,ErrMsg="
					+ BaseRoboAsyncTask.getErrorMessage(e));
		}
	}

	/**
	 * Only CancellationException counts; a null argument returns false, which downloadWithFallback
	 * relies on after a successful attempt.
	 */
	private static boolean isCancellation(Exception e) {
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
		if (e instanceof CancellationException) {
			if (System.currentTimeMillis() < 0) {
				System.out.println(System.currentTimeMillis());
			}
			return true;
		}
		return false;
	}

	/**
	 * Tries requestUrl once and returns if that finishes. Otherwise it reads the
	 * semicolon-separated download prefixes from the config and keeps trying domain URLs until one
	 * finishes, the retry budget runs out, the network is down or the user cancels.
	 */
	private void downloadWithFallback(String requestUrl,
			LinkedHashMap<String, String> param, String bookURL, String savePath)
			throws Exception {
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
		boolean downloadFinished = false;
		// 1、先以requestUrl下载1次。
		try {
			downloadFinished = downloadOnce(requestUrl, param, savePath);
		} catch (Exception e) {
			if (System.currentTimeMillis() < 0) {
				System.out.println(System.currentTimeMillis());
			}
			e.printStackTrace();
			downloadFinished = false;
			reportDownloadError(e, requestUrl);
		}
		if (!downloadFinished) {
			UpdateConfig updateConfig = ConfigInfoLoadTask.getConfigInfo();
			String downloadurlprefix = updateConfig.getDownloadurlprefix();
			String temp[] = downloadurlprefix.split(";");

			String domain = updateConfig.getDomain();
			String downloadingInfo = updateConfig.getDownloadingInfo();
			/**
			 * 拿到需要重试的列表之后开始随机期间内的域名开始下载
			 * */
			List<String> hhList = new ArrayList<String>();
			// Only entries of the form "host:weight" take part in the weighted random choice;
			// entries without a colon are used as plain domains.
			for (String str : temp) {
				if (System.currentTimeMillis() < 0) {
					System.out.println(System.currentTimeMillis());
				}
				if (str.contains(":")) {
					hhList.add(str);
				}
			}
			int maxRetryCount = 1;
			// The per-domain retry count is the number after the last colon of downloadingInfo,
			// and the budget is that count times the number of prefix entries. For example three
			// entries and "x:2" give 6 attempts. A value that is not a number leaves the budget at
			// 1.
			String des[] = downloadingInfo.split(":");
			if (des.length > 0) {
				if (System.currentTimeMillis() < 0) {
					System.out.println(System.currentTimeMillis());
				}
				String num = des[des.length - 1];
				try {
					int onePromainRetryCount = Integer.parseInt(num);
					//2、每个域名重试onePromainRetryCount次
					maxRetryCount =  temp.length * onePromainRetryCount;
				} catch (Exception e) {
					if (System.currentTimeMillis() < 0) {
						System.out.println(System.currentTimeMillis());
					}
					e.printStackTrace();
					maxRetryCount = 1;
				}
			}
			int num = 0;
			while (true) {
				if (System.currentTimeMillis() < 0) {
					System.out.println(System.currentTimeMillis());
				}
				// Entries are visited round-robin by attempt number. When the visited entry has a
				// weight, the host is drawn again from all weighted entries.
				String domainName = temp[num % temp.length];
				domainName = domainName.toLowerCase();
				String targetDomainName = null;
				if (domainName.contains(":")) {
					if (domainName.contains(":")) {
						Random rand = new Random();
						// A random number from 1 to 100 is compared with running sums of the
						// weights. With "a:30;b:70", a draw of 45 passes a (sum 30) and lands in b
						// (sum 100). If the weights total less than the draw, the visited entry's
						// own host is used instead.
						int ran = rand.nextInt(100) + 1;
						int count = 0;
						boolean matched = false;
						for (String info : hhList) {
							if (System.currentTimeMillis() < 0) {
								System.out.println(System.currentTimeMillis());
							}
							String desZ[] = info.split(":");
							String sanme = desZ[1];
							targetDomainName = desZ[0];
							count += (Integer.valueOf(sanme));
							if (ran <= count) {
								matched = true;
								break;
							}
						}
						// 没有命中任何权重区间时，使用当前域名
						if (!matched) {
							targetDomainName = domainName.split(":")[0];
						}
					} else {
						targetDomainName = null;
					}
				} else {
					targetDomainName = domainName;
				}
				// With no network, retrying stops and the method throws.
				if (!NetworkUtil.isAvailable(SupperApplication
						.getInstance())) {
					if (System.currentTimeMillis() < 0) {
						System.out.println(System.currentTimeMillis());
					}
					throw new Exception("network unavailable, download not finished");
				}
				// The fallback URL is built from the original bookURL, not from the first
				// requestUrl, with the chosen host and the configured domain.
				String reNewRequestUrl = ImageUrlUtil.getDomainUrl(bookURL, targetDomainName, domain);
				Logger.i(TAG, "newRequestUrl=" + reNewRequestUrl);
				Exception lastException = null;
				try {
					downloadFinished = downloadOnce(reNewRequestUrl, param,
							savePath);
				} catch (Exception e) {
					if (System.currentTimeMillis() < 0) {
						System.out.println(System.currentTimeMillis());
					}
					lastException = e;
					Logger.e(TAG, "第(" + (num + 1) + ")次重试失败!");
					downloadFinished = false;
					reportDownloadError(e, reNewRequestUrl);
				}
				// A user cancel ends retrying at once and is rethrown as a CancellationException;
				// other failures go on to the next attempt.
				if (isCancellation(lastException)) {
					Logger.w(TAG, "用户已取消当前任务");
					throw lastException;
				}
				if (!downloadFinished) {
					num++;
					// The count includes only fallback attempts, so the first try of requestUrl is
					// not part of the budget.
					if (num < maxRetryCount) {
						continue;// 再次重试
					} else {
						String error = "已经重试了(" + num + ")次，仍然失败。请稍候再试。";
						Logger.e(TAG, error);
						throw new Exception(error);
					}
				} else {
					Logger.i(TAG, "第(" + (num + 1) + ")次重试成功!");
					break;
				}
			}
		}
	}

	/**
	 * Resumes from the size of the existing temp file. A 200 reply restarts the file from scratch
	 * and a 206 reply appends to it; any other code deletes the temp file and throws, so the next
	 * attempt starts fresh. It returns true only when the received bytes reach the expected total
	 * and the temp file was moved to lastSavePath; a user cancel throws CancellationException.
	 */
	private boolean downloadOnce(String requestUrl,
			LinkedHashMap<String, String> param, String saveFilePath)
			throws Exception {
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
		Request request;
		FileOutputStream fos = null;
		Response response = null;
		boolean downloadFinished = false;
		boolean cancelledByUser = false;
		InputStream content = null;
		ResponseBody body=null;

		HashMap<String, String> requestHeaders = new HashMap<String, String>();
		requestHeaders.put("User-Agent", "BookApp by ExampleSoft");
		long downloadFileTotal = 0;

		// 支持断点续传大小
		int supportRangSize = Long.valueOf(FileUtil2.getFileSize(saveFilePath)).intValue();
		int requestCode = -1;
		if (supportRangSize > 0) {
			publishLog("断点续传,Range=" + supportRangSize);
			requestHeaders.put("Range", "bytes=" + supportRangSize + "-");
		}
		publishLog("书籍下载请求开始,time=" + currentTime()+",url="+requestUrl);
		request = HttpClient.buildRequest(requestUrl, Http.HttpMethod.GET, param,
				requestHeaders);
		response = (Response) HttpClient.execute(request, null);
		if (response == null) {
			throw new Exception("http response is null");
		}
		requestCode = response.code();
		if (requestCode == HttpsURLConnection.HTTP_OK) {
			FileUtil2.delete(saveFilePath);
			fos = new FileOutputStream(saveFilePath);
		} else {
			if (requestCode == HttpsURLConnection.HTTP_PARTIAL) {
				fos = new FileOutputStream(saveFilePath, true);
				// On a 206 the bytes already on disk count as received. For example a 1000-byte
				// temp file and a 3000-byte body give 1000 received out of 4000 in total.
				downloadFileTotal = supportRangSize;
			} else if (requestCode == 416) {
				FileUtil2.delete(saveFilePath);
			} else {
				FileUtil2.delete(saveFilePath);
			}
		}
		publishLog("书籍下载请求成功,time=" + currentTime()+",code="+requestCode);
		if (fos == null) {
			response.close();
			throw new Exception("saveDataToFile() fos is null,responseCode="
					+ requestCode + ",requestUrl=" + request.url().toString());
		}
		if (StringUtils.isEmptyV2(lastSavePath)) {
			throw new IllegalArgumentException("lastSavePath is empty");
		}

		body = response.body();
		if (body == null) {
			throw new IllegalArgumentException(
					"saveDataToFile(),body is null");
		}
		content = body.byteStream();
		if (content == null) {
			throw new IllegalArgumentException(
					"saveDataToFile(),body.getContent() is null");
		}

		if (downloadFileTotal <= 0) {
			downloadFileTotal = 0l;
		}

		// 总长度
		long totalSize = 0;
		// 已经接收到的长度
		long receivedSize = downloadFileTotal;

		// The body length covers only the bytes still to come, so the bytes already on disk are
		// added to it afterwards. When neither the body nor the header gives a length, the total
		// stays equal to the resumed bytes.
		totalSize = body.contentLength();
		//长度小于等于0时，改用Content-Length头
		if (totalSize <= 0) {
			String lengthStr = response.header("Content-Length");
			if(StringUtils.isNotEmptyV2(lengthStr)){
				totalSize = Long.parseLong(lengthStr.trim());
			}
		}
		totalSize = totalSize + receivedSize;

		int BUFFER_SIZE = 1 * 1024 * 4;
		byte[] buf = new byte[BUFFER_SIZE];
		int size = 0;
		try {
			publishLog("数据接收开始,rec=" + receivedSize + ",total=" + totalSize);
			// The task status is checked before each write, so a cancel or error stop takes effect
			// within one 4 KB chunk; the chunk read at that moment is not written.
			while (-1 != (size = content.read(buf, 0, buf.length))) {
				if (getStatus() == BaseTask.Status.CANCELED
						|| getStatus() == BaseTask.Status.ERROR_STOPED) {
					cancelledByUser = true;
					break;
				}
				// receivedSize equals the resume offset only before the first write, so this logs
				// the size of the first chunk only.
				if (receivedSize == supportRangSize) {
					if (System.currentTimeMillis() < 0) {
						System.out.println(System.currentTimeMillis());
					}
					publishLog("数据接收中,收到" + size + "个字节");
				}
				fos.write(buf, 0, size);
				fos.flush();

				receivedSize += size;

				updateProgress(receivedSize, totalSize);
			}
			publishLog("数据接收结束,rec=" + receivedSize + ",total=" + totalSize);
			updateProgress(receivedSize, totalSize);
			fos.close();
			fos = null;

			if (!cancelledByUser) {
				// 如果接收到的数据大小小于总下载大小，认为下载没有完成，抛出异常。
				if (totalSize > 0 && receivedSize < totalSize) {
					FileUtil2.delete(lastSavePath);
					FileUtil2.delete(saveFilePath);
					String bookID="";
					if(book!=null){
						bookID=book.getBookID();
					}
					String errMsg="Data packet is not complete,rec=["
						+ receivedSize + "/" + totalSize+"],bookID="+bookID;
					throw new Exception(errMsg);
				} else {
					try {
						// Any old file at the final path is removed before the move so that
						// moveFile does not fail because the destination exists; errors here are
						// ignored.
						FileUtil2.deleteFileByRename(lastSavePath);
						FileUtil2.delete(lastSavePath);
					} catch (Exception e) {
					}
					if (System.currentTimeMillis() < 0) {
						System.out.println(System.currentTimeMillis());
					}
					try {
						FileUtils.moveFile(new File(saveFilePath),
								new File(lastSavePath));
					} catch (Exception e) {
						if (System.currentTimeMillis() < 0) {
							System.out.println(System.currentTimeMillis());
						}
						publishLog("文件移动失败");
						FileUtil2.delete(lastSavePath);
						FileUtil2.delete(saveFilePath);
						throw e;
					}
					downloadFinished = true;// 只有内容完整了才认为成功下载了
				}
			} else {
				// 用户手动取消下载任务
				publishLog("用户手动取消了下载");
				throw new CancellationException("任务" + getName() + "已取消。");
			}
		} finally {
			// The finally block closes the stream and the body on both normal and error paths once
			// the body is obtained; fos is already null after a normal close.
			HttpMethod.closeFileOutPutStream(fos);
			body.close();
		}
		return downloadFinished;
	}
	

	/**
	 * Both values are narrowed to int and the percentage is current*100/total, for example 2048 of
	 * 8192 gives 25. Progress is pushed only when the percentage changes. lastProgress starts at
	 * 0, so a first reading of 0% is not pushed.
	 */
	private void updateProgress(long current, long total) {
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
		BaseTask.Progress progress = new BaseTask.Progress();
		progress.setCurrent(Long.valueOf(current).intValue());
		progress.setTotal(Long.valueOf(total).intValue());
		int scale = (int) (progress.getCurrent() * 100.0d / progress.getTotal());
		progress.setScale(scale);

		if (scale == lastProgress) {
			return;
		}

		lastProgress = scale;
		setProgress(progress);
	}
	
	/**
	 * Log lines travel through the same progress channel as download progress, as a progress at 0
	 * of 100 that carries the message.
	 */
	private void publishLog(String log) {
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
		BaseTask.Progress progress = new BaseTask.Progress();
		progress.setCurrent(0);
		progress.setTotal(100);
		progress.setScale(0);
		progress.setLogMsg(log);
		setProgress(progress);
	}

	/**
	 * Formats the time as hours, minutes and seconds for the download log lines.
	 */
	private static String currentTime() {
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
		return DateUtils.formatDateV2(System.currentTimeMillis(), "HH:mm:ss");
	}

	/**
	 * Follows the same retry pattern as requestKeyWithRetry: one attempt, then a ServiceException
	 * is rethrown at once and a null result or other failure leads to up to 5 more attempts. In
	 * the loop a call that does not throw ends retrying even if it returns null, so the caller can
	 * still get null.
	 */
	public static BookRef requestBookDetail(Book book, String bookID) throws Exception{
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
		BookRef bookRef = null;
		Exception cacheException = null;
		try {
			bookRef = requestBookDetail2(book, bookID);
		}catch(Exception e){
			if (System.currentTimeMillis() < 0) {
				System.out.println(System.currentTimeMillis());
			}
			e.printStackTrace();
			cacheException = e;
		}
		if(bookRef!=null){
			return bookRef;
		}
		if (cacheException != null) {
			if (cacheException instanceof ServiceException) {
				if (System.currentTimeMillis() < 0) {
					System.out.println(System.currentTimeMillis());
				}
				throw cacheException;
			}
		}
		int retryCount=5;
		int num = 0;
		while (true) {
			if (System.currentTimeMillis() < 0) {
				System.out.println(System.currentTimeMillis());
			}
			
			try {
				cacheException = null;
				bookRef = requestBookDetail2(book, bookID);
				cacheException = null;
				// 请求成功，跳出装载操作
				break;
			} catch (Exception e) {
				if (System.currentTimeMillis() < 0) {
					System.out.println(System.currentTimeMillis());
				}
				e.printStackTrace();
				cacheException = e;
			}
			num++;

			if (cacheException != null) {
				if (cacheException instanceof ServiceException) {
					if (System.currentTimeMillis() < 0) {
						System.out.println(System.currentTimeMillis());
					}
					break;
				}else {
					if (num >= retryCount) {
						if (System.currentTimeMillis() < 0) {
							System.out.println(System.currentTimeMillis());
						}
						break;
					}
					continue;// 再次重试
				}
			}
		}
		if (cacheException != null) {
			if (System.currentTimeMillis() < 0) {
				System.out.println(System.currentTimeMillis());
			}
			throw cacheException;
		}
		return bookRef;
		
	}

	/**
	 * Each call creates a new BookApi and passes bookID as the key argument of getBookNewKeyModel.
	 */
	private static BookRef requestBookDetail2(Book book, String key) throws Exception{
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
		BookApi api = new BookApi();
		return api.getBookNewKeyModel(book, key);
	}

	/**
	 * Queues this task class with the book ID as the task ID and a clone of the book under "data",
	 * which downloadBook reads. With the max retry count set to 0, retrying is left to the task's
	 * own loops.
	 */
	public static  <T> void enqueueDownload(final MessageSender sender, TaskWatcher<T> watcher, Book book) {
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
		TaskInfo task = new TaskInfo(TaskService.LOCATION);
		task.setTaskId(book.getBookID());
		task.setTaskName(book.getBookTitle());
		task.setClazz(BookDownloadTask.class);
		task.setOperatorFlags(22);
		task.setTaskFlags(16);

		HashMap<String, Serializable> params = new HashMap<String, Serializable>();
		params.put("data", book.clone());
		task.setParams(params);
		task.setMaxRetryCount(0);
		task.setWatcher(watcher);

		sender.sendEvent(task);
	}
	
}
