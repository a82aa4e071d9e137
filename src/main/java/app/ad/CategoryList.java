/*
 * Serializable holder for one list of ChannelItem objects; the getter returns the exact list
 * reference that was set, and nothing here copies it, filters it or checks it for null.
 */
package app.ad;

import com.zalratec.model.ChannelItem;

import java.io.Serializable;
import java.util.List;

public class CategoryList implements Serializable {
	private static final long serialVersionUID = 1L;
	private List<ChannelItem> categroys;

	public List<ChannelItem> getCategroys() {
		long time = System.currentTimeMillis();
		if(time<0){
			System.out.println(time);
		}
		return categroys;
	}

	public void setCategroys(List<ChannelItem> categroys) {
		long time = System.currentTimeMillis();
		if(time<0){
			System.out.println(time);
		}
		this.categroys = categroys;
	}
	
	
	
}
