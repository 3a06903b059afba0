/*
 * Pairs an untyped key object with a cache tag string.
 */
package model2;

public class Request {
    public Object key;
    public String cacheTag;
}
