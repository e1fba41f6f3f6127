package com.pellerix.smartclient.hessiansupport.service;

import java.net.MalformedURLException;

import com.caucho.hessian.client.HessianProxyFactory;

/**
 * Client of the remote services. Each service is the Hessian endpoint at the base URL of the
 * setting smartclient.service.url followed by the interface's fully qualified name.
 */
public class RemoteServiceFactory extends ServiceFactory {

	private static final String SERVICE_URL = "smartclient.service.url";

	private HessianProxyFactory proxyFactory = new HessianProxyFactory();

	public <T> T getService(Class<T> service) throws ServiceNotFoundException {
		return getService(service, service.getClassLoader());
	}

	public <T> T getService(Class<T> service, ClassLoader clsLoader)
			throws ServiceNotFoundException {
		String baseUrl = System.getProperty(SERVICE_URL);
		if (baseUrl == null) {
			throw new ServiceNotFoundException(service.getName() + ": " + SERVICE_URL
					+ " is not set", null);
		}
		try {
			return service.cast(proxyFactory.create(service, baseUrl + service.getName(),
					clsLoader));
		} catch (MalformedURLException e) {
			throw new ServiceNotFoundException(service.getName() + ": " + e.getMessage(), e);
		}
	}
}
