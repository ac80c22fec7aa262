/*
 * Wraps a Pipeline1ScriptProvider instance that is loaded through a new Pipeline1ClassLoader and
 * reached only by reflection. The constructor creates the delegate, binds exactly one
 * DatatypeRegistry from the service loader through the delegate's setDatatypeRegistry, then calls
 * its init. Construction fails if no registry binds. getScripts, toString, hashCode and equals
 * forward to the delegate. spi_deactivate runs the delegate's close at most once and is also
 * called from finalize.
 */
package org.fensavia.pipeline.pipeline1.impl;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Iterator;

import org.fensavia.common.spi.ServiceWithProperties;
import org.fensavia.pipeline.script.ScriptService;
import org.fensavia.pipeline.script.ScriptServiceProvider;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Pipeline1ScriptProvider_SPI implements ServiceWithProperties,ScriptServiceProvider {
    private static final Logger spi_log = LoggerFactory.getLogger(Pipeline1ScriptProvider_SPI.class);
    /**
     * Raw map returned by reference from spi_getProperties, so callers see and can change this
     * same instance.
     */
    private final java.util.Map spi_props;
    /**
     * Set once deactivation has been attempted, so close runs at most once whether spi_deactivate
     * is called directly, from finalize, or both.
     */
    private boolean spi_deactivated = false;
    /**
     * Held as Object because its class comes from the separate Pipeline1ClassLoader, so every call
     * on it goes through reflection.
     */
    private final Object delegate;
    
    public Pipeline1ScriptProvider_SPI() {
        ClassLoader delegateClassLoader;
        try {
            // The loader class is found by name through this class's own loader, and its
            // constructor adds the jars before the delegate class is looked up in it.
            delegateClassLoader = (ClassLoader)
                Class.forName("org.fensavia.pipeline.pipeline1.impl.Pipeline1ClassLoader")
                .newInstance();
            delegate = delegateClassLoader.loadClass(
                "org.fensavia.pipeline.pipeline1.impl.Pipeline1ScriptProvider")
                .newInstance();
        } catch (ClassNotFoundException|InstantiationException|IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        spi_log.trace("Creating Pipeline1ScriptProvider");
        spi_props = new java.util.HashMap();
        spi_props.put("component.name", "Pipeline1ScriptProvider");
        spi_log.trace("Binding org.fensavia.pipeline.datatypes.DatatypeRegistry services...");
        // With minRef and maxRef both 1, exactly one registry is bound: the loop stops after the
        // first success, and zero successes throws below.
        int minRef = 1;
        int maxRef = 1;
        int refCount = 0;
        try {
            Iterator services =
                org.fensavia.common.spi.ServiceLoader.load(org.fensavia.pipeline.datatypes.DatatypeRegistry.class).iterator();
            while (services.hasNext()) {
                // A failure on one candidate is logged, and the loop moves on, so a broken
                // provider does not stop a later one from binding.
                try {
                    org.fensavia.pipeline.datatypes.DatatypeRegistry service = (org.fensavia.pipeline.datatypes.DatatypeRegistry)services.next();
                    try {
                        // getDeclaredMethod finds only a method declared on the delegate's own
                        // class, not an inherited one; setAccessible allows it to be non-public.
                        Method m = delegate.getClass().getDeclaredMethod(
                            "setDatatypeRegistry",
                            org.fensavia.pipeline.datatypes.DatatypeRegistry.class);
                        m.setAccessible(true);
                        m.invoke(delegate, service);
                    } catch (NoSuchMethodException|IllegalAccessException|
                             InvocationTargetException e) {
                        // Caught by the Throwable handler just below and logged, so refCount is
                        // not incremented and the next service is tried.
                        throw new RuntimeException(e);
                    }
                    spi_log.trace("Bound org.fensavia.pipeline.datatypes.DatatypeRegistry service: "
                                + service.getClass().getName() + "@"
                                + Integer.toHexString(System.identityHashCode(service)));
                    ++refCount;
                    // A maxRef of zero or less would mean no upper bound; with 1, the first bound
                    // service ends the loop.
                    if (maxRef > 0 && refCount == maxRef) {
                        break;
                    }
                } catch (Throwable e) {
                    spi_log.error("Error while binding org.fensavia.pipeline.datatypes.DatatypeRegistry service", e);
                }
            }
        } catch (Throwable e) {
            spi_log.error("Error while binding org.fensavia.pipeline.datatypes.DatatypeRegistry services", e);
        }
        // Example: if no registry is found or every bind fails, refCount stays 0, which is below
        // 1, so the constructor throws.
        if (refCount < minRef) {
            spi_log.warn("No org.fensavia.pipeline.datatypes.DatatypeRegistry found");
            throw new RuntimeException("No org.fensavia.pipeline.datatypes.DatatypeRegistry found");
        }
        spi_log.trace("Bound " + refCount + " org.fensavia.pipeline.datatypes.DatatypeRegistry services.");
        spi_log.trace("Activating Pipeline1ScriptProvider");
        try {
            // init is called only after the registry has been injected, so the delegate can rely
            // on it during activation.
            Method m = delegate.getClass().getDeclaredMethod("init");
            m.setAccessible(true);
            m.invoke(delegate);
        } catch (NoSuchMethodException|IllegalAccessException e) {
            throw new RuntimeException(e);
        } catch (InvocationTargetException e) {
            // An ActivationException from init is rethrown unwrapped; any other cause is wrapped.
            if (e.getCause() instanceof org.fensavia.common.spi.ActivationException)
                throw (org.fensavia.common.spi.ActivationException)e.getCause();
            else
                throw new RuntimeException(e);
        }
    }
    protected void finalize() throws Throwable {
        spi_deactivate();
        super.finalize();
    }
    /**
     * Errors from close are logged rather than thrown, and finally marks the wrapper deactivated
     * even when close fails, so close is not retried.
     */
    public void spi_deactivate() {
        if (!spi_deactivated) {
            spi_log.trace("Deactivating Pipeline1ScriptProvider");
            try {
                try {
                    Method m = delegate.getClass().getDeclaredMethod("close");
                    m.setAccessible(true);
                    m.invoke(delegate);
                } catch (NoSuchMethodException|IllegalAccessException|InvocationTargetException e) {
                    throw new RuntimeException(e);
                }
            } catch (Throwable e) {
                spi_log.error("Caught exception while deactivating Pipeline1ScriptProvider", e);
            } finally {
                spi_deactivated = true;
            }
        }
    }
    public java.util.Map spi_getProperties() {
        return spi_props;
    }
    
    public Iterable<ScriptService<?>> getScripts() {
        try {
            // getMethod requires getScripts to be public on the delegate; the cast is unchecked.
            return (Iterable<ScriptService<?>>)delegate.getClass().getMethod("getScripts").invoke(delegate);
        } catch (NoSuchMethodException|IllegalAccessException e) {
            throw new RuntimeException(e);
        } catch (InvocationTargetException e) {
            throw new RuntimeException(e);
        }
    }
    public String toString() {
        return delegate.toString();
    }
    /**
     * Uses the delegate's hash, which matches equals comparing delegates.
     */
    public int hashCode() {
        return delegate.hashCode();
    }
    public boolean equals(Object o) {
        // Another wrapper is compared by its delegate.
        if (o instanceof Pipeline1ScriptProvider_SPI)
            o = ((Pipeline1ScriptProvider_SPI)o).delegate;
        return delegate.equals(o);
    }
}
