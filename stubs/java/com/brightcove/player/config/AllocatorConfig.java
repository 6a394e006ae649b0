/*
 * Stand-in for com.brightcove.player.config.AllocatorConfig of the Brightcove Player SDK, which
 * the registry does not serve: the buffer allocator's settings (the defaults only).
 */
package com.brightcove.player.config;

public class AllocatorConfig {

    private AllocatorConfig() {
    }

    public static class Builder {
        public AllocatorConfig build() {
            return new AllocatorConfig();
        }
    }
}
