/*
 * Adds regional channel list selection, region file loading and resolveConflictLcn to RegionBase;
 * all may throw TvException.
 */
package unnamed;

public interface RegionControl extends RegionBase {
    boolean setRegionalChannelListID(int listID) throws TvException;

    boolean setRegion(String regionFilePath, short groupIDOfRecvTv, short groupIDOfRecvData, int nationalityFlag) throws TvException;

    boolean resolveConflictLcn() throws TvException;
}
