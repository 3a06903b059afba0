/*
 * An empty public class that declares no fields or methods.
 */
package model;

public class ThemeStock {
}
