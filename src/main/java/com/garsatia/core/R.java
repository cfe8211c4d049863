package com.garsatia.core;

public final class R {

    public static final class drawable {
        public static int ic_stat_name = 2131231119;

        private drawable() {
        }
    }

    public static final class string {

        public static int app_name = 2131886123;

        public static int track_paste_clip_data_null = 2131886829;

        public static int track_paste_item_null = 2131886830;

        public static int track_paste_negative = 2131886831;

        public static int track_paste_pasted_text_null = 2131886832;

        public static int track_paste_wrong_clip_mime_type = 2131886833;

        private string() {
        }
    }

    public static final class xml {

        public static int backup_rules_31_and_above = 2132082689;

        public static int backup_rules_until_30 = 2132082690;

        private xml() {
        }
    }

    private R() {
    }
}
