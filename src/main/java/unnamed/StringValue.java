/*
 * Wraps one string, set at construction and read through getValue.
 */
package unnamed;

public class StringValue {
    private String value;

    public StringValue(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
