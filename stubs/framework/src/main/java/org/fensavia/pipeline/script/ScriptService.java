package org.fensavia.pipeline.script;

/**
 * Stand-in for the framework's script.
 */
public interface ScriptService<T> {
	String getId();
}
