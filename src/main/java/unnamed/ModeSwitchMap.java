/*
 * Maps each Variance ordinal to a switch case number: 1 for INVARIANT, 2 for IN and 3 for OUT.
 */
package unnamed;

@KotlinMetadata(bv = {1, 0, 3}, d1 = {}, d2 = {}, k = 3, mv = {1, 4, 0})
public final class ModeSwitchMap {
    public static final int[] $SwitchMap$unnamed$Variance = new int[Variance.values().length];

    static {
        $SwitchMap$unnamed$Variance[Variance.INVARIANT.ordinal()] = 1;
        $SwitchMap$unnamed$Variance[Variance.IN.ordinal()] = 2;
        $SwitchMap$unnamed$Variance[Variance.OUT.ordinal()] = 3;
    }
}
