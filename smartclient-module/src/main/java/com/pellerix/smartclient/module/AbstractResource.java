package com.pellerix.smartclient.module;

/**
 * A resource of a ResourceRegistry.
 */
public abstract class AbstractResource {
}
