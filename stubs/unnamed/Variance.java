// Stand-in for the Kotlin standard library's type-parameter variance enum (kotlin.reflect.KVariance), under
// the name Variance that the code's when-mapping uses.
package unnamed;

public enum Variance {
    INVARIANT,
    IN,
    OUT
}
