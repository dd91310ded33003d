// Stand-in for the vendor TV SDK's program info query type enum (used by ordinal; the ordinals are
// DvbChannelManager's PROGRAM_INFO_TYPE_0..16).
package unnamed;

public enum ProgramInfoType {
    E_PROGRAM_INFO_TYPE_0,
    E_PROGRAM_INFO_TYPE_1,
    E_PROGRAM_INFO_TYPE_2,
    E_PROGRAM_INFO_TYPE_3,
    E_PROGRAM_INFO_TYPE_4,
    E_PROGRAM_INFO_TYPE_5,
    E_PROGRAM_INFO_TYPE_6,
    E_PROGRAM_INFO_TYPE_7,
    E_PROGRAM_INFO_TYPE_8,
    E_PROGRAM_INFO_TYPE_9,
    E_PROGRAM_INFO_TYPE_10,
    E_PROGRAM_INFO_TYPE_11,
    E_PROGRAM_INFO_TYPE_12,
    E_PROGRAM_INFO_TYPE_13,
    E_PROGRAM_INFO_TYPE_14,
    E_PROGRAM_INFO_TYPE_15,
    E_PROGRAM_INFO_TYPE_16
}
