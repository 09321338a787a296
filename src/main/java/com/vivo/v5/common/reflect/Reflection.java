/*
 * Looks up classes, methods, constructors and fields by name through java.lang.reflect and calls
 * them, turning any thrown error into a null result plus a failed flag. A MethodReflector starts
 * from a class name, a Class or an object. Then method, constructor and field each bind one
 * member, overwriting the previous binding of that kind, and invoke, newInstance and set use
 * whatever was bound last. A caller therefore binds before it calls, and checks isNull or
 * hasFailed afterwards instead of catching exceptions.
 */
package com.vivo.v5.common.reflect;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Reflection on a class or an object. A lookup that fails marks the reflector as failed; calls on
 * a failed reflector return null instead of throwing.
 */
public final class Reflection {

    /**
     * Holds one class, an optional receiver and one bound method, constructor and field at a time.
     * Any failing lookup or call sets failed, and only bind and field can clear it again.
     */
    public static final class MethodReflector {
        private final Class<?> cls;
        private final Object target;
        private Method method;
        private Constructor<?> constructor;
        private Field field;
        private boolean failed;

        private MethodReflector(Class<?> cls, Object target) {
            this.cls = cls;
            this.target = target;
        }

        public static MethodReflector forName(String className, ClassLoader loader) {
            Class<?> cls = null;
            try {
                // A null loader uses Class.forName(className), which loads through the caller's
                // class loader. Any failure, including a missing class, leaves cls null; isNull
                // reports that, and every later lookup then fails.
                cls = loader == null ? Class.forName(className) : Class.forName(className, true, loader);
            } catch (Throwable ignored) {
            }
            return new MethodReflector(cls, null);
        }

        public static MethodReflector forClass(Class<?> cls) {
            return new MethodReflector(cls, null);
        }

        public static MethodReflector on(Object obj) {
            return new MethodReflector(obj == null ? null : obj.getClass(), obj);
        }

        public boolean isNull() {
            return cls == null;
        }

        public boolean hasFailed() {
            return failed;
        }

        /**
         * Keeps class and target but starts with no bound members and failed false, so a second
         * lookup can run without disturbing this reflector's bindings.
         */
        public MethodReflector copy() {
            return new MethodReflector(cls, target);
        }

        public MethodReflector method(String name, Class<?>[] types) {
            bind(name, types);
            return this;
        }

        /**
         * Finds the method, public or not, in the class or one of its superclasses.
         */
        public void bind(String name, Class<?>[] types) {
            // Cleared first so that a failed lookup cannot leave the method of an earlier bind in
            // place.
            method = null;
            // Walks from cls up through its superclasses and stops at the first class that
            // declares the exact signature, so a subclass's declaration wins. Parameter types must
            // match as declared, e.g. int.class and not Integer.class. With a null cls the loop
            // never runs.
            for (Class<?> c = cls; c != null && method == null; c = c.getSuperclass()) {
                try {
                    method = c.getDeclaredMethod(name, types);
                    method.setAccessible(true);
                } catch (Throwable ignored) {
                }
            }
            // Overwritten on every bind, so a successful bind clears an earlier failure.
            failed = method == null;
        }

        public Object invoke(Object... args) {
            return invoke(target, args);
        }

        public Object invoke(Object receiver, Object[] args) {
            // An unbound method gives null without marking the reflector failed.
            if (method == null) {
                return null;
            }
            try {
                return method.invoke(receiver, args);
            } catch (Throwable e) {
                // Errors thrown by the method itself arrive wrapped in InvocationTargetException
                // and end here too. A null result can therefore mean failure or a method that
                // returned null or void; hasFailed tells them apart.
                failed = true;
                return null;
            }
        }

        public MethodReflector constructor(Class<?>[] types) {
            try {
                // A null cls throws NullPointerException here, which is caught like a missing
                // constructor.
                constructor = cls.getDeclaredConstructor(types);
                constructor.setAccessible(true);
            } catch (Throwable e) {
                failed = true;
            }
            return this;
        }

        public Object newInstance(Object[] args) {
            try {
                // If no constructor was bound, the field is null; the NullPointerException is
                // caught, and null is returned with failed set.
                return constructor.newInstance(args);
            } catch (Throwable e) {
                failed = true;
                return null;
            }
        }

        public MethodReflector field(String name) {
            field = null;
            for (Class<?> c = cls; c != null && field == null; c = c.getSuperclass()) {
                try {
                    field = c.getDeclaredField(name);
                    field.setAccessible(true);
                } catch (Throwable ignored) {
                }
            }
            failed = field == null;
            return this;
        }

        public void set(Object value) {
            try {
                // For reflectors from forName or forClass the target is null, which Field.set
                // accepts only for a static field. On an instance field it throws, and the catch
                // sets failed.
                field.set(target, value);
            } catch (Throwable e) {
                failed = true;
            }
        }
    }
}
