// Stand-in for a sub-service interface of the vendor "tv" system service (SourceControl); no member of it is called.
package unnamed;

public interface SourceControl {
}
