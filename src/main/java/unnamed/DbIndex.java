/*
 * Enumerates three database index kinds, plus E_DB_INDEX_MAX whose ordinal, 3, counts them.
 */
package unnamed;

public enum DbIndex
{
    E_DB_3DVIDEOROUTERINDEX,
    E_DB_FACTORYCOLORTEMPEXINDEX,
    E_DB_NONLINEARADJUSTINDEX,
    E_DB_INDEX_MAX
}
