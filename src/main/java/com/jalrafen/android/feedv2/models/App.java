package com.jalrafen.android.feedv2.models;

import java.io.Serializable;

/**
 * A card's "og:app" block (the app links of the card); the app reads none of its fields.
 */
public class App implements Serializable {
}
