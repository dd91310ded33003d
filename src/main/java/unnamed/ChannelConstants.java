/*
 * Shared int constants: values counted down from Integer.MAX_VALUE (two names both equal MAX_CODE
 * - 5), two negative codes, and 1 through 4.
 */
package unnamed;

public interface ChannelConstants {

    int MAX_CODE = Integer.MAX_VALUE;
    int MAX_CODE_MINUS_1 = MAX_CODE - 1;
    int MAX_CODE_MINUS_2 = MAX_CODE - 2;
    int MAX_CODE_MINUS_3 = MAX_CODE - 3;
    int MAX_CODE_MINUS_4 = MAX_CODE - 4;
    int MAX_CODE_MINUS_5 = MAX_CODE - 5;
    int MAX_CODE_MINUS_5_ALT = MAX_CODE - 5;

    int INVALID_MINUS_1 = -1;
    int INVALID_MINUS_2 = -2;

    int VALUE_1 = 1;
    int VALUE_2 = 2;
    int VALUE_3 = 3;
    int VALUE_4 = 4;
}
