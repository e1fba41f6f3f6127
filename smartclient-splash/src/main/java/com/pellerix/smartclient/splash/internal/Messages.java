/*
 * Localized splash messages; the static block fills these fields from the messages bundle through
 * Eclipse NLS when the class loads.
 */
package com.pellerix.smartclient.splash.internal;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.pellerix.smartclient.splash.internal.messages"; //$NON-NLS-1$

	/**
	 * NLS assigns each field the bundle entry whose key equals the field name.
	 */
	public static String SplashPlugin_initialization;
	public static String SplashPlugin_loading;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}
}
