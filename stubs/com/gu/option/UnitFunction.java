// Stand-in for com.gu:option (not served), as dirchooser 3.2 calls it: a function run for its effect.
package com.gu.option;

public interface UnitFunction<T> {
    void apply(T value);
}
