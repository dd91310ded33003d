package unnamed;

/**
 * 窗口显示模式
 */
public enum WindowMode {
    E_NONE_MODE,                  //无画中画的正常窗口
    E_PIP_MODE,                   //画中画
    E_POP_MODE
}
