/*
 * Names three audio output targets, in declaration order.
 */
package unnamed;

public enum AudioOutput {
  E_SPEAKER,
  E_HEADPHONE,
  E_BOTH
}
