/*
 * Abstract base type with no fields or methods of its own.
 */
package com.teldelin.parentapp.vo;

public abstract class BaseValueObject {
}
