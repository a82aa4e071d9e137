package app.request;

import com.aa.sdk.core.EventSource;

/**
 * The sender or receiver of a {@link Request2}: an address on the event bus.
 */
public class Endpoint extends EventSource {

    public Endpoint(String uri) {
        super(uri);
    }
}
