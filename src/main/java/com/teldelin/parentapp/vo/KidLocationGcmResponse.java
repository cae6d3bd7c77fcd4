/*
 * Declares an empty public class holding no fields or methods.
 */
package com.teldelin.parentapp.vo;

public class KidLocationGcmResponse {

}
