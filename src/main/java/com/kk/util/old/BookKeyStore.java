/*
 * Derives per-book file paths in the key directory from a book's file name, and stores or reads a
 * key string there. saveKeyForBook and getKeyForBook both build the path with getKeyPath, which
 * relies on getFileName. They then write or read it with RandomAccessFile's length-prefixed
 * modified UTF-8 format. Failed reads are swallowed as null, while failed saves are reported to
 * Umeng analytics and rethrown. The remaining methods are small string and path helpers.
 */
package com.kk.util.old;

import com.kk.base.SupperApplication;
import com.app.util.PathUtil;
import app.util.ExceptionUtil;
import app.util.Md5Util;
import app.util.StringUtils;
import app.book.BookIdReader;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.HashMap;

/**
 * 书籍密钥的处理
 * 密钥文件保存在密钥目录下，文件名为书的文件名加 .ktxt 后缀。
 */
public class BookKeyStore {
	private String tag = BookKeyStore.class.getSimpleName();
	
	
	
	
	
	public static  String getKeyPath(String bookPath){
				
		if(StringUtils.isEmptyV2(bookPath))
			throw new RuntimeException("getBookKeyPathFromBookPath(),bookPath is empty");
		
		String fn = getFileName(bookPath);
		// For example, a book path ending in books/abc.txt gives the key directory plus
		// abc.txt.ktxt.
		fn = PathUtil.getKeyDir() + fn + ".ktxt";
		
		return fn;
	}
	
	
	
	public static String readKey(String keyPath) {

		if (null == keyPath)
			return null;


		File f = new File(keyPath);
		if (!f.exists())
			return null;

		RandomAccessFile raf = null;
		try {

			raf = new RandomAccessFile(f, "r");
			// readUTF expects the two-byte length prefix that writeUTF in saveKey2 produces. A
			// short or malformed file throws, which is printed and turned into null below.
			String key = raf.readUTF();

			return key;

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (raf != null)
				try {
					raf.close();
				} catch (Exception e2) {
					e2.printStackTrace();
				}
		}

		return null;
	}
	
	
	
	
	public static boolean saveKey2(String key, String keyPath) {
				

		if(StringUtils.isEmptyV2(key))
			throw new RuntimeException("saveKey(),key is empty");
		
		if(StringUtils.isEmptyV2(keyPath))
			throw new RuntimeException("saveKey(),path is empty");
		
		File f = new File(keyPath);
		
		
		RandomAccessFile raf = null;
		try {
			raf = new RandomAccessFile(f, "rw");
			// Writes from offset 0; a key longer than 65535 encoded bytes throws and takes the
			// catch path.
			raf.writeUTF(key);
			
		} catch (Exception e) {
			e.printStackTrace();
			
			// 把保存失败的异常上报到友盟
			HashMap<String,String> hm = new HashMap<String,String>();
			// The stack trace goes into the analytics event before the exception is rethrown, so
			// the caller still sees the failure and finally still closes the file.
			hm.put("err_msg", ExceptionUtil.getStackTrace(e));
			MobclickAgent.onEventValue(SupperApplication.getInstance(), "002_KEY_SAVE_TO_FILE_ERR", hm, 1);
			
			
			throw new RuntimeException(e);
		} finally {
			if (raf != null)
				try {
					raf.close();
				} catch (Exception e2) {
					e2.printStackTrace();
				}
		}

		return true;
	}
	
	
	/**
	 * 取路径中最后一个分隔符之后的文件名，\\ 和 / 均可
	 * @param filePath
	 * @return
	 */
	public static String getFileName(String filePath) {
		if (filePath == null || filePath.length() == 0) {
			return null;
		}

		// Backslashes become slashes so both separator styles work, e.g. a\b.txt gives b.txt.
		filePath = filePath.replaceAll("\\\\", "/");

		int pos = filePath.lastIndexOf("/");
		// Null when there is no separator or the path ends in one, e.g. dir/.
		if (pos < 0 || pos >= (filePath.length() - 1))
			return null;

		return filePath.substring(pos + 1);
	}



	
	/**
	 * 取路径最后一个\\或者/的后面一段
	 * 
	 * @param filePath
	 */
	public static String getBaseName(String filePath)
	{
		if (filePath == null || filePath.length() == 0)
		{
			return null;
		}

		String regex = "\\";
		// A backslash wins if present, else slash. With neither, pos is -1 and the whole string is
		// returned.
		int pos = filePath.lastIndexOf(regex);
		if (pos <= -1)
		{
			regex = "/";
		}

		pos = filePath.lastIndexOf(regex);
		filePath = filePath.substring(pos + 1);
		
		return filePath;
	}
	
	
	
	
	public static boolean saveKeyForBook(String key,String bookPath) throws Exception{
		// Whitespace-only values are rejected here, before getKeyPath sees them.
		if(key==null || bookPath==null || key.trim().length()==0 ||bookPath.trim().length()==0)
		{
			throw new IllegalArgumentException("key is null or bookPath is null");
		}
		
		String keyPath = getKeyPath(bookPath);
		return saveKey2(key, keyPath);
	}
	
	
	
	public static String getKeyForBook(String bookPath){
		if(bookPath==null)return null;
		
		// Catches getKeyPath's exception for empty paths, so callers only ever get a key or null.
		try {
			String keyPath = getKeyPath(bookPath);
			return readKey(keyPath);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		 
	}
	
	
	/**
	 * 在目标字符串左边补齐指定长度
	 * */
	public static String padLeft(String str, int n, char ch) { 
		if(str==null) str ="";
        // Strings already n or longer come back unchanged; padLeft("7", 3, '0') gives 007.
        while (str.length() < n) 
            str = ch + str; 
        return str; 
	}
	
	/**
	 * 判断字符串是否为空，空指null或只含空白字符
	 * */
	public static boolean isBlank(String str) { 
        return (str == null || str.trim().length() == 0); 
    }
	
	
	/**
	 * 把MD5结果小写化
	 * */
	public static  String md5Lower(String str){
		if(str==null || str.length()==0)
			return null;
		
		String md5 = Md5Util.toMd5(str);
		String md5Lower = StringUtils.toLowerCase(md5);
		
		return md5Lower;
	}
	
	
	
	/**
	 * 根据书的完整路径获取info文件完整路径
	 * 即密钥目录 + 书的文件名 + ".info"
	 * */
	public static String getInfoPath(String bookPath)
	{
		String keypath = null;
		
		// The value held here is the book's file name, not a hash.
		String fileMd5 = BookKeyStore.getFileName(bookPath);
		if (fileMd5 == null) {
			return null;
		}
		keypath = PathUtil.getKeyDir() + fileMd5;
		return keypath + ".info";
	}
	
	
	
	public static String getCoverPath(String bookFilePath) {

		String coverPath = null;
		BookIdReader reader = new BookIdReader();
		reader.getFromSDCard(bookFilePath);
		String link = reader.getBookCoverURL();// 封面的URL
		// The cover file name is the last segment of the cover URL, e.g. abc.jpg becomes the cover
		// directory plus abc.jpgx.
		String fileMd5 = getFileName(link);

		if (fileMd5 == null) {
			return null;
		}

		coverPath = PathUtil.coverDir + fileMd5 + "x";

		return coverPath;
	}

	
	/**
	 * 判断是否英文字母或单引号'
	 *  @param c
	 *  */
	public static boolean isAsciiLetterOrQuote(char c){  
        // Only ASCII letters count, so accented letters return false.
        return (c>='A'&&c<='Z')||(c>='a'&&c<='z') || c=='\'';  
    }  
}
