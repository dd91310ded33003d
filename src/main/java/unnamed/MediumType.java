/*
 * Cable and air media. The ordinal of MEDIUM_NUM, 2, equals the number of entries before it.
 */
package unnamed;

public enum MediumType{
	MEDIUM_CABLE,
	MEDIUM_AIR,
	MEDIUM_NUM
}
