package org.fensavia.pipeline.script;

import org.fensavia.common.spi.ServiceLoader;
import org.fensavia.common.spi.ServiceWithProperties;

/**
 * Stand-in for the framework's host: lists the scripts of each provider, then deactivates it.
 */
public class ScriptHost {
	public static void main(String[] args) {
		for (ScriptServiceProvider provider : ServiceLoader.load(ScriptServiceProvider.class)) {
			ServiceWithProperties service = (ServiceWithProperties)provider;
			for (ScriptService<?> script : provider.getScripts())
				System.out.println(service.spi_getProperties().get("component.name") + ": " + script.getId());
			service.spi_deactivate();
		}
	}
}
