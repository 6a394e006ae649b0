/*
 * Holds the setup that Cortex reads when rendering: an Android Context, a measure box in dp, a
 * default typeface name and an optional Converter. Instances are made only through with(Context)
 * and then adjusted by the chained with* methods, each of which returns the same object.
 */
package com.jalrafen.cortexlib;

import android.content.Context;
import android.graphics.RectF;

import com.jalrafen.cortexlib.utils.ResUtil;

public class Config {

    public static final int DEF_LOG_LEVEL =  10;
    public static final boolean DEBUG = true;

    private Context context;
    private int logLevel = DEF_LOG_LEVEL;
    private boolean debug = DEBUG;
    private RectF measureBox;

    private String defaultTypeface;
    private Converter converter = null;


    private Config() {
    }

    // Static Init Methods
    public static Config with(Context context) {
        Config config = new Config();
        config.context = context;
        return config;
    }


    // Public Methods
    public Config withLogLevel(int logLevel) {
        this.logLevel = logLevel;
        return this;
    }

    /**
     * Converts right and bottom from pixels to dp in place on the caller's RectF and keeps that
     * same object, while left and top are stored unchanged. Layout later uses this box for the
     * root node's position and size.
     */
    public Config withMeasureBoxPx(RectF box) {
        // convert to dp
        box.right = ResUtil.pixelsToDp(box.right);
        box.bottom = ResUtil.pixelsToDp(box.bottom);
        this.measureBox = box;
        return this;
    }

    public Config withDefaultTypeface(String fontName) {
        this.defaultTypeface = fontName;
        return this;
    }

    public Context getContext() {
        return context;
    }

    public RectF getMeasureBox() {
        return measureBox;
    }

    public String getDefaultTypeface() {
        return defaultTypeface;
    }

    public Converter getConverter() {
        return converter;
    }

    public void setConverter(Converter converter) {
        this.converter = converter;
    }
}
