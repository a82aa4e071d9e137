/*
 * Receives text in chunks through write, and close ends the output.
 */
package app.ebook2;

public interface TextSink {
    public void write(String text) throws Exception;
    public void close();
}
