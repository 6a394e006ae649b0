package com.jalrafen.retail.sdk.network.dto;

/**
 * Description: Google sign in. No caller builds one yet, so it carries no fields.
 */
public class GoogleLoginRequestDTO {
}
