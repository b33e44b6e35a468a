package com.dorrevik.accountshare;

public final class R {
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f090051;
        public static final int activity_vertical_margin=0x7f090052;
    }
    public static final class id {
        public static final int container=0x7f0d00f6;
    }
    public static final class layout {
        public static final int activity_main=0x7f030039;
    }
    public static final class string {
        public static final int action_settings=0x7f0a0032;
        public static final int app_name=0x7f0a0030;
        public static final int hello_world=0x7f0a0031;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f0b0007;
        public static final int AppTheme=0x7f0b0008;
    }
}
