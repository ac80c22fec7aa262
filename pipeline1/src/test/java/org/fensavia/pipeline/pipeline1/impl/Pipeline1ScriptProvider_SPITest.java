/*
 * Checks the provider found through the service loader: it lists a home's task scripts, names its
 * component and empties on deactivation, while constructing the SPI class fails without a datatype
 * registry or a scripts folder.
 */
package org.fensavia.pipeline.pipeline1.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;

import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.fensavia.common.spi.ActivationException;
import org.fensavia.common.spi.ServiceLoader;
import org.fensavia.common.spi.ServiceWithProperties;
import org.fensavia.pipeline.script.ScriptService;
import org.fensavia.pipeline.script.ScriptServiceProvider;
import org.junit.Test;

public class Pipeline1ScriptProvider_SPITest {
	@Test
	public void listsTheTaskScriptsUntilDeactivated() {
		System.setProperty("pipeline1.home", "../stubs/pipeline1");
		// The property is set first because constructing the provider already lists the scripts,
		// as the last test shows.
		ScriptServiceProvider provider = ServiceLoader.load(ScriptServiceProvider.class).iterator().next();
		List<String> ids = new ArrayList<>();
		for (ScriptService<?> script : provider.getScripts())
			ids.add(script.getId());
		// Ids come sorted, each a file name without .taskScript.
		assertEquals(Arrays.asList("copy", "validate"), ids);
		ServiceWithProperties service = (ServiceWithProperties)provider;
		assertEquals("Pipeline1ScriptProvider", service.spi_getProperties().get("component.name"));
		service.spi_deactivate();
		assertFalse(provider.getScripts().iterator().hasNext());
	}

	@Test
	public void failsWithoutARegistry() {
		System.setProperty("pipeline1.home", "../stubs/pipeline1");
		Thread thread = Thread.currentThread();
		ClassLoader loader = thread.getContextClassLoader();
		try {
			// With no URLs and no parent, this loader offers no DatatypeRegistry implementation to
			// a lookup through the context loader.
			thread.setContextClassLoader(new URLClassLoader(new URL[0], null));
			assertEquals("No org.fensavia.pipeline.datatypes.DatatypeRegistry found",
				assertThrows(RuntimeException.class, Pipeline1ScriptProvider_SPI::new).getMessage());
		} finally {
			thread.setContextClassLoader(loader);
		}
	}

	@Test(expected = ActivationException.class)
	public void failsWithoutAScriptsFolder() {
		// The home becomes the working folder, which is expected to lack a scripts subfolder, so
		// TaskScripts.list fails.
		System.setProperty("pipeline1.home", ".");
		new Pipeline1ScriptProvider_SPI();
	}
}
