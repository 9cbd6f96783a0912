/*
 * Converter contract: callers set the source text first, then getConverter returns it rewritten.
 */
package grapes.ubb;

public interface UBB
{
    public void setText(String text);

    public String getText();

    public String getConverter();
}
