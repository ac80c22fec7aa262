/*
 * Turns each task script under the Pipeline 1 home into a script whose id is its name; init fills
 * the list, close empties it, and getScripts hands out that same list.
 */
package org.fensavia.pipeline.pipeline1.impl;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import org.fensavia.common.spi.ActivationException;
import org.fensavia.pipeline.datatypes.DatatypeRegistry;
import org.fensavia.pipeline.script.ScriptService;
import org.fensavia.pipeline.script.ScriptServiceProvider;
import org.fensavia.pipeline1.TaskScripts;

/**
 * Provides a script for each task script of Pipeline 1's home.
 */
public class Pipeline1ScriptProvider implements ScriptServiceProvider {
	private final List<ScriptService<?>> scripts = new ArrayList<>();
	private DatatypeRegistry datatypeRegistry;

	void setDatatypeRegistry(DatatypeRegistry datatypeRegistry) {
		this.datatypeRegistry = datatypeRegistry;
	}

	void init() {
		try {
			// TaskScripts.list returns sorted names with .taskScript cut off, so copy.taskScript
			// gives the id copy.
			for (String name : TaskScripts.list())
				scripts.add(() -> name);
		} catch (FileNotFoundException e) {
			// A missing scripts folder fails activation.
			throw new ActivationException("Cannot list Pipeline 1's task scripts", e);
		}
	}

	void close() {
		scripts.clear();
	}

	public Iterable<ScriptService<?>> getScripts() {
		return scripts;
	}
}
