// Stand-in for the vendor TV SDK's marker interface ScanManager (no member of it is called).
package unnamed;

public interface ScanManager {
}
