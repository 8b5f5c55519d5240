/*
 * Holds process-wide shared values: a medium plain system font, one placeholder TextLayout built
 * with zeros, ones, that font and null element, owner and arrays, two aliases that point to the
 * same layout instance, a one-slot hashtable, the Display and OK/Cancel commands.
 */
import java.util.Hashtable;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;

public final class AppResources {
    public static final Font DEFAULT_FONT = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
    public static final Element NO_ELEMENT = null;
    public static final LayoutOwner NO_OWNER = null;
    public static final TextLayout NULL_LAYOUT = new TextLayout(0, 0, 0, 0, 1, 
            1, 1, 1, 1, 1, 0, 0, DEFAULT_FONT, NO_ELEMENT, NO_OWNER, null, null);
    public static final TextLayout EMPTY_LAYOUT = NULL_LAYOUT;
    public static final Hashtable cache = new Hashtable(1);
    public static final TextLayout BLANK_LAYOUT = NULL_LAYOUT;
    /**
     * Assigned by BubbleMarine.startApp each time the MIDlet starts or resumes.
     */
    public static Display display;
    public static final Command OK_COMMAND = new Command("OK", Command.OK, 2);
    public static final Command CANCEL_COMMAND = new Command("Cancel", Command.CANCEL, 3);
}
