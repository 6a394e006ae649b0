/*
 * Abstract base for tool configurators, holding a private type string that this class never reads.
 */
package com.jalrafen.mynaco.config;

public abstract class AToolConfigurator {
    private String type;
}
