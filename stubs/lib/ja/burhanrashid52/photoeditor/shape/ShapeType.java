// Stand-in for a fork of PhotoEditor (ja.burhanrashid52.photoeditor, fork of com.burhanrashid52:photoeditor 3.0.x): the fork is not published; the kinds of shape a brush draws.
package ja.burhanrashid52.photoeditor.shape;

/** Brush, Line, Oval and Rectangle are single values; each Arrow() is its own value, as in the library. */
public class ShapeType {

    public static final ShapeType Brush = new ShapeType("Brush");
    public static final ShapeType Line = new ShapeType("Line");
    public static final ShapeType Oval = new ShapeType("Oval");
    public static final ShapeType Rectangle = new ShapeType("Rectangle");

    private final String name;

    ShapeType(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }

    public static class Arrow extends ShapeType {
        public Arrow() {
            super("Arrow");
        }
    }
}
