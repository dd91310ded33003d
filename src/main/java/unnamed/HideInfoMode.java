/*
 * Enum with one constant, E_ATV_HIDEV_INFO, and no other members.
 */
package unnamed;

public enum HideInfoMode
{
    E_ATV_HIDEV_INFO;
}
