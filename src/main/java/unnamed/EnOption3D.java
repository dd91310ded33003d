/*
 * Names three 3D setting items, followed by a count constant, EN_3D_QUERYITEM_NUM.
 */
package unnamed;

public enum EnOption3D {
    EN_3D_ITEM_GAIN,
    EN_3D_ITEM_OFFSET,
    EN_3D_ITEM_ASPECTRATIO,
    EN_3D_QUERYITEM_NUM;
}
