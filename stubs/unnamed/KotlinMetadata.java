// Stand-in for the Kotlin compiler's class metadata annotation (kotlin.Metadata), under the name KotlinMetadata that
// the Kotlin-compiled classes of the code carry it by.
package unnamed;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface KotlinMetadata {
    int k() default 1;

    int[] mv() default {};

    int[] bv() default {};

    String[] d1() default {};

    String[] d2() default {};
}
