/*
 * Checked exception pairing a URL with the exception it caused. getMessage builds
 * "url=[...],msg=..." from the wrapped error.
 */
package error;

import app.util.ExceptionUtil;
import app.util.StringUtils;
import java.util.Arrays;

public class UrlException extends Exception {
	private String url;
	private Exception err;

	public UrlException(String url, Exception err) {
		this.url = url;
		this.err = err;
	}

	@Override
	public String getMessage() {
		// Uses the wrapped error's message, falling back to its stack trace when empty. Without a
		// wrapped error, its own message is null, so the stack trace is used. For example, url
		// "a/b" with message "timeout" gives "url=[a/b],msg=timeout".
		String msg = null;
		if (err != null) {
			msg = err.getMessage();
			if (StringUtils.isEmptyV2(msg)) {
				msg = ExceptionUtil.getStackTrace(err);
			}
		} else {
			msg = super.getMessage();
			if (StringUtils.isEmptyV2(msg)) {
				msg = Arrays.toString(this.getStackTrace());
			}
		}

		return "url=[" + this.url + "],msg=" + msg;
	}
	
	public Exception getErr() {
		return err;
	}
	
	public String getUrl() {
		return url;
	}

}
