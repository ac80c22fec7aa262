package org.fensavia.common.spi;

/**
 * Stand-in for the framework's service with properties.
 */
public interface ServiceWithProperties {
	void spi_deactivate();

	java.util.Map spi_getProperties();
}
