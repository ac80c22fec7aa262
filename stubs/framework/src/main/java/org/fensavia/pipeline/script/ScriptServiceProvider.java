package org.fensavia.pipeline.script;

/**
 * Stand-in for the framework's provider of scripts.
 */
public interface ScriptServiceProvider {
	Iterable<ScriptService<?>> getScripts();
}
