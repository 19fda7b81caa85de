/*
 * Declares an empty utility class with no members or behavior.
 */
package com.melvivia.cyberprotectionpro.playstore;

public class PurchaseUtils {
}
