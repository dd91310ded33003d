/*
 * Enumerates eighteen section kinds with no attached data, so each is known only by its name and
 * ordinal.
 */
package unnamed;

public enum SectionType {
    E_RM,
    E_APPINFO,
    E_CAS,
    E_HC,
    E_DT,
    E_MMI,
    E_LSC,
    E_CC,
    E_HLC,
    E_CU,
    E_OP,
    E_SAS,
    E_APPMMI,
    E_PMT,
    E_HSS,
    E_AUTH,
    E_DEFAULT,
    E_DEBUG_COUNT
}
