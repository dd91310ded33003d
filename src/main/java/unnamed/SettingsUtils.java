package unnamed;

public class SettingsUtils {
    // Falls back to defVal when the key is missing or its value is not numeric.
    public static int getIntSetting(IntValue settings, String key, int defVal) {
        int nSession = defVal;
        if (settings.containsKey(key)) {
            AbstractNode value = settings.get(key);
            if (value instanceof SessionValue) {
                nSession = ((SessionValue) value).intValue();
            } else if (value instanceof VersionValue) {
                String sVersion = ((VersionValue) value).stringValue();
                try {
                    nSession = Integer.parseInt(sVersion);
                } catch (NumberFormatException ignored) {
                }
            }
        }
        return nSession;
    }

}
