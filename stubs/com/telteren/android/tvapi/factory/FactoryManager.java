// Stand-in for the vendor TV SDK's factory-menu manager: b(m) hands a manager back as the base type.
package com.telteren.android.tvapi.factory;

public class FactoryManager {
    public static FactoryManager b(FactoryManager manager) {
        return manager;
    }
}
