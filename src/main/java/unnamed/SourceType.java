/*
 * Three source kinds, followed by E_NUM as the final constant.
 */
package unnamed;

public enum SourceType {
  E_OTHER,
  E_HDPLUS,
  E_FREESAT,
  E_NUM,
}
