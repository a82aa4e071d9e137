/*
 * Page item holding one paragraph of text, with content type 2.
 */
package app.ebook;

/**
 * 文字内容项
 */
public class TextContentItem extends PageItem {

	public TextContentItem(String text)
	{
		this.content = text;
	}
	
	@Override
	public int getContentType() {
		return 2;
	}
	
}
