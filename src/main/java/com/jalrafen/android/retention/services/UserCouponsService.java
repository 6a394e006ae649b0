package com.jalrafen.android.retention.services;

/**
 * Outer class that its numbered handler classes refer back to.
 */
public class UserCouponsService {
}
