/*
 * Declares PreferencesUtils, a class with no fields or methods.
 */
package com.minonia.and.pay;

public class PreferencesUtils {
}
