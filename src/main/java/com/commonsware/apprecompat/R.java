package com.commonsware.apprecompat;

public final class R {
    public static final class attr {
        public static final int arrowHeadLength = 0x7f010000;
        public static final int arrowShaftLength = 0x7f010001;
        public static final int barLength = 0x7f010003;
        public static final int color = 0x7f01000a;
        public static final int drawableSize = 0x7f010010;
        public static final int drawerArrowStyle = 0x7f010011;
        public static final int gapBetweenBars = 0x7f010012;
        public static final int spinBars = 0x7f010024;
        public static final int thickness = 0x7f010027;
    }
    public static final class style {
        public static final int Base_Widget_AppReCompat_DrawerArrowToggle = 0x7f0b0003;
        public static final int Base_Widget_AppReCompat_DrawerArrowToggle_Common = 0x7f0b0004;
    }
    public static final class styleable {
        public static final int[] DrawerArrowToggle = { 0x7f010000, 0x7f010001, 0x7f010003, 0x7f01000a, 0x7f010010, 0x7f010012, 0x7f010024, 0x7f010027 };
        public static final int DrawerArrowToggle_arrowHeadLength = 0x00000000;
        public static final int DrawerArrowToggle_arrowShaftLength = 0x00000001;
        public static final int DrawerArrowToggle_barLength = 0x00000002;
        public static final int DrawerArrowToggle_color = 0x00000003;
        public static final int DrawerArrowToggle_drawableSize = 0x00000004;
        public static final int DrawerArrowToggle_gapBetweenBars = 0x00000005;
        public static final int DrawerArrowToggle_spinBars = 0x00000006;
        public static final int DrawerArrowToggle_thickness = 0x00000007;
    }
}
