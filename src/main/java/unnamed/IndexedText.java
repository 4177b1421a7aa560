/*
 * Pairs an integer index with a mutable StringBuffer of text.
 */
package unnamed;

public class IndexedText
{
  public int index;
  public StringBuffer text;
}
