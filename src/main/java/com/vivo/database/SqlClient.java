/*
 * Turns calls on a database service interface into database work through a dynamic proxy. For each
 * interface method, a ResultConverter is built once and cached; the call is paired with a
 * DatabaseHelper and wrapped in a RealCall along with the dispatcher, strict flag and logger, then
 * returned through the converter's adapt. Helpers are cached by their concrete class, so later
 * proxies reuse the first helper stored for a class. Both caches read a ConcurrentHashMap and then
 * check again under one lock, so concurrent first calls store only one entry.
 */
package com.vivo.database;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.database.adapter.HandlerBinding;

import java.lang.annotation.Annotation;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class SqlClient {

    private final Context context;
    /**
     * Keyed by interface Method and filled lazily by loadServiceMethod, so each method's converter
     * is built once per client.
     */
    private final Map<Method, ResultConverter<?, ?>> serviceMethodCache = new ConcurrentHashMap<>();
    /**
     * Keyed by the concrete helper class and shared by create (through cacheHelper) and
     * HelperClassInvocationHandler (through resolveHelper).
     */
    private final Map<Class<?>, DatabaseHelper> helperCache = new ConcurrentHashMap<>();
    private final Converter.Factory converterFactory;
    private final List<CallAdapter.Factory> callAdapterFactories;
    private final String name;
    final Dispatcher dispatcher;
    final boolean strict;
    final GraphicBinding logger;
    /**
     * Single monitor for the check-then-put in both caches; it is taken only when the unlocked
     * read misses.
     */
    private final Object lock = new Object();

    private SqlClient(Context context, String name, Converter.Factory converterFactory, List<CallAdapter.Factory> callAdapterFactories, Dispatcher dispatcher, boolean strict, GraphicBinding logger) {
        this.context = context;
        this.converterFactory = converterFactory;
        this.callAdapterFactories = callAdapterFactories;
        this.name = name;
        this.dispatcher = dispatcher;
        this.strict = strict;
        this.logger = logger;
    }

    public String getName() {
        return name;
    }

    /**
     * Each invocation reuses any helper of the same class already cached, so two create calls
     * given different instances of one helper class both run against whichever was stored first.
     */
    public <T> T create(final Class<T> service, final DatabaseHelper helper, final ComponentScope.Options options) {
        if (helper == null) throw new IllegalArgumentException("DatabaseHelper instance == null");

        return (T) Proxy.newProxyInstance(service.getClassLoader(), new Class[] { service }, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {

                // Object methods such as toString or hashCode run on the handler itself and never
                // reach the database path.
                if (method.getDeclaringClass() == Object.class) {
                    return method.invoke(this, args);
                }

                // The converter is looked up before the helper is cached, so a method whose
                // converter cannot be built throws before the helper is stored.
                ResultConverter serviceMethod = loadServiceMethod(method, options);
                DatabaseHelper helperImpl = cacheHelper(helper);
                RealCall call = new RealCall(helperImpl, dispatcher, strict, logger, serviceMethod, args);
                return serviceMethod.adapt(call);
            }
        });
    }

    /**
     * An explicit helper class wins; otherwise the service's HandlerBinding annotation supplies
     * it, and if neither exists an IllegalArgumentException is thrown.
     */
    private DatabaseHelper resolveHelper(Class<?> service, Class<? extends DatabaseHelper> helperClass) {
        Class<? extends DatabaseHelper> clazz = helperClass == null ? getAdapterClass(service) : helperClass;
        if (clazz == null) {
            throw new IllegalArgumentException("must adapter class of DatabaseHelper!!");
        }

        // The lock-free read serves every call after the first; the locked second read keeps two
        // racing first calls from building two helpers.
        DatabaseHelper helper = helperCache.get(clazz);
        if (helper != null) {
            return helper;
        }

        synchronized (lock) {
            helper = helperCache.get(clazz);
            if (helper == null) {
                helper = instantiateHelper(service, clazz, context, name);
                helperCache.put(clazz, helper);
            }
        }
        return helper;
    }

    /**
     * Stores the given helper under its runtime class unless one is already there, and returns
     * whichever instance the cache holds. No logger is attached on this path.
     */
    private DatabaseHelper cacheHelper(DatabaseHelper helper) {
        Class<? extends DatabaseHelper> aclass = helper.getClass();
        DatabaseHelper result = helperCache.get(aclass);
        if (result != null) return result;

        synchronized (lock) {
            result = helperCache.get(aclass);
            if (result == null) {
                helperCache.put(aclass, helper);
                result = helper;
            }
        }
        return result;
    }

    /**
     * When name is non-empty, it tries a declared (Context, String) constructor and then a public
     * (Context) one. Otherwise it tries a declared (Context) constructor and then (Context,
     * String) with the empty or null name. If both attempts fail, it throws
     * IllegalArgumentException.
     */
    private DatabaseHelper instantiateHelper(Class<?> service, Class<? extends DatabaseHelper> helperClass, Context context, String name) {
        Class<? extends DatabaseHelper> clazz = helperClass == null ? getAdapterClass(service) : helperClass;
        if (clazz == null) {
            throw new IllegalArgumentException("must adapter class of DatabaseHelper!!");
        }

        DatabaseHelper helper = null;
        if (!TextUtils.isEmpty(name)) {
            try {
                Constructor<? extends DatabaseHelper> constructor = clazz.getDeclaredConstructor(Context.class, String.class);
                constructor.setAccessible(true);
                helper = constructor.newInstance(context, name);
            } catch (Throwable throwable) {
                try {
                    Constructor<? extends DatabaseHelper> constructor = clazz.getConstructor(Context.class);
                    constructor.setAccessible(true);
                    helper = constructor.newInstance(context);
                } catch (Throwable throwable1) {
                    {
                        throw new IllegalArgumentException("constructor args not match");
                    }
                }
            }
        } else {
            try {
                Constructor<? extends DatabaseHelper> constructor = clazz.getDeclaredConstructor(Context.class);
                constructor.setAccessible(true);
                helper = constructor.newInstance(context);
            } catch (Throwable throwable) {
                try {
                    Constructor<? extends DatabaseHelper> constructor = clazz.getDeclaredConstructor(Context.class, String.class);
                    constructor.setAccessible(true);
                    helper = constructor.newInstance(context, name);
                } catch (Throwable throwable1) {
                    {
                        throw new IllegalArgumentException("Could not locate call adapter!!");
                    }
                }
            }
        }

        // Only helpers built here receive the client's logger.
        if (null != helper) {
            helper.setLogger(logger);
        }
        return helper;
    }

    /**
     * Returns null when the annotation is absent, leaving callers to raise the error.
     */
    private Class<? extends DatabaseHelper> getAdapterClass(Class<?> service) {
        if (service.isAnnotationPresent(HandlerBinding.class)) {
            HandlerBinding binding = service.getAnnotation(HandlerBinding.class);
            return binding.handler();
        }
        return null;
    }

    private ResultConverter<?, ?> loadServiceMethod(Method method, ComponentScope.Options options) {
        ResultConverter<?, ?> resultConverter = serviceMethodCache.get(method);
        if (resultConverter != null) return resultConverter;

        synchronized (lock) {
            resultConverter = serviceMethodCache.get(method);
            if (resultConverter == null) {
                resultConverter = new ResultConverter.Builder<>(this, method).setOptions(options).build();
                serviceMethodCache.put(method, resultConverter);
            }
        }
        return resultConverter;
    }

    public CallAdapter<?, ?> getCallAdapter(Type returnType, Annotation[] annotations) {
        return getNextCallAdapter(null, returnType, annotations);
    }

    private CallAdapter<?, ?> getNextCallAdapter(CallAdapter.Factory skipPast, Type returnType, Annotation[] annotations) {
        // indexOf(null) is -1, so the search starts at 0. Passing a factory resumes just after it;
        // for example, with [A, B, Default] and skipPast A, the loop tries B and then Default.
        int start = callAdapterFactories.indexOf(skipPast) + 1;
        for (int i = start, count = callAdapterFactories.size(); i < count; i++) {
            // The first factory that returns a non-null adapter wins. Because build appends
            // DefaultCallAdapterFactory last, factories copied from the Builder take precedence.
            CallAdapter<?, ?> adapter = callAdapterFactories.get(i).create(returnType, annotations, this);
            if (adapter != null) {
                return adapter;
            }
        }
        throw new IllegalArgumentException("Could not locate call adapter!!");
    }

    /**
     * The cast to Converter<ExecResult, T> is unchecked. Builder always supplies an Executor, so
     * the exception is reached only if the factory is null.
     */
    public <T> Converter<ExecResult, T> getResponseConverter(int type, Type result, Class<?> aclass, ComponentScope.Options options) {
        if (converterFactory != null) {
            return (Converter<ExecResult, T>) converterFactory.create(type, result, aclass, options);
        }
        throw new IllegalArgumentException("Could not locate ResponseBody converter!!");
    }

    /**
     * Proxy handler that resolves its DatabaseHelper from a service class and helper class
     * instead of a ready helper instance.
     */
    static class HelperClassInvocationHandler implements InvocationHandler {
        ComponentScope.Options options;
        Class service;
        Class helperClass;
        SqlClient client;

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            if (method.getDeclaringClass() == Object.class) {
                return method.invoke(this, args);
            }
            // Unlike create's handler, the helper comes from classes, and resolveHelper
            // instantiates it on the first call and reuses it afterwards.
            ResultConverter serviceMethod = client.loadServiceMethod(method, options);
            DatabaseHelper helper = client.resolveHelper(service, helperClass);
            return serviceMethod.adapt(new RealCall(helper, client.dispatcher, client.strict, client.logger, serviceMethod, args));
        }
    }

    /**
     * Context is required. Name selects which helper constructor is tried first; logger and strict
     * are passed to every RealCall.
     */
    public static final class Builder {
        private String name;
        private Context context;
        private GraphicBinding logger;
        private boolean strict = false;
        private List<CallAdapter.Factory> callAdapterFactories = new ArrayList<>();

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public SqlClient build() {
            // Each build creates its own Executor converter factory and a fresh Dispatcher, so
            // separate clients never share them.
            Converter.Factory converterFactory = new Executor();
            // The list is copied, the default factory is appended last and the result is wrapped
            // unmodifiable, so changes to the Builder after build do not reach the client.
            List<CallAdapter.Factory> factoryList = new ArrayList<>(callAdapterFactories);
            factoryList.add(new DefaultCallAdapterFactory());
            Dispatcher dispatcher = new Dispatcher("Sponsor-Dispatcher");
            return new SqlClient(context, name, converterFactory, Collections.unmodifiableList(factoryList), dispatcher, strict, logger);
        }

        public Builder enableStrict() {
            this.strict = true;
            return this;
        }

        public Builder setLogger(GraphicBinding logger) {
            this.logger = logger;
            return this;
        }
    }
}
