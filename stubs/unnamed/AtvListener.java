// Stand-in for the vendor TV SDK's marker interface AtvListener (no member of it is called).
package unnamed;

public interface AtvListener {
}
