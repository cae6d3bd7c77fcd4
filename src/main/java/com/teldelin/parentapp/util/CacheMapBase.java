/*
 * Abstract base class that is a raw-typed LinkedHashMap and adds nothing.
 */
package com.teldelin.parentapp.util;

import java.util.LinkedHashMap;

public abstract class CacheMapBase extends LinkedHashMap {
}
