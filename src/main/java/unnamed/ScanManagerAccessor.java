/*
 * Returns a ScanManagerImpl by passing this ImplBridge subclass to a static ImplBridge converter.
 */
package unnamed;

import com.telteren.android.tvapi.impl.ScanManagerImpl;

/**
 * Gives access to the scan manager through the bridge.
 */
public final class ScanManagerAccessor extends ImplBridge
{
   public ScanManagerImpl getScanManager()
   {
      return ImplBridge.toScanManagerImpl(this);
   }
}
