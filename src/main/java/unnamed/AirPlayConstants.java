/*
 * Holds fixed settings for advertising and running the RAOP audio receiver: the app name,
 * listening port, mDNS service type, TXT record, sample rate and volume step.
 */
package unnamed;

/**
 * AirPlay (RAOP) service constants.
 */
public interface AirPlayConstants {

    // AirPlay server settings
    String APP_NAME = "MirrorCast";
    int RAOP_PORT = 51040;

    String MDNS_SERVICE_TYPE = "_raop._tcp.local.";

    // The RAOP TXT record string.
    String TXT_RECORD = "tp=UDP sm=false sv=false ek=1 et=0,1 md=0,1,2 cn=0,1 ch=2 ss=16 sr=44100 pw=false vn=3 txtvers=1";

    // audio decoding parameters
    int AUDIO_SAMPLE_RATE = 44100; // Hz
    float VOLUME_STEP = 0.05f;

}
