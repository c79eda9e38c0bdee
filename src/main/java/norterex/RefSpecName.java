/*
 * Value type for a ref-spec name that is either an exact name or a pattern, created only through
 * exact or pattern.
 */
package norterex;

public final class RefSpecName {

   private final String name;
   private final boolean pattern;


   public static RefSpecName exact(String name) {
      return new RefSpecName(name, false);
   }

   public static RefSpecName pattern(String pattern) {
      return new RefSpecName(pattern, true);
   }

   private RefSpecName(String name, boolean pattern) {
      this.name = name;
      this.pattern = pattern;
   }

   @Override
   public boolean equals(Object o) {
      if(o == null) {
         return false;
      } else if(o.getClass() != this.getClass()) {
         return false;
      } else {
         RefSpecName other = (RefSpecName)o;
         // Equal only when both the name and the pattern flag match; hashCode uses only the name,
         // so the exact and pattern forms of one name share a hash while equals tells them apart.
         return this.name.equals(other.name()) && this.pattern == other.isPattern();
      }
   }

   @Override
   public int hashCode() {
      return this.name.hashCode();
   }

   public String name() {
      return this.name;
   }

   public boolean isPattern() {
      return this.pattern;
   }
}
