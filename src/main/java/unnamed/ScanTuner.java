/*
 * Declares the scan and tuning operations, channel setting, QAM tuning, quick scan and defaults
 * lookup, each able to throw TvException.
 */
package unnamed;

public interface ScanTuner extends RegionBase {
   @Deprecated
   void setListener(CableOperator operator) throws TvException;

   void setChannel(int channel) throws TvException;

   boolean tune(short firstShort, CableQamMode mode, int firstInt, int secondInt, short secondShort, boolean flag) throws TvException;

   boolean startQuickScan() throws TvException;

   int getDefaultHomingChannelFrequency() throws TvException;

   int getDefaultNetworkId() throws TvException;
}
