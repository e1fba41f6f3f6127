/*
 * Declares a one-method contract that accepts a list of JarFile objects to load.
 */
package com.pellerix.smartclient.loader;

import java.util.List;

public interface JarFileLoader {
	void load(List<JarFile> files);
}
