package app.ui.holder;

import com.zalratec.model.Tag;

import java.util.Collection;

/**
 * Receives loaded tags together with an error message; onLoadFinished marks the end of loading.
 */
public interface DataCallback {
	void onDataLoaded(Collection<Tag> tags, String errorMessage);

	void onLoadFinished();
}
