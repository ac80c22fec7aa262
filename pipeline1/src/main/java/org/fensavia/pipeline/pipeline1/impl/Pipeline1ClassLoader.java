/*
 * Class loader seeded at construction with the current jar, then pipeline.jar.
 */
package org.fensavia.pipeline.pipeline1.impl;

import org.fensavia.common.java.JarIsolatedClassLoader;

public class Pipeline1ClassLoader extends JarIsolatedClassLoader {
	
	public Pipeline1ClassLoader() {		
		addCurrentJar();
		addJarRecursively("pipeline.jar");
	}
	
}
