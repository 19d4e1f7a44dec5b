/*
 * Linear search that returns the first element the predicate accepts, in the collection's
 * iteration order, or null when none does.
 */
package app.collect;

import java.util.Collection;

public class CollectionUtils {

    public static <T> T find(Collection<T> collection, Predicate<T> predicate){
        for (T t : collection) {
            if (predicate.test(t))
                return t;
        }
        return null;
    }

    public interface Predicate<T>{
        boolean test(T t);
    }
}
