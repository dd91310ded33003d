/*
 * Extends the TV API FactoryManager; toFactoryManager returns what FactoryManager.b gives for this
 * instance.
 */
package unnamed;

import com.telteren.android.tvapi.factory.FactoryManager;

public class ExtendedFactoryManager extends FactoryManager {
    public FactoryManager toFactoryManager() {
        return FactoryManager.b(this);
    }
}
