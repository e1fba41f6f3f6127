package com.pellerix.smartclient.hessiansupport.service;

/**
 * No service can be had for the requested interface.
 */
public class ServiceNotFoundException extends Exception {

	public ServiceNotFoundException(String message, Throwable cause) {
		super(message, cause);
	}
}
