/*
 * Immutable bundle of source rectangle, frame count, anchor, font metrics, font, element, owner
 * and glyph data, all set once in the constructor. AppResources builds its placeholder layout from
 * it with zeros, ones and null arrays. The two glyph arrays are private, and nothing shown here
 * reads them.
 */
import javax.microedition.lcdui.Font;

public class TextLayout {
    public static final Boolean TRUE = new Boolean(true);
    public static final Boolean FALSE = new Boolean(false);

    public final int sourceX;
    public final int sourceY;
    public final int sourceHeight;
    public final int frameCount;
    public final int anchor;
    public final int advance;
    public final int ascent;
    public final int descent;
    public final int leading;
    public final int baseline;
    public final int lineHeight;
    public final int sourceWidth;
    public final Font font;
    public final Element element;
    public final LayoutOwner owner;
    /**
     * Stored by reference without copying, so later changes to the caller's array show through.
     */
    private final short[] glyphIndexes;
    private final Object[] glyphObjects;

    /**
     * Parameters run in the same order as the field declarations, so sourceWidth comes after
     * lineHeight and far from sourceX.
     */
    public TextLayout(int sourceX, int sourceY, int sourceHeight, int frameCount,
                      int anchor, int advance, int ascent, int descent, int leading,
                      int baseline, int lineHeight, int sourceWidth, Font font,
                      Element element, LayoutOwner owner, short[] glyphIndexes,
                      Object[] glyphObjects) {
        this.sourceX = sourceX;
        this.sourceY = sourceY;
        this.sourceHeight = sourceHeight;
        this.frameCount = frameCount;
        this.anchor = anchor;
        this.advance = advance;
        this.ascent = ascent;
        this.descent = descent;
        this.leading = leading;
        this.baseline = baseline;
        this.lineHeight = lineHeight;
        this.sourceWidth = sourceWidth;
        this.font = font;
        this.element = element;
        this.owner = owner;
        this.glyphObjects = glyphObjects;
        this.glyphIndexes = glyphIndexes;
    }
}
