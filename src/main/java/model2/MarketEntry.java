/*
 * Declares no fields or methods, so an instance carries nothing but its type.
 */
package model2;

public class MarketEntry {
}
