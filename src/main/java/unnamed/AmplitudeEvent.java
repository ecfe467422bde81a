/*
 * Wraps one double amplitude value, read through getValue.
 */
package unnamed;

public class AmplitudeEvent {
    double value;

    public AmplitudeEvent(double value) {
        this.value = value;
    }

    public double getValue() {
        return value;
    }
}
