/*
 * Declares nine constants for channel-data events; their ordinals run 0 to 8, in declaration
 * order.
 */
package unnamed;

public enum ChannelDataEvent
{
	E_RESET_CHANNEL_DATA,
	E_INIT_ALL_CHANNEL_DATA,
	E_SET_CURRENT_PROGRAM_NUMBER,
	E_INC_CURRENT_PROGRAM_NUMBER,
	E_DEC_CURRENT_PROGRAM_NUMBER,
	E_DELETE_PROGRAM,
	E_MOVE_PROGRAM,
	E_SWAP_PROGRAM,
	E_COPY_PROGRAM
}
