/*
 * Checked exception for the library that carries only a message string.
 */
package com.jalrafen.mynaco.exceptions;

public class MynacoException extends Exception {
    public MynacoException(String exceptionString){
        super(exceptionString);
    }
}
