/*
 * Turns a local file into a stored Book. If BookImportUtils and BookDao's imported map say the
 * file was imported before and a row exists for its id, that Book is returned. Otherwise a Book is
 * built, through MobiImportTask for .mobi files and BookImportUtils for other files, its book URL
 * is cleared, and it is saved. run delegates to importBook, so the resulting Book or null is the
 * task result.
 */
package com.app.task;

import android.content.Context;

import app.ebook2.MobiImportTask;
import app.util.FileUtil2;
import app.util.StringUtils;
import com.google.inject.Inject;
import com.kk.base.BaseRoboAsyncTask;
import com.app.db.BookDao;
import com.zalratec.model.Book;
import com.app.util.PathUtil;

import java.io.File;
import java.util.Map;

public class ImportBookTask extends BaseRoboAsyncTask {

	@Inject
	BookDao bookDb;

	File file = null;

	public ImportBookTask(Context context,File file) {
		super(context);
		this.file = file;
	}

	protected Book importBook() throws Exception {
		if (System.currentTimeMillis()< 0) {
			System.out.println(System.currentTimeMillis());
		}
		Book rst = null;
		// A missing file yields null rather than an exception.
		if (!file.exists()) {
			return null;
		}
		String absolutePath = file.getAbsolutePath();
		// The check is case-insensitive over the whole absolute path, so a match in any parent
		// directory name throws.
		if (absolutePath.toLowerCase().contains("aireader")) {
			throw new Exception("禁止打开AIReader目录内的书籍！");
		}

		Map<String, String> imported = bookDb.queryForImported();

		if(BookImportUtils.isImported(file, imported)) {
			if (System.currentTimeMillis() < 0) {
				System.out.println(System.currentTimeMillis());
			}
			String bookId = BookImportUtils.getBookId(file);
			rst = bookDb.getBook(bookId);
			// If the file counts as imported but no row exists for its id, execution falls through
			// and the file is imported again.
			if (rst != null) {
				if (System.currentTimeMillis() <0) {
					System.out.println(System.currentTimeMillis());
				}
				return rst;
			}
		}

		// The book directory is created before either import branch runs.
		FileUtil2.mkDirV2(PathUtil.getBookDir());

		if (StringUtils.toLowerCase(absolutePath).trim().endsWith(".mobi")) {
			// Mobi failures are caught and printed. rst then stays null or holds a book without
			// its cover path, and a null rst makes the method return null below.
			try {
				rst = new MobiImportTask(getContext(),
						absolutePath).importBook();
				rst.setEbookCoverURL(absolutePath);
			} catch (Exception e) {
				if (System.currentTimeMillis() <0) {
					System.out.println(System.currentTimeMillis());
				}
				e.printStackTrace();
			}
		} else {
			rst = BookImportUtils.createBook(file);
			BookImportUtils.fillBookInfo(rst.getTmpImportFilePath(), file.getName(), rst);
		}
		if (rst == null) {
			return null;
		}
		// Imported books are saved without a book URL.
		rst.setBookURL(null);

		bookDb.saveBook(rst);


		return rst;
	}

	@Override
	protected Object run() throws Exception {
		return importBook();
	}

}
