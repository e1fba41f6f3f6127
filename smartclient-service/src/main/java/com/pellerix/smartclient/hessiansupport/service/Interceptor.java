/*
 * Declares a serializable hook that takes an Invocation and returns its result or throws.
 */
package com.pellerix.smartclient.hessiansupport.service;

import com.pellerix.smartclient.hessiansupport.proxy.Invocation;

import java.io.Serializable;

public interface Interceptor extends Serializable {

	Object invoke(Invocation invocation) throws Throwable;
}
