/*
 * Plain holder for a quote's text and author, both public and mutable.
 */
package com.jalrafen.android.misc;

public class Quote {
    public String quote;
    public String author;
}
