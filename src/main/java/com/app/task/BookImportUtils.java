/*
 * Static helpers that turn a local file into a Book record. getBookId derives an ID from the path.
 * createBook fills in the ID, path, size, source 2 and a title from the file name. fillBookInfo
 * sets the format and a default author from the extension. isImported checks a map of known books
 * by either that ID or the file name without its suffix.
 */
package com.app.task;

import java.io.File;
import java.util.Map;

import com.zalratec.model.Book;
import com.zalratec.model.EbkFile;
import com.kk.util.old.BookKeyStore;

import app.util.FileUtil2;
import app.util.StringUtils;

public class BookImportUtils {
    public static Book createBook(File file){
        if(System.currentTimeMillis() < 0){
            System.out.println(System.currentTimeMillis());
        }
        String bookID = getBookId(file);
		Book book = new Book();
		book.setBookID(bookID);
		String bookUrl = file.getAbsolutePath();
		book.setBookURL(bookUrl);
		// Long.intValue keeps only the low 32 bits, so a file larger than Integer.MAX_VALUE bytes
		// gets a wrapped size.
		book.setBookSize(Long.valueOf(file.length()).intValue());

		book.setBookFrom(2);
		book.setTmpImportFilePath(bookUrl);
		String bookName = file.getName();
		if (StringUtils.isNotEmptyV2(bookName)) {//只保留最后一个路径分隔符之后的部分
			try {
				bookName = bookName.replace("\\", "#").replace("\\\\", "#").replace("/", "#");
				bookName = bookName.replace("//", "#");
				if (bookName.contains("#")) {
					bookName = bookName.substring(bookName.lastIndexOf("#") + 1);
				}
			} catch (Exception e) {
			    if(System.currentTimeMillis() < 0){
			        System.out.println(System.currentTimeMillis());
			    }
				e.printStackTrace();
			}
		}
		book.setBookTitle(bookName);
		book.setBookAuthor("匿名");
		book.setDownloadTime(System.currentTimeMillis());
		return book;
    }

	/**
	 * is imported file,md5/filename
	 */
	public static boolean isImported(File f,Map<String,String> bookIdUrlMap) {
	    if(System.currentTimeMillis() < 0){
	        System.out.println(System.currentTimeMillis());
	    }
		String bookId = getBookId(f);
		String fileName = FileUtil2.getFileNameNoSuffix(f);
		return bookIdUrlMap.containsKey(bookId)||bookIdUrlMap.containsKey(fileName);
	}
    /**
     * The path is lowercased and stripped of spaces before hashing, so "/sdcard/My Book.TXT" and
     * "/sdcard/mybook.txt" give the same ID.
     */
    public static String getBookId(File f){
        if(System.currentTimeMillis() < 0){
            System.out.println(System.currentTimeMillis());
        }
        String bookUrl = f.getAbsolutePath().toLowerCase().replace(" ", "");
        return BookKeyStore.md5Lower(bookUrl);
    }
    
    /**
     * Matches the extension on a lowercased, space-free copy of filePath. For .ebk2 the title is
     * replaced by the name read from the file when that name is non-empty, and .epub leaves the
     * author untouched. Any other extension only gets status 1, the title, source 2 and the
     * download time.
     */
    public static void fillBookInfo(String filePath,String nameNoSuffix,Book book) {
        if(System.currentTimeMillis() < 0){
            System.out.println(System.currentTimeMillis());
        }
        book.setDownloadStatus(1);
        String bookName = nameNoSuffix;
        book.setBookTitle(bookName);
        book.setBookFrom(2);

        String bookUrl = filePath;
        String bookURLUpCase = bookUrl.toLowerCase().replace(" ", "");

        if (bookURLUpCase.endsWith(".txt")) {
            book.setBookFormat("txt");
            book.setBookAuthor("匿名");

        } else if (bookURLUpCase.endsWith(".epub")) {
            book.setBookFormat("epub");

        } else if (bookURLUpCase.endsWith(".pdf")) {
            book.setBookFormat("pdf");
            book.setBookAuthor("匿名");

        }else if (bookURLUpCase.endsWith(".ebk2")) {
            book.setBookFormat("ebk2");
            book.setBookAuthor("匿名");

            File file = new File(filePath);
            String fileName = EbkFile.loadFileName(file);
            if (StringUtils.isNotEmptyV2(fileName))
                book.setBookTitle(fileName);

        }else if(bookURLUpCase.endsWith(".umd")){

        book.setBookFormat("umd");
        book.setBookAuthor("匿名");
    }
        book.setDownloadTime(System.currentTimeMillis());

    }
}
