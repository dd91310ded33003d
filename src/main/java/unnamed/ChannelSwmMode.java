/*
 * Lists two screen modes, black screen and freeze; E_CHANNEL_SWM_NUM's ordinal, 2, equals the
 * count before it.
 */
package unnamed;

public enum ChannelSwmMode {
    E_CHANNEL_SWM_BLACKSCREEN,
    E_CHANNEL_SWM_FREEZE,
    E_CHANNEL_SWM_NUM
}
