package unnamed;

/**
 * Declares two abstract methods over three int arguments, so it cannot be implemented by a lambda.
 */
public interface TripleIntPredicate {

    boolean test(int param1, int param2, int param3);
    boolean accept(int param1, int param2, int param3);
}
