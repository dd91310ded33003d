/*
 * Returns itself as a ScanManagerImpl through ImplBridge.toScanManagerImpl.
 */
package unnamed;

import com.telteren.android.tvapi.impl.ScanManagerImpl;

public class ScanManagerHolder extends ImplBridge{

	public ScanManagerImpl getScanManager() {
		return ImplBridge.toScanManagerImpl(this);
	}
}
