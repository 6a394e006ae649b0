package com.jalrafen.android.interfaces;

import com.jalrafen.mynaco.builders.resultset.Referrer;
import com.jalrafen.mynaco.builders.resultset.Screen;

/**
 * Implementers expose their Screen and the Referrer that led to it.
 */
public interface ScreenDelegate {

    Screen getScreen();

    Referrer getReferrer();
}
