/*
 * Stand-in for com.yesbank.npcilibrary.NpciProviderListener of the NPCI UPI common library
 * wrapper, which the registry does not serve: told when the credential provider can be used.
 */
package com.yesbank.npcilibrary;

public interface NpciProviderListener {

    void onNpciCredProviderAvailable(NpciCredProvider npciCredProvider);
}
