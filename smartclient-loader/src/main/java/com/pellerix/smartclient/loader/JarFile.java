package com.pellerix.smartclient.loader;

/**
 * A jar file handed to a JarFileLoader.
 */
public class JarFile {
}
