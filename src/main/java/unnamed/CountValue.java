/*
 * Wraps one int count, set at construction and read-only afterwards.
 */
package unnamed;

public class CountValue {
    private int count;

    public CountValue(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }
}
