/*
 * Enum of three audio output modes; the declaration order fixes each constant's ordinal.
 */
package unnamed;

public enum AudioOutputMode
{
    E_PCM,
    E_OFF,
    E_NONPCM;
}
