/*
 * Provides the root resource and looks up a component for a given resource.
 */
package com.pellerix.smartclient.module;

import java.awt.Component;

public interface ResourceRegistry {

	AbstractResource getRootResouce();

	Component getComponent(AbstractResource resource);

}
