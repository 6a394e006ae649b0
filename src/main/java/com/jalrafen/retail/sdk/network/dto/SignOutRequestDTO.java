package com.jalrafen.retail.sdk.network.dto;

/**
 * DTO Class to help construct the sign out request
 */
public class SignOutRequestDTO {
    /**
     * This value is sent as the action of the sign-out request.
     */
    public String action = "signout";
}
