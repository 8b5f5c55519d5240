/**
 * Abstract base carrying one mutable int, value, which starts at zero.
 */
public abstract class Element {
    public int value = 0;

    public Element() {
    }
}
