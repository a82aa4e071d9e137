package com.zz.adt;

public final class R {
    private R() {
    }

    public static final class drawable {
        public static final int ad_logo_baidu = 2131230826;
        public static final int ad_logo_gdt = 2131230827;
        public static final int ad_logo_tt = 2131230828;
        public static final int ic_read_banner_adbg = 2131231164;
        public static final int sh_border_for_adv_chapter=2131231451;
        public static final int sh_border_for_adv_detail= 2131231452;
        private drawable() {
        }
    }


    public static final class color {
        public static final int adv_txt_col = 2131099674;

        private color() {
        }
    }


    public static final class id{
        public static final int rv_advert_container = 2131298268;
        public static final int layout_adv_for_tt_image_view_layout= 2131297995;
        public static final int iv_adv_look_info= 2131297973;
        private id() {
        }
    }
}
