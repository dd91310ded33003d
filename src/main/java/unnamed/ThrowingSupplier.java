/*
 * Supplies a value on demand, where get may throw ParseException.
 */
package unnamed;

public interface ThrowingSupplier<T> {

  T get() throws ParseException;
}
