package unnamed;

/**
 * 双声道输出
 *
 */
public enum ChannelMode {

	/** 左右声道输出 */
	E_LR,

	/** 双左声道输出 */
	E_LL,

	/** 双右声道输出 */
	E_RR,

	/** Max,no use */
	E_NUM,
}
