/*
 * Reads bytes from an in-memory array between position and limit; each read copies the bytes out
 * and moves position forward, and writing is refused.
 */
package unnamed;

public final class ByteArrayInput extends ByteSource {
 public byte[] buffer;
 public int position;
 public int limit;

 @Override
 public int read(byte[] dest, int offset, int count) {
  // The count is clamped to the bytes left. With position 8, limit 10 and a request for 5, it
  // copies 2 and returns 2; once exhausted it returns 0.
  int limit = available();
  if (count > limit) {
   count = limit;
  }
  if (count > 0) {
   System.arraycopy(buffer, position, dest, offset, count);
   advance(count);
  }
  return count;
 }

 /**
  * 向前移动
  *
  * @param offset
  */
 @Override
 public void advance(int offset) {
  position += offset;
 }

 @Override
 public void write(byte[] src, int offset, int count) {
  throw new UnsupportedOperationException("No writing allowed!");
 }

 @Override
 public byte[] getBuffer() {
  return buffer;
 }

 @Override
 public int getPosition() {
  return position;
 }

 @Override
 public int available() {
  return limit - position;
 }
}
