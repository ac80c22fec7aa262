package org.fensavia.pipeline.datatypes;

/**
 * Stand-in for the framework's registry of datatypes, registered as its service.
 */
public class DefaultDatatypeRegistry implements DatatypeRegistry {
}
