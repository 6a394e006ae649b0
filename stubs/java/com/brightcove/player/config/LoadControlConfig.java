/*
 * Stand-in for com.brightcove.player.config.LoadControlConfig of the Brightcove Player SDK, which
 * the registry does not serve: how much media the player keeps buffered.
 */
package com.brightcove.player.config;

/**
 * A chained builder gathers an allocator config and buffer bounds in milliseconds (15000 and 50000
 * unless set); build copies them in.
 */
public class LoadControlConfig {

    private final AllocatorConfig allocatorConfig;
    private final int minBufferMs;
    private final int maxBufferMs;

    private LoadControlConfig(Builder builder) {
        allocatorConfig = builder.allocatorConfig;
        minBufferMs = builder.minBufferMs;
        maxBufferMs = builder.maxBufferMs;
    }

    public static class Builder {
        private AllocatorConfig allocatorConfig;
        private int minBufferMs = 15000;
        private int maxBufferMs = 50000;

        public Builder setAllocatorConfig(AllocatorConfig allocatorConfig) {
            this.allocatorConfig = allocatorConfig;
            return this;
        }

        public Builder setMinBufferMs(int minBufferMs) {
            this.minBufferMs = minBufferMs;
            return this;
        }

        public Builder setMaxBufferMs(int maxBufferMs) {
            this.maxBufferMs = maxBufferMs;
            return this;
        }

        public LoadControlConfig build() {
            return new LoadControlConfig(this);
        }
    }
}
