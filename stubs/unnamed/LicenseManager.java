// Stand-in for the maker's licence client (monthly and daily cast licence data fetched from the
// licence server and checked by its native code). Licence checks stay in force: this stand-in has
// no licence data and no verifier, so every prepare step is refused and no key is handed out.
package unnamed;

import android.content.Context;

public class LicenseManager {
    private static final String TAG = "LicenseManager";
    private static LicenseManager instance;
    private Context context;

    public static synchronized LicenseManager getInstance() {
        if (instance == null) {
            instance = new LicenseManager();
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context;
    }

    public boolean prepareCurrentMonth() {
        return refuse("current month");
    }

    public boolean prepareNextMonth() {
        return refuse("next month");
    }

    public boolean prepareToday() {
        return refuse("today");
    }

    public String getCcastKeyA() {
        return null;
    }

    public String getCcastKeyB() {
        return null;
    }

    public String getCcastKeyC() {
        return null;
    }

    private boolean refuse(String what) {
        Logger.info(TAG, "licence data for " + what + " refused" + (context == null ? " (not initialised)" : ""));
        return false;
    }
}
