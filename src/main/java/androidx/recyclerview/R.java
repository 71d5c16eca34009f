package androidx.recyclerview;

public final class R {

    public static final class attr {
        public static final int recyclerViewStyle = 2130969646;
    }

    public static final class dimen {
        public static final int fastscroll_default_thickness = 2131166066;
        public static final int fastscroll_margin = 2131166067;
        public static final int fastscroll_minimum_range = 2131166068;
        public static final int item_touch_helper_max_drag_scroll_per_frame = 2131166097;
        public static final int item_touch_helper_swipe_escape_max_velocity = 2131166098;
        public static final int item_touch_helper_swipe_escape_velocity = 2131166099;
    }

    public static final class id {
        public static final int item_touch_helper_previous_elevation = 2131296939;
    }

    public static final class styleable {
        public static final int[] RecyclerView = {16842948, 16842987, 16842993, 2130969098, 2130969099, 2130969100, 2130969101, 2130969102, 2130969277, 2130969655, 2130969750, 2130969774};
        public static final int RecyclerView_android_clipToPadding = 1;
        public static final int RecyclerView_android_descendantFocusability = 2;
        public static final int RecyclerView_android_orientation = 0;
        public static final int RecyclerView_fastScrollEnabled = 3;
        public static final int RecyclerView_fastScrollHorizontalThumbDrawable = 4;
        public static final int RecyclerView_fastScrollHorizontalTrackDrawable = 5;
        public static final int RecyclerView_fastScrollVerticalThumbDrawable = 6;
        public static final int RecyclerView_fastScrollVerticalTrackDrawable = 7;
        public static final int RecyclerView_layoutManager = 8;
        public static final int RecyclerView_reverseLayout = 9;
        public static final int RecyclerView_spanCount = 10;
        public static final int RecyclerView_stackFromEnd = 11;
    }
}
