/*
 * Shared constants: two string actions for showing and hiding a keyboard, and integer command
 * codes whose names repeat their own values.
 */
package unnamed;

public class EventCodes {
    public static final String KEYBOARD_SHOW_ACTION = "belnenex_show_keyboard";
    public static final String KEYBOARD_HIDE_ACTION = "belnenex_hide_keyboard";
    /**
     * Each CMD_ name spells its value, so changing a value without renaming its constant leaves
     * the name and value disagreeing.
     */
    public static final int CMD_768 = 768;
    public static final int CMD_769 = 769;
    public static final int CMD_12305 = 12305;
    public static final int CMD_257 = 257;
    public static final int CMD_512 = 512;
    public static final int CMD_513 = 513;
    public static final int CMD_258 = 258;
    public static final int CMD_259 = 259;
    public static final int CMD_1536 = 1536;
    public static final int CMD_260 = 260;
    public static final int CMD_1537 = 1537;
    public static final int CMD_1025 = 1025;
    public static final int CMD_261 = 261;
    public static final int CMD_1024 = 1024;
    public static final int CMD_256 = 256;
    public static final int CMD_1280 = 1280;
    public static final int CMD_1281 = 1281;
}
