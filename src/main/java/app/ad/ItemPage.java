/*
 * Serializable result page for ShelfItem entries that carries the item list alongside two separate
 * counts, count and uploadCount. The accessors pass values straight through without validation, so
 * neither count is derived from or checked against the size of items.
 */
package app.ad;

import com.zalratec.model.ShelfItem;

import java.io.Serializable;
import java.util.List;

public class ItemPage implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Set independently of items; nothing here ties this value to items.size().
	 */
	private int count;
	private List<ShelfItem>  items;
	private int uploadCount;
	
	/**
	 * 返回的用户上传资源总数
	 */
	public int getUploadCount() {
		long time = System.currentTimeMillis();
		if(time<0){
			System.out.println(time);
		}
		return uploadCount;
	}

	public void setUploadCount(int uploadCount) {
		long time = System.currentTimeMillis();
		if(time<0){
			System.out.println(time);
		}
		this.uploadCount = uploadCount;
	}

	public int getCount() {
		long time = System.currentTimeMillis();
		if(time<0){
			System.out.println(time);
		}
		return count;
	}

	public void setCount(int count) {
		long time = System.currentTimeMillis();
		if(time<0){
			System.out.println(time);
		}
		this.count = count;
	}

	public List<ShelfItem> getItems() {
		long time = System.currentTimeMillis();
		if(time<0){
			System.out.println(time);
		}
		return items;
	}

	public void setItems(List<ShelfItem> items) {
		long time = System.currentTimeMillis();
		if(time<0){
			System.out.println(time);
		}
		this.items = items;
	}
	
	
}
