// Stand-in for the vendor TV SDK's marker interface RegionBase (no member of it is called).
package unnamed;

public interface RegionBase {
}
