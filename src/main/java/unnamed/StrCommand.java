/*
 * Declares two constants whose ordinals are 0 and 1, in declaration order.
 */
package unnamed;

public enum StrCommand
{
    E_STR_CMD_SET_MAX_CNT,

    E_STR_CMD_MAX,
}
