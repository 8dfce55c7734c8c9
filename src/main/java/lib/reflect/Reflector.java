/*
 * Holds a Class and, after newInstance, an object of it. Each step returns a new Reflector, so the
 * result of forName has a null target. A proxy made from that result can reach only static
 * methods.
 */
package lib.reflect;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Reflective access to a class known only by its name: forName finds the class, newInstance
 * creates an object of it with its no-argument constructor, and proxy lets that object be used
 * through an interface it does not implement. Each call on the proxy goes to the object's public
 * method of the same name and parameter types.
 */
public class Reflector {
  private final Class<?> type;
  private final Object target;

  private Reflector(Class<?> type, Object target) {
    this.type = type;
    this.target = target;
  }

  public static Reflector forName(String className) throws ClassNotFoundException {
    return new Reflector(Class.forName(className), null);
  }

  public Reflector newInstance() throws ReflectiveOperationException {
    // getDeclaredConstructor finds a no-argument constructor of any visibility, but a non-public
    // one throws IllegalAccessException.
    return new Reflector(type, type.getDeclaredConstructor().newInstance());
  }

  /**
   * An exception thrown by the object's method reaches the caller unwrapped; a method the object
   * lacks throws when it is called, not when the proxy is made.
   */
  @SuppressWarnings("unchecked")
  public <T> T proxy(Class<T> face) {
    return (T) Proxy.newProxyInstance(face.getClassLoader(), new Class<?>[] {face}, (proxy, method, args) -> {
      // getMethod matches public methods, inherited ones included, and the lookup runs on every
      // call. equals, hashCode and toString on the proxy are routed here the same way.
      Method targetMethod = type.getMethod(method.getName(), method.getParameterTypes());
      try {
        return targetMethod.invoke(target, args);
      } catch (InvocationTargetException e) {
        // A checked exception that the interface method does not declare reaches the caller
        // wrapped in UndeclaredThrowableException.
        throw e.getCause();
      }
    });
  }
}
