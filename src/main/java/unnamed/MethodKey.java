/*
 * A lookup key pairing an index with a reflected Method. Equality and the hash use only the index
 * and the method's name, so overloads sharing a name at the same index count as equal.
 */
package unnamed;

import java.lang.reflect.Method;

public class MethodKey {
   public int index;
   public Method method;

   @Override
   public boolean equals(Object other) {
      if(this == other) {
         return true;
      }

      // Comparing exact classes means a subclass instance never equals a MethodKey.
      if(other != null && MethodKey.class == other.getClass()) {
         MethodKey key = (MethodKey)other;
         return this.index == key.index && this.method.getName().equals(key.method.getName());
      }

      return false;
   }

   @Override
   public int hashCode() {
      return this.index * 31 + this.method.getName().hashCode();
   }
}
