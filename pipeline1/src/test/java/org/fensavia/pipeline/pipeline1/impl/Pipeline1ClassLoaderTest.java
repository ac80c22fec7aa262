package org.fensavia.pipeline.pipeline1.impl;

import static org.junit.Assert.assertSame;

import org.junit.Test;

public class Pipeline1ClassLoaderTest {
	/**
	 * Classes of pipeline.jar and of the module's own classes are defined by the loader, not its parent.
	 */
	@Test
	public void definesClassesBeforeItsParent() throws Exception {
		try (Pipeline1ClassLoader loader = new Pipeline1ClassLoader()) {
			assertSame(loader, loader.loadClass("org.fensavia.pipeline1.TaskScripts").getClassLoader());
			assertSame(loader, loader.loadClass(Pipeline1ClassLoader.class.getName()).getClassLoader());
		}
	}
}
