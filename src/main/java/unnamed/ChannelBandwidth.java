/*
 * Lists two channel bandwidths, each keeping its width in megahertz and handing it back through
 * getMhz.
 */
package unnamed;

public enum ChannelBandwidth {
    E_7_MHZ(7),
    E_8_MHZ(8);
    
    private final int mhz;

    private ChannelBandwidth(int mhz) {
        this.mhz = mhz;
    }

    public int getMhz() {
        return this.mhz;
    }
}
