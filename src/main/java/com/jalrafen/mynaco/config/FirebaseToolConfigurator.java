/*
 * Tool configurator subclass that adds nothing to the base type.
 */
package com.jalrafen.mynaco.config;

public class FirebaseToolConfigurator extends AToolConfigurator {
}
