package com.pellerix.smartclient.hessiansupport.service;

public abstract class ServiceFactory {

	/**
	 * Created when the class loads and never reassigned here, so currentServiceFactory() always
	 * returns this one instance.
	 */
	private static ServiceFactory current = new RemoteServiceFactory();

	public static ServiceFactory currentServiceFactory() {
		return current;
	}

	/**
	 * Retrieves the service registered for service.
	 *
	 * @param service the service class key
	 * @return service instance
	 * @throws ServiceNotFoundException if no service is registered.
	 */
	public abstract <T> T getService(Class<T> service)
			throws ServiceNotFoundException;

	public abstract <T> T getService(Class<T> service, ClassLoader clsLoader)
			throws ServiceNotFoundException;
}
