package org.fensavia.common.java;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

/**
 * Stand-in for the framework's class loader: classes resolve from its own jars before its parent's.
 */
public abstract class JarIsolatedClassLoader extends URLClassLoader {
	private URL currentJar;

	protected JarIsolatedClassLoader() {
		super(new URL[0], JarIsolatedClassLoader.class.getClassLoader());
	}

	/**
	 * Adds the jar or classes folder that holds the subclass.
	 */
	protected void addCurrentJar() {
		currentJar = getClass().getProtectionDomain().getCodeSource().getLocation();
		addURL(currentJar);
	}

	/**
	 * Adds the jar at path, relative to the current jar, and the jars its manifest's Class-Path names.
	 */
	protected void addJarRecursively(String path) {
		addJarRecursively(currentJar, path);
	}

	private void addJarRecursively(URL base, String path) {
		try {
			URL jar = new URL(base, path);
			addURL(jar);
			try (JarFile file = new JarFile(new File(jar.toURI()))) {
				Manifest manifest = file.getManifest();
				String classPath = manifest == null ? null : manifest.getMainAttributes().getValue(Attributes.Name.CLASS_PATH);
				if (classPath != null)
					for (String entry : classPath.trim().split("\\s+"))
						addJarRecursively(jar, entry);
			}
		} catch (IOException|URISyntaxException e) {
			throw new RuntimeException(e);
		}
	}

	protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
		synchronized (getClassLoadingLock(name)) {
			Class<?> loaded = findLoadedClass(name);
			if (loaded != null)
				return loaded;
			try {
				return findClass(name);
			} catch (ClassNotFoundException e) {
				return super.loadClass(name, resolve);
			}
		}
	}
}
