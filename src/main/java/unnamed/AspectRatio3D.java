package unnamed;

/**
 * The final NUM constant marks the end of the list, not a real mode.
 */
public enum AspectRatio3D {
    /** 全屏 */
    E_3D_ASPECTRATIO_FULL,
    /** 自动 */
    E_3D_ASPECTRATIO_AUTO,
    /** 居中 */
    E_3D_ASPECTRATIO_CENTER,
    /** 最大数量定义结束； */
    E_3D_ASPECTRATIO_NUM
}
