package app.ui.holder;

import com.zalratec.model.Tag;

import java.util.Collection;

/**
 * Receives the tag search box's clicks: a search with its chosen tags and name, and an exchange.
 */
public interface DataCallback {
	void onSearch(Collection<Tag> tags, String name);

	void onExchange();
}
