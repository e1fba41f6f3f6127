package com.pellerix.smartclient.hessiansupport.proxy;

/**
 * One call of a service method, as handed to an Interceptor.
 */
public interface Invocation {
}
