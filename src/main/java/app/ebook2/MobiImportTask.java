/*
 * Imports a PalmDoc book: it opens the source file, reads its metadata, writes the decoded text
 * records to a .txt file named after the book title under the external storage root, and builds a
 * Book from that text file. The task passes itself to readRecords as the TextSink, so the reader's
 * text arrives through write. importBook must set tmpPath before readRecords runs, because write
 * opens its writer lazily on that path. The Book is saved only when a BookDao was injected, and it
 * is returned either way.
 */
package app.ebook2;

import android.content.Context;

import ebook.BookMetaInfo;
import ebook.PdbReader;
import ebook.PalmDocReader;

import com.aa.sdk.core.Logger;
import com.google.inject.Inject;
import com.kk.base.BaseRoboAsyncTask;
import com.zalratec.model.Book;
import com.app.db.BookDao;
import com.app.task.BookImportUtils;
import com.app.util.PathUtil;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class MobiImportTask extends BaseRoboAsyncTask implements TextSink{

    @Inject
    BookDao bookStore;

    private String filePath = null;
    private String tmpPath = null;
    public MobiImportTask(Context context, String path){
        super(context);
        this.filePath = path;
    }

    public Book importBook() throws Exception {
        File e = new File(this.filePath);
        PdbReader reader = new PalmDocReader(e);
        reader.open();
        BookMetaInfo metaInfo = reader.getMetaInfo();
        if (metaInfo == null){
            throw new Exception("mobi pdb metainfo is null");
        }
        String root = PathUtil.getExternalStorageRoot();
        // The title comes from inside the file, so it can hold separators or "..". For example, a
        // title of "../x" resolves outside root, and the check below then throws.
        this.tmpPath = root + metaInfo.getTitle() +".txt";
        if (!isInsideDir(root, this.tmpPath)){
            throw new Exception("mobi pdb title is not a valid file name");
        }
        // extract content to text file
        reader.readRecords(this);

        //提取信息，保存到数据库
        Book book = BookImportUtils.createBook(new File(this.tmpPath));
        book.setBookTitle(metaInfo.getTitle());
        book.setBookAuthor(metaInfo.getAuthor());
        book.setTmpImportFilePath(this.tmpPath);
        // The cover URL points at the source book file, not at the extracted text.
        book.setEbookCoverURL(e.getAbsolutePath());
        book.setGroupId(0);
        book.setDownloadTime(System.currentTimeMillis());
        book.setDownloadStatus(1);
        if( this.bookStore != null ){
            this.bookStore.saveBook(book);
        }
        return book;
    }

    /**
     * Compares canonical paths, so ".." segments and symlinks are resolved first. The separator
     * appended to the base stops "/sdcard2/a" from matching base "/sdcard". A null or empty base
     * means the current directory.
     */
    private static boolean isInsideDir(String base, String path) throws IOException {
        String basePath = new File(base == null || base.isEmpty() ? "." : base).getCanonicalPath();
        String targetPath = new File(path).getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return targetPath.startsWith(prefix);
    }

    @Override
    public Object run() throws Exception {
        return importBook();
    }

    @Override
    protected boolean isOpened() {
        return false;
    }


    BufferedWriter writer = null;
    @Override
    public void write(String text) throws Exception {
        // The writer is opened on the first chunk. FileWriter truncates any existing file of the
        // same title, and the writer is never reopened for later chunks.
        if(this.writer ==null){
            this.writer = new BufferedWriter(new FileWriter(this.tmpPath));
        }
        // Turns each "</p>", "<br>" and "<br/>" into a newline and leaves other tags as they are.
        // For example, "a<br/>b</p>" becomes "a\nb\n".
        final String line = text.replaceAll("</p>|<br/?>", "\n");
        this.writer.write(line);
        // Flushing after each chunk puts the text on disk even if close is never called.
        this.writer.flush();
        Logger.e(tag, line);
    }

    @Override
    public void close() {
        Logger.e(tag, "");
        // If write was never called, there is no writer and close only logs.
        if(this.writer !=null) {
            try {
                this.writer.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
