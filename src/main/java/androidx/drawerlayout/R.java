package androidx.drawerlayout;

public final class R {

    public static final class attr {
        public static final int drawerLayoutStyle = 2130969025;
    }

    public static final class color {
    }

    public static final class dimen {
        public static final int def_drawer_elevation = 2131165959;
    }

    public static final class drawable {
    }

    public static final class id {
    }

    public static final class integer {
    }

    public static final class layout {
    }

    public static final class string {
    }

    public static final class style {
    }

    public static final class styleable {
        public static final int[] ColorStateListItem = {
                16843173,
                16843551,
                16844359,
                2130968627,
                2130969263
        };
        public static final int[] DrawerLayout = {
                2130969035
        };
        public static final int DrawerLayout_elevation = 0;
        public static final int[] FontFamily = {
                2130969147,
                2130969148,
                2130969149,
                2130969150,
                2130969151,
                2130969152,
                2130969153
        };
        public static final int[] FontFamilyFont = {
                16844082,
                16844083,
                16844095,
                16844143,
                16844144,
                2130969145,
                2130969155,
                2130969156,
                2130969157,
                2130970003
        };
        public static final int[] GradientColor = {
                16843165,
                16843166,
                16843169,
                16843170,
                16843171,
                16843172,
                16843265,
                16843275,
                16844048,
                16844049,
                16844050,
                16844051
        };
        public static final int[] GradientColorItem = {
                16843173,
                16844052
        };
    }
}
