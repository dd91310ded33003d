/*
 * Surround sound modes; E_NUMS comes last, so its ordinal equals the number of modes before it.
 */
package unnamed;

public enum SurroundMode {
    E_OFF, E_BBE, E_SRS, E_VDS, E_VSPK, E_SURROUNDMAX, E_NUMS
}
