/*
 * Static entry point that turns a ValueSource into an ItemFlow by delegating to
 * FlowBuildersPart.asFlow; the private constructor prevents instances.
 */
package unnamed;

@KotlinMetadata(bv = {1, 0, 3}, d1 = {"qo", "ro"}, d2 = {}, k = 4, mv = {1, 4, 0})
public final class FlowBuilderKt extends FlowFacadeBase {
    private FlowBuilderKt() {
    }

    @NeverNull
    public static <T> ItemFlow<T> asFlow(@NeverNull ValueSource<? extends T> source) {
        return FlowBuildersPart.asFlow(source);
    }
}
