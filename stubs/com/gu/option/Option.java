// Stand-in for com.gu:option (not served), as dirchooser 3.2 calls it: a value that may be absent.
package com.gu.option;

import java.util.NoSuchElementException;

/**
 * Absence is only the shared NONE, so some(null) counts as present and get returns null.
 */
public class Option<T> {
    private static final Option<?> NONE = new Option<>(null);

    private final T value;

    private Option(T value) {
        this.value = value;
    }

    @SuppressWarnings("unchecked")
    public static <T> Option<T> none() {
        return (Option<T>) NONE;
    }

    public static <T> Option<T> some(T value) {
        return new Option<>(value);
    }

    public static <T> Option<T> option(T value) {
        return value == null ? none() : some(value);
    }

    public T get() {
        if (this == NONE) {
            throw new NoSuchElementException();
        }
        return value;
    }

    public void foreach(UnitFunction<? super T> function) {
        if (this != NONE) {
            function.apply(value);
        }
    }
}
