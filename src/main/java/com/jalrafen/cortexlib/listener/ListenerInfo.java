/*
 * Bundles the optional click, header-injection and title callbacks that renderers consult.
 */
package com.jalrafen.cortexlib.listener;

public class ListenerInfo {
    public OnCMLItemClickListener onCMLItemClickListener;
    public HeaderViewInjectRequest headerViewInjectRequest;
    public OnTitleListener onTitleListener;
}
