/**
 * Owner of a TextLayout. Nothing calls a member of it, so it declares none.
 */
public interface LayoutOwner {
}
