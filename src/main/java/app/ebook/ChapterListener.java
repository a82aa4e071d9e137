/*
 * Callbacks that report chapter switches and updates, book errors, and download start and finish,
 * keyed by a position record or a book id.
 */
package app.ebook;

import com.zalratec.model.PagePositionRecord;

public interface ChapterListener {

	public void onChapterSelected(PagePositionRecord newCursor);// 切换章节

	public void onChapterSelectedFor(String bookId, PagePositionRecord newCursor);

	public void onChapterUpdated(String bookId, PagePositionRecord newCursor); // 章节更新成功

	public void onBookError(String goTo);

	public void onDownloadStart(String bookId);

	public void onDownloadFinish(String bookId);

}
