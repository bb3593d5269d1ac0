package app.util;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class ListUtils {
    @Deprecated
    public static <T> List<T> listOf(T... elements) {
        List<T> list;
        // Picks a read-only list by element count: none gives the shared empty list and one gives
        // a singleton. More wraps the array itself, so later writes to an array the caller passed
        // in show through the list.
        switch (elements.length) {
            case 0:
                list = Collections.emptyList();
                break;
            case 1:
                list = Collections.singletonList(elements[0]);
                break;
            default:
                list = Collections.unmodifiableList(Arrays.asList(elements));
                break;
        }
        return list;
    }

    @Deprecated
    public static <T> List<T> singletonList(T value) {
        return Collections.singletonList(value);
    }
}
