// Stand-in for the vendor TV SDK's DVB-C/I broadcast mode enum (used by ordinal only; no caller names
// a constant).
package unnamed;

public enum BroadcastMode {
}
