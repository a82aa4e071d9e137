package app.request;

/**
 * Where a {@link Request2} is carried out; IO is the background threads for I/O work.
 */
public enum Scheduler {
    IO
}
