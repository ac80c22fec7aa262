package org.fensavia.pipeline.datatypes;

/**
 * Stand-in for the framework's registry of datatypes.
 */
public interface DatatypeRegistry {
}
