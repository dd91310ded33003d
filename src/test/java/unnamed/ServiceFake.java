package unnamed;

import android.os.RemoteException;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A vendor sub-service for the TV manager tests: records each call as "name[args]", answers what was
 * put in {@link #answers} under the method name (else 0/false/null), or throws RemoteException when
 * {@link #fail} is set.
 */
class ServiceFake implements InvocationHandler {
    final List<String> calls = new ArrayList<>();
    final Map<String, Object> answers = new HashMap<>();
    boolean fail;

    static <T> T of(Class<T> type, ServiceFake fake) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, fake));
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        if (method.getDeclaringClass() == Object.class) {
            return method.invoke(this, args);
        }
        calls.add(method.getName() + (args == null ? "[]" : Arrays.toString(args)));
        if (fail) {
            throw new RemoteException("service died");
        }
        if (answers.containsKey(method.getName())) {
            return answers.get(method.getName());
        }
        Class<?> type = method.getReturnType();
        if (type == boolean.class) {
            return false;
        }
        if (type == int.class) {
            return 0;
        }
        if (type == long.class) {
            return 0L;
        }
        if (type == short.class) {
            return (short) 0;
        }
        return null;
    }
}
