package unnamed;

/**
 * Implementations choose per item whether to accept it. describe may fail with ParseException.
 */
public interface ItemFilter<T> {

    /**
     * Accept item when the return value is true.
     */
    boolean accept(T item);

    /**
     * A representation string of the item.
     */
    String describe(T item) throws ParseException;
}
