package unnamed;

/**
 * An app entry of the settings file (AppConfig "apps_en"/"apps_zh" items).
 */
public class AppInfo {
    public String packageName;
    public String bg;
    public String label;
}
