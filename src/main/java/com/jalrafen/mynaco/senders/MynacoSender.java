/*
 * Empty abstract base that the analytics sender classes extend; it declares no members.
 */
package com.jalrafen.mynaco.senders;

public abstract class MynacoSender {
}
