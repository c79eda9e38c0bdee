/*
 * A task that returns a value of type T when called.
 */
package norterex;

public interface GuiCallable<T> {
  T call();
}
