package org.fensavia.common.spi;

/**
 * Stand-in for the framework's service loader: hands on to java.util.ServiceLoader.
 */
public class ServiceLoader {
	public static <S> Iterable<S> load(Class<S> service) {
		return java.util.ServiceLoader.load(service);
	}
}
