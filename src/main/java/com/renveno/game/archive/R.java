package com.renveno.game.archive;

public final class R {

    public static final class drawable {
        public static final int ic_launcher = 0x7f020046;
    }

    public static final class raw {
        public static final int busybox = 0x7f050000;
    }

    public static final class string {
        public static final int app_name = 0x7f090014;
    }

    public static final class style {
        public static final int AppTheme = 0x7f0a0001;
    }
}
