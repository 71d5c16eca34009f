package com.github.gcacace.signaturepad;

public final class R {

    public static final class anim {
    }

    public static final class attr {
    }

    public static final class bool {
    }

    public static final class color {
    }

    public static final class dimen {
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
        public static final int SignaturePad_clearOnDoubleClick = 0x0;
        public static final int SignaturePad_penColor = 0x1;
        public static final int SignaturePad_penMaxWidth = 0x2;
        public static final int SignaturePad_penMinWidth = 0x3;
        public static final int SignaturePad_velocityFilterWeight = 0x4;

        public static final int[] ActionBar = {
                2130968656, 2130968663, 2130968664, 2130968923, 2130968924, 2130968925, 2130968926,
                2130968927, 2130968928, 2130968971, 2130968994, 2130968995, 2130969035, 2130969177,
                2130969185, 2130969191, 2130969192, 2130969196, 2130969215, 2130969239, 2130969382,
                2130969541, 2130969616, 2130969626, 2130969627, 2130969807, 2130969811, 2130969948,
                2130969964
        };
        public static final int[] ActionBarLayout = {
                16842931
        };
        public static final int[] ActionMenuItemView = {
                16843071
        };
        public static final int[] ActionMenuView = {
        };
        public static final int[] ActionMode = {
                2130968656, 2130968663, 2130968836, 2130969177, 2130969811, 2130969964
        };
        public static final int[] ActivityChooserView = {
                2130969065, 2130969222
        };
        public static final int[] AlertDialog = {
                16842994, 2130968731, 2130968734, 2130969370, 2130969371, 2130969537, 2130969719,
                2130969732
        };
        public static final int[] AnimatedStateListDrawableCompat = {
                16843036, 16843156, 16843157, 16843158, 16843532, 16843533
        };
        public static final int[] AnimatedStateListDrawableItem = {
                16842960, 16843161
        };
        public static final int[] AnimatedStateListDrawableTransition = {
                16843161, 16843849, 16843850, 16843851
        };
        public static final int[] AppCompatImageView = {
                16843033, 2130969773, 2130969945, 2130969946
        };
        public static final int[] AppCompatSeekBar = {
                16843074, 2130969939, 2130969940, 2130969941
        };
        public static final int[] AppCompatTextHelper = {
                16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667
        };
        public static final int[] AppCompatTextView = {
                16842804, 2130968649, 2130968650, 2130968651, 2130968652, 2130968653, 2130969014,
                2130969015, 2130969016, 2130969017, 2130969019, 2130969020, 2130969021, 2130969022,
                2130969039, 2130969104, 2130969146, 2130969156, 2130969268, 2130969361, 2130969853,
                2130969908
        };
        public static final int[] AppCompatTheme = {
                16842839, 16842926, 2130968578, 2130968579, 2130968580, 2130968581,
                2130968582, 2130968583, 2130968584, 2130968585, 2130968586, 2130968587,
                2130968588, 2130968589, 2130968590, 2130968592, 2130968593, 2130968594,
                2130968595, 2130968596, 2130968597, 2130968598, 2130968599, 2130968600,
                2130968601, 2130968602, 2130968603, 2130968604, 2130968605, 2130968606,
                2130968607, 2130968608, 2130968609, 2130968610, 2130968615, 2130968617,
                2130968618, 2130968619, 2130968620, 2130968645, 2130968704, 2130968723,
                2130968724, 2130968725, 2130968726, 2130968727, 2130968736, 2130968737,
                2130968775, 2130968786, 2130968850, 2130968851, 2130968852, 2130968854,
                2130968855, 2130968856, 2130968857, 2130968882, 2130968884, 2130968906,
                2130968938, 2130968989, 2130968990, 2130968991, 2130969000, 2130969005,
                2130969027, 2130969029, 2130969032, 2130969033, 2130969034, 2130969191,
                2130969209, 2130969366, 2130969367, 2130969368, 2130969369, 2130969372,
                2130969373, 2130969374, 2130969375, 2130969376, 2130969377, 2130969378,
                2130969379, 2130969380, 2130969571, 2130969572, 2130969573, 2130969615,
                2130969617, 2130969636, 2130969639, 2130969640, 2130969641, 2130969679,
                2130969680, 2130969681, 2130969682, 2130969764, 2130969765, 2130969818,
                2130969876, 2130969878, 2130969879, 2130969880, 2130969882, 2130969883,
                2130969884, 2130969885, 2130969896, 2130969897, 2130969967, 2130969968,
                2130969970, 2130969971, 2130970027, 2130970048, 2130970049, 2130970050,
                2130970051, 2130970052, 2130970053, 2130970054, 2130970055, 2130970056,
                2130970057
        };
        public static final int[] ButtonBarLayout = {
                2130968623
        };
        public static final int[] CardView = {
                16843071, 16843072, 2130968750, 2130968751, 2130968752, 2130968754, 2130968755,
                2130968756, 2130968929, 2130968930, 2130968932, 2130968933, 2130968935
        };
        public static final int[] ColorStateListItem = {
                16843173, 16843551, 16844359, 2130968627, 2130969263
        };
        public static final int[] CompoundButton = {
                16843015, 2130968728, 2130968738, 2130968739
        };
        public static final int[] CoordinatorLayout = {
                2130969262, 2130969792
        };
        public static final int[] CoordinatorLayout_Layout = {
                16842931, 2130969279, 2130969280, 2130969281, 2130969330, 2130969343,
                2130969344
        };
        public static final int[] DrawerArrowToggle = {
                2130968639, 2130968640, 2130968684, 2130968849, 2130969018, 2130969168,
                2130969763, 2130969919
        };
        public static final int[] FontFamily = {
                2130969147, 2130969148, 2130969149, 2130969150, 2130969151, 2130969152,
                2130969153
        };
        public static final int[] FontFamilyFont = {
                16844082, 16844083, 16844095, 16844143, 16844144, 2130969145, 2130969155,
                2130969156, 2130969157, 2130970003
        };
        public static final int[] GradientColor = {
                16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265,
                16843275, 16844048, 16844049, 16844050, 16844051
        };
        public static final int[] GradientColorItem = {
                16843173, 16844052
        };
        public static final int[] LinearLayoutCompat = {
                16842927, 16842948, 16843046, 16843047, 16843048, 2130968995, 2130969003,
                2130969474, 2130969712
        };
        public static final int[] LinearLayoutCompat_Layout = {
                16842931, 16842996, 16842997, 16843137
        };
        public static final int[] ListPopupWindow = {
                16843436, 16843437
        };
        public static final int[] MenuGroup = {
                16842766, 16842960, 16843156, 16843230, 16843231, 16843232
        };
        public static final int[] MenuItem = {
                16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231,
                16843233, 16843234, 16843235, 16843236, 16843237, 16843375, 2130968591,
                2130968611, 2130968613, 2130968628, 2130968922, 2130969202, 2130969203,
                2130969548, 2130969707, 2130969973
        };
        public static final int[] MenuView = {
                16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057,
                2130969623, 2130969801
        };
        public static final int[] PopupWindow = {
                16843126, 16843465, 2130969559
        };
        public static final int[] PopupWindowBackgroundState = {
                2130969783
        };
        public static final int[] RecycleListView = {
                2130969561, 2130969568
        };
        public static final int[] SearchView = {
                16842804, 16842970, 16843039, 16843087, 16843088, 16843296, 16843364,
                2130968632, 2130968633, 2130968648, 2130968655, 2130968665, 2130968829,
                2130968912, 2130968983, 2130969171, 2130969176, 2130969184, 2130969204,
                2130969274, 2130969633, 2130969634, 2130969676, 2130969677, 2130969678,
                2130969806, 2130969815, 2130970016, 2130970033
        };
        public static final int[] SignaturePad = {
                2130968820, 2130969581, 2130969582, 2130969583, 2130970023
        };
        public static final int[] Spinner = {
                16842930, 16843126, 16843131, 16843362, 2130969616
        };
        public static final int[] StateListDrawable = {
                16843036, 16843156, 16843157, 16843158, 16843532, 16843533
        };
        public static final int[] StateListDrawableItem = {
                16843161
        };
        public static final int[] SwitchCompat = {
                16843044, 16843045, 16843074, 2130969718, 2130969767, 2130969816,
                2130969817, 2130969819, 2130969930, 2130969931, 2130969932, 2130969979,
                2130969991, 2130969992
        };
        public static final int[] TextAppearance = {
                16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105,
                16843106, 16843107, 16843108, 16843692, 16844165, 2130969146, 2130969156,
                2130969853, 2130969908
        };
        public static final int[] Toolbar = {
                16842927, 16843072, 2130968729, 2130968837, 2130968838, 2130968923, 2130968924,
                2130968925, 2130968926, 2130968927, 2130968928, 2130969382, 2130969384, 2130969443,
                2130969475, 2130969538, 2130969539, 2130969616, 2130969807, 2130969809, 2130969810,
                2130969948, 2130969953, 2130969954, 2130969955, 2130969956, 2130969957, 2130969958,
                2130969961, 2130969962
        };
        public static final int[] View = {
                16842752, 16842970, 2130969563, 2130969566, 2130969918
        };
        public static final int[] ViewBackgroundHelper = {
                16842964, 2130968665, 2130968666
        };
        public static final int[] ViewStubCompat = {
                16842960, 16842994, 16842995
        };
    }
}
