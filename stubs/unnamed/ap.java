// Stand-in for an obfuscated Kotlin standard library part class (ap) that a Kotlin multifile facade extends;
// no member of it is called.
package unnamed;

public class ap {
}
