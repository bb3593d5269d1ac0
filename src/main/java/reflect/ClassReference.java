package reflect;

/** A class used as a cache key. */
public final class ClassReference<T> {
}
