// Stand-in for a fork of PhotoEditor (ja.burhanrashid52.photoeditor, fork of com.burhanrashid52:photoeditor 3.0.x): the fork is not published; the shape, colour, opacity and size the brush draws with.
package ja.burhanrashid52.photoeditor.shape;

import android.graphics.Color;

public class ShapeBuilder {

    private ShapeType shapeType = ShapeType.Brush;
    private float shapeSize = 25f;
    private Integer shapeOpacity;
    private int shapeColor = Color.BLACK;

    public ShapeBuilder withShapeType(ShapeType type) {
        this.shapeType = type;
        return this;
    }

    public ShapeBuilder withShapeSize(float size) {
        this.shapeSize = size;
        return this;
    }

    /** 0 to 255; null keeps the colour's own alpha. */
    public ShapeBuilder withShapeOpacity(Integer opacity) {
        this.shapeOpacity = opacity;
        return this;
    }

    public ShapeBuilder withShapeColor(int color) {
        this.shapeColor = color;
        return this;
    }

    public ShapeType getShapeType() {
        return shapeType;
    }

    public float getShapeSize() {
        return shapeSize;
    }

    public Integer getShapeOpacity() {
        return shapeOpacity;
    }

    public int getShapeColor() {
        return shapeColor;
    }
}
