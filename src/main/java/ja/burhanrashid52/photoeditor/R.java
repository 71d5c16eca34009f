package ja.burhanrashid52.photoeditor;

public final class R {

    public static final class attr {
    }

    public static final class drawable {
        public static final int rounded_border_tv = 0x7f080271;
    }

    public static final class id {
        public static final int frmBorder = 0x7f09023f;
        public static final int imgPhotoEditorClose = 0x7f090283;
        public static final int imgPhotoEditorImage = 0x7f090284;
        public static final int tvPhotoEditorText = 0x7f09061d;
        public static final int view_id = 0x7f0907c8;
    }

    public static final class layout {
        public static final int view_photo_editor_text = 0x7f0c0299;
    }

    public static final class styleable {
        public static final int PhotoEditorView_photo_src = 0;

        public static final int[] PhotoEditorView = {0x7f0403f5};
    }
}
