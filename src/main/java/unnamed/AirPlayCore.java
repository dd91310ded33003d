package unnamed;
public class AirPlayCore { public static AirPlayCore getInstance(){return new AirPlayCore();} public boolean DeviceInfo(){return true;} public String getNameForIp(String ip){return ip;}}
