/*
 * OSGi activator that keeps the bundle context in a static field so other code can reach it while
 * the bundle is active.
 */
package com.pellerix.smartclient.module.internal;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

public class ModulePlugin implements BundleActivator {

	static BundleContext bundleContext;

	public static BundleContext getBundconBundleContext() {
		return bundleContext;
	}

	public void start(BundleContext ctx) throws Exception {
		bundleContext = ctx;
	}

	public void stop(BundleContext ctx) throws Exception {
		// Cleared on stop, so the getter returns null after the bundle stops.
		bundleContext = null;
	}

}
