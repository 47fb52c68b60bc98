package com.n22.android;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric for tests that call Hessian: Hessian's serializer factories walk up from the context
 * class loader and load their serializers through each loader on the way, so in Robolectric's
 * sandbox they would meet Hessian's classes twice (sandbox and class path). Here Hessian is left to
 * the class path loader, seen the same from both.
 */
public class HessianRobolectricRunner extends RobolectricTestRunner {

    public HessianRobolectricRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        // the class makes the configuration differ from the default one (the package alone does
        // not), so these tests get a sandbox of their own
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("com.caucho.").doNotAcquireClass("com.caucho.hessian.io.SerializerFactory").build();
    }
}
