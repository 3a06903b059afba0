/*
 * An empty public class: no fields or methods, only the implicit constructor.
 */
package model;

public class IndexData {
}
