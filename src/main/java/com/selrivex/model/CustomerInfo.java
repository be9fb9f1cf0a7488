package com.selrivex.model;

/**
 * Declared as a field type by the booking vehicle screen, which never fills or reads it. It has no
 * members because no code uses any.
 */
public class CustomerInfo {
}
