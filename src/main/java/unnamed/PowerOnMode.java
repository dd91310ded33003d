/*
 * Lists four power-on modes, with E_ACON_POWERON_MAX declared last.
 */
package unnamed;

public enum PowerOnMode {
  E_ACON_POWERON_SECONDARY,

  E_ACON_POWERON_MEMORY,

  E_ACON_POWERON_DIRECT,

  E_ACON_POWERON_MAX,
}
