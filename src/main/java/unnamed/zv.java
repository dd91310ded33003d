/*
 * Offers static forwarding methods only: h calls bw.h, and d, b and c pass their arguments
 * unchanged to the same-named static methods of aw.
 */
package unnamed;

@KotlinMetadata(
        bv = {1, 0, 3},
        d1 = {"aw", "bw"},
        d2 = {},
        k = 4,
        mv = {1, 4, 0}
)
public final class zv extends bw {
    @hd0
    public static Object h() {
        return bw.h();
    }

    @hd0
    @qp(version = "1.3")
    public static <T> pv<T> d(@hd0 pv<? super T> completion) {
        return aw.d(completion);
    }

    @hd0
    @qp(version = "1.3")
    public static <T> pv<vq> b(@hd0 pz<? super pv<? super T>, ? extends Object> $receiver, @hd0 pv<? super T> completion) {
        return aw.b($receiver, completion);
    }

    // Private so the class is used only through its static methods.
    private zv() {
    }

    @hd0
    @qp(version = "1.3")
    public static <R, T> pv<vq> c(@hd0 tz<? super R, ? super pv<? super T>, ? extends Object> $receiver, R receiver, @hd0 pv<? super T> completion) {
        return aw.c($receiver, receiver, completion);
    }
}
