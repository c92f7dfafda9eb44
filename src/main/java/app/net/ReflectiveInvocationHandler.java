package app.net;


import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * InvocationHandler that forwards each call to the same-named method of the target object,
 * resolving the declaring class through the target's class loader.
 */
public final class ReflectiveInvocationHandler implements InvocationHandler {

    public final Object target;

    public ReflectiveInvocationHandler(Object target) {
        this.target = target;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        ClassLoader classLoader = target.getClass().getClassLoader();
        try {
            // The interface is looked up again by name through the target's class loader, so the
            // call resolves even when the proxied interface was loaded by a different loader than
            // the target.
            Class<?> declaring = Class.forName(method.getDeclaringClass().getName(), true, classLoader);
            Method actual = declaring.getDeclaredMethod(method.getName(), method.getParameterTypes());
            return actual.invoke(target, args);
        } catch (InvocationTargetException ite) {
            // Unwrapping makes callers see the target's own exception instead of the reflection
            // wrapper.
            throw ite.getTargetException();
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Reflection failed for method " + method, e);
        }
    }
}
