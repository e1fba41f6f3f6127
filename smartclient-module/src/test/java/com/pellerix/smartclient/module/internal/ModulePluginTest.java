/*
 * Starts an OSGi framework found through ServiceLoader, with its storage under target/osgi-storage
 * and cleaned on first init. It installs the compiled classes as a reference bundle and starts it.
 * It then checks that ModulePlugin's static getBundconBundleContext returns the bundle's context
 * while the bundle is started, and null once it is stopped.
 */
package com.pellerix.smartclient.module.internal;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.io.File;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.ServiceLoader;

import org.junit.Test;
import org.osgi.framework.Bundle;
import org.osgi.framework.Constants;
import org.osgi.framework.launch.Framework;
import org.osgi.framework.launch.FrameworkFactory;

public class ModulePluginTest {

	@Test
	public void bundleHoldsItsContextWhileStarted() throws Exception {
		Map<String, String> config = new HashMap<String, String>();
		config.put(Constants.FRAMEWORK_STORAGE, new File("target/osgi-storage").getAbsolutePath());
		config.put(Constants.FRAMEWORK_STORAGE_CLEAN, Constants.FRAMEWORK_STORAGE_CLEAN_ONFIRSTINIT);
		Framework framework = ServiceLoader.load(FrameworkFactory.class).iterator().next()
				.newFramework(config);
		framework.start();
		try {
			Bundle bundle = framework.getBundleContext().installBundle(
					"reference:" + new File("target/classes").toURI());
			bundle.start();
			// The class is loaded through the bundle, so the static method is read as the bundle
			// sees it, which is why it is called by reflection and not directly.
			Method context = bundle.loadClass(ModulePlugin.class.getName()).getMethod(
					"getBundconBundleContext");
			assertSame(bundle.getBundleContext(), context.invoke(null));

			bundle.stop();
			assertNull(context.invoke(null));
		} finally {
			// waitForStop is bounded at 10000 ms, so a stuck shutdown cannot hold the test run.
			framework.stop();
			framework.waitForStop(10000);
		}
	}
}
