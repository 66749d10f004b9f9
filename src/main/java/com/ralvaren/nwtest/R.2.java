package com.ralvaren.nwtest;

/**
 * Explains where to find the application resources and how to refer to them in code.
 */
public final class R {
    private R() {}

    public static final class color {
        private color() {}

        public static int background = 0x7f05001d;

        public static int background_edittext = 0x7f05001e;

        public static int background_error = 0x7f05001f;

        public static int background_success = 0x7f050024;

        public static int black = 0x7f050025;

        public static int blue = 0x7f050026;

        public static int border_error = 0x7f050027;

        public static int border_normal = 0x7f050028;

        public static int border_success = 0x7f050029;

        public static int cyan = 0x7f050032;

        public static int edittext = 0x7f050037;

        public static int gray_100 = 0x7f05003c;

        public static int gray_200 = 0x7f05003d;

        public static int gray_300 = 0x7f05003e;

        public static int gray_400 = 0x7f05003f;

        public static int gray_500 = 0x7f050040;

        public static int gray_600 = 0x7f050041;

        public static int gray_700 = 0x7f050042;

        public static int gray_800 = 0x7f050043;

        public static int gray_900 = 0x7f050044;

        public static int green = 0x7f050045;

        public static int indigo = 0x7f050048;

        public static int menu_description = 0x7f050055;

        public static int menu_title = 0x7f050056;

        public static int orange = 0x7f050059;

        public static int pink = 0x7f05005a;

        public static int primary = 0x7f05005b;

        public static int purple = 0x7f050064;

        public static int red = 0x7f050065;

        public static int teal = 0x7f050072;

        public static int white = 0x7f050075;

        public static int yellow = 0x7f050076;
    }

    public static final class dimen {
        private dimen() {}

        public static int corners_radius = 0x7f060058;
    }

    public static final class drawable {
        private drawable() {}

        public static int bg_edit_text = 0x7f07004f;

        public static int bg_error = 0x7f070050;

        public static int bg_normal = 0x7f070051;

        public static int bg_success = 0x7f070052;
    }

    public static final class id {
        private id() {}

        public static int edit_text = 0x7f080050;

        public static int menu_btn_http = 0x7f080063;
    }

    public static final class layout {
        private layout() {}

        public static int activity_main = 0x7f0b001c;
    }

    public static final class menu {
        private menu() {}

        public static int menu_main = 0x7f0c0000;
    }

    public static final class string {
        private string() {}

        public static int app_name = 0x7f0d001c;
    }

    public static final class style {
        private style() {}

        public static int Theme_Nwtest = 0x7f0e010a;
    }

    public static final class xml {
        private xml() {}

        public static int network_security_config = 0x7f100000;
    }
}
