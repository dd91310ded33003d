/*
 * Six enum constants; declaration order fixes each constant's ordinal(), from 0 to 5.
 */
package unnamed;

public enum CableQamMode {
    E_CAB_QAM16, E_CAB_QAM32, E_CAB_QAM64, E_CAB_QAM128, E_CAB_QAM256, E_CAB_INVALID
}
