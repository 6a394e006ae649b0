/*
 * Tool configurator subclass that adds a private API endpoint string with no accessor.
 */
package com.jalrafen.mynaco.config;

public class FBToolConfigurator extends AToolConfigurator {
    private String apiEndPoint;
}
