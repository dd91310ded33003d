/*
 * Property reference whose accessors all forward to the object from getReflected(), cast to k50.
 * computeReflected supplies that object through m20.j(this), and invoke(receiver) just calls
 * get(receiver).
 */
package unnamed;

/**
 * Mutable property reference with one receiver; reflection data is resolved on demand.
 */
public abstract class x10 extends b20 implements k50 {
    public x10() {
    }

    @qp(version = "1.1")
    public x10(Object receiver) {
        super(receiver);
    }

    @Override
    protected b50 computeReflected() {
        return m20.j(this);
    }

    @Override
    @qp(version = "1.1")
    public Object e(Object thisRef) {
        // Each accessor casts getReflected() to k50, so that object must implement k50 or the cast
        // throws ClassCastException.
        return ((k50) getReflected()).e(thisRef);
    }

    @Override
    public k50.a getSetter() {
        return ((k50) getReflected()).getSetter();
    }

    @Override
    public p50.a getGetter() {
        return ((k50) getReflected()).getGetter();
    }

    @Override
    public Object invoke(Object receiver) {
        return get(receiver);
    }

    @qp(version = "1.4")
    public x10(Object receiver, Class owner, String name, String signature, int flags) {
        super(receiver, owner, name, signature, flags);
    }
}
