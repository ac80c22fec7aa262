package org.fensavia.common.spi;

/**
 * Stand-in for the framework's exception: a service failed to activate.
 */
public class ActivationException extends RuntimeException {
	public ActivationException(String message, Throwable cause) {
		super(message, cause);
	}
}
