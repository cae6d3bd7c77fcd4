package com.teldelin.parentapp.vo;

/**
 * An entry of the lock setting's allowedApplicationLocked list. The app reads no field of it; the
 * list is only kept and sent back as it came.
 */
public class AllowedApplicationLocked {
}
