/*
 * Two database kinds, one for DVB-T and one for DVB-C.
 */
package unnamed;

public enum DvbDatabaseType {
	DVBT_DB,
	DVBC_DB
}
