// Stand-in for the vendor TV SDK's antenna type enum (used by ordinal: 0 air, 1 cable).
package unnamed;

public enum AntennaType {
    E_ANTENNA_TYPE_AIR,
    E_ANTENNA_TYPE_CABLE
}
