package unnamed;

import com.telteren.android.tvapi.common.TvManager;

/**
 * Each create call builds a fresh accessor object and returns whatever that accessor supplies.
 */
public final class TvComponentFactory extends TvManager
{
	/**
	 * Get the {@link ScanManager} interface to perform scanning operations.
	 * 
	 * @return The interface for accessing ScanManager.
	 */
	public static ScanManager createScanManager() {
		ScanManagerAccessor accessor = new ScanManagerAccessor();
		return accessor.getScanManager();
	}
	
	public static AtvControl createAtvControl() {
		PlayerHolder playerGetter = new PlayerHolder();
		return playerGetter.getPlayer();
	}
}
