package com.ralvaren.nwtest;

public final class R {
    private R() {
    }

    // ### color ##############################################################################
    public static final class color {
        public static int background = 0x7f05001d; // 主背景色
        public static int background_edittext = 0x7f05001e; // 编辑框背景色
        public static int background_error = 0x7f05001f; // 失败背景色
        public static int background_success = 0x7f050024; // 成功背景色

        public static int black = 0x7f050025;
        public static int blue = 0x7f050026; // 蓝色
        public static int border_error = 0x7f050027; // 失败边框颜色
        public static int border_normal = 0x7f050028; // 正常边框
        public static int border_success = 0x7f050029; // 成功边框颜色

        public static int cyan = 0x7f050034;
        public static int edittext = 0x7f050039; // 编辑框字体颜色
        public static int gray_100 = 0x7f05003e;
        public static int gray_200 = 0x7f05003f;
        public static int gray_300 = 0x7f050040;
        public static int gray_400 = 0x7f050041;
        public static int gray_500 = 0x7f050042;
        public static int gray_600 = 0x7f050043;
        public static int gray_700 = 0x7f050044;
        public static int gray_800 = 0x7f050045;
        public static int gray_900 = 0x7f050046;

        public static int green = 0x7f050047; // 成功绿色
        public static int indigo = 0x7f05004a;
        public static int menu_description = 0x7f050057; // 菜单描述
        public static int menu_title = 0x7f050058; // 菜单主要文字
        public static int orange = 0x7f05005b;
        public static int pink = 0x7f05005c;
        public static int primary = 0x7f05005d;
        public static int purple = 0x7f050066;
        public static int red = 0x7f050067; // 失败红色
        public static int teal = 0x7f050074;
        public static int white = 0x7f050077;
        public static int yellow = 0x7f050078;

        private color() {
        } // Prevent instantiation
    }

    // ### dimen ##############################################################################
    public static final class dimen {
        public static int corners_radius = 0x7f060058; // 圆角半径

        private dimen() {
        }
    }

    // ### drawable ##############################################################################
    public static final class drawable {
        public static int bg_edit_text = 0x7f07004f;
        public static int bg_error = 0x7f070050;
        public static int bg_normal = 0x7f070051;
        public static int bg_success = 0x7f070052;

        private drawable() {
        }
    }

    // ### id ##############################################################################
    public static final class id {
        public static int edit_text = 0x7f080050; // 日志文本框
        public static int menu_btn_down = 0x7f080065; // 下载测试
        public static int menu_btn_http = 0x7f080066; // HTTP 诊断

        private id() {
        }
    }

    // ### layout ##############################################################################
    public static final class layout {
        public static int activity_main = 0x7f0b001c;

        private layout() {
        }
    }

    // ### menu ##############################################################################
    public static final class menu {
        public static int menu_main = 0x7f0c0000;

        private menu() {
        }
    }

    // ### string ##############################################################################
    public static final class string {
        public static int app_name = 0x7f0d001c;

        private string() {
        }
    }

    // ### style ##############################################################################
    public static final class style {
        public static int Theme_Nwtest = 0x7f0e010a; // 主题样式

        private style() {
        } // Prevent instantiation
    }

    // ### xml ##############################################################################
    public static final class xml {
        public static int network_security_config = 0x7f100000;

        private xml() {
        }
    }
}
