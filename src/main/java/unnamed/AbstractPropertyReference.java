/*
 * Base for a property reference whose value can be both read and written. Reads go through get,
 * while setValue, getGetter and getSetter cast the object from getReflected() to MutableProperty
 * and delegate to it.
 */
package unnamed;

public abstract class AbstractPropertyReference extends PropertyReferenceBase implements MutableProperty {
    public AbstractPropertyReference() {
    }

    @Override
    public Object getValue(Object obj, Object obj2) {
        return get(obj, obj2);
    }

    @Override
    @SinceVersion(version = "1.1")
    public Object setValue(Object obj, Object obj2) {
        return ((MutableProperty) getReflected()).setValue(obj, obj2);
    }

    @Override
    protected ReflectedCallable computeReflected() {
        // The reflected form is built from this reference by ReflectionFactory.mutableProperty, so
        // the casts to MutableProperty in the delegating methods depend on that factory's result.
        return ReflectionFactory.mutableProperty(this);
    }

    @SinceVersion(version = "1.4")
    public AbstractPropertyReference(Class owner, String name, String signature, int flags) {
        super(CallableReferenceBase.NO_RECEIVER, owner, name, signature, flags);
    }

    @Override
    public Property.Getter getGetter() {
        return ((MutableProperty) getReflected()).getGetter();
    }

    @Override
    public MutableProperty.Setter getSetter() {
        return ((MutableProperty) getReflected()).getSetter();
    }
}
