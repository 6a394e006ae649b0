/*
 * Holds a fixed table of quote and author pairs and turns a random row into a Quote on each call.
 */
package com.jalrafen.android.misc;

import java.util.Random;

/**
 * Picks a random style quote to show while content loads or when a list is empty.
 */
public class RandomQuoteHelper {

    /**
     * Each row is {quote, author}; getRandomQuote reads index 0 and 1, so every row needs both.
     */
    private static final String[][] QUOTES = {
            {"Fashion fades, only style remains the same.", "Coco Chanel"},
            {"Style is a way to say who you are without having to speak.", "Rachel Zoe"},
            {"Fashion is what you buy, style is what you do with it.", "Anonymous"},
            {"Elegance is not standing out, but being remembered.", "Giorgio Armani"},
            {"Dress shabbily and they remember the dress; dress impeccably and they remember the woman.", "Coco Chanel"},
            {"Clothes mean nothing until someone lives in them.", "Marc Jacobs"},
    };

    private final Random random = new Random();

    public Quote getRandomQuote() {
        // nextInt(QUOTES.length) returns 0 to 5 for the six rows, so adding a row needs no other
        // change.
        String[] picked = QUOTES[random.nextInt(QUOTES.length)];
        Quote quote = new Quote();
        quote.quote = picked[0];
        quote.author = picked[1];
        return quote;
    }
}
