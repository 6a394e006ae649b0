/*
 * Config backed by a fixed preferences file name, inheriting all of its accessors from BaseConfig.
 */
package com.valdano.intent.sdk.core;

public class DataConfig extends BaseConfig{
    @Override
    protected final String getPreferencesName() {
        return "041f5b3b-3c24-4c58-91f5-e86e66514541";
    }
}
