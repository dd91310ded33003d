/*
 * Lists query kinds about program numbers: current, first, next, previous and past numbers,
 * activity and emptiness checks, counts and channel bounds.
 */
package unnamed;

/**
 * 查询语句
 */
public enum ProgramQuery {
    E_GET_CURRENT_PROGRAM_NUMBER,
    E_GET_FIRST_PROGRAM_NUMBER,
    E_GET_NEXT_PROGRAM_NUMBER,
    E_GET_PREV_PROGRAM_NUMBER,
    E_GET_PAST_PROGRAM_NUMBER,
    E_IS_PROGRAM_NUMBER_ACTIVE,
    E_IS_PROGRAM_EMPTY,
    E_GET_ACTIVE_PROGRAM_COUNT,
    E_GET_NON_SKIP_PROGRAM_COUNT,
    E_GET_CHANNEL_MAX,
    E_GET_CHANNEL_MIN
}
