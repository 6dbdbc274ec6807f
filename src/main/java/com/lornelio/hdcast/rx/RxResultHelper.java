/*
 * Declares an empty class with no fields, methods or behavior.
 */
package com.lornelio.hdcast.rx;

public class RxResultHelper {
}
