package androidx.cardview;

public final class R {
    private R() {
    }

    public static final class attr {
        public static int cardBackgroundColor = 2130903179;
        public static int cardCornerRadius = 2130903180;
        public static int cardElevation = 2130903181;
        public static int cardMaxElevation = 2130903183;
        public static int cardPreventCornerOverlap = 2130903184;
        public static int cardUseCompatPadding = 2130903185;
        public static int cardViewStyle = 2130903186;
        public static int contentPadding = 2130903319;
        public static int contentPaddingBottom = 2130903320;
        public static int contentPaddingLeft = 2130903322;
        public static int contentPaddingRight = 2130903323;
        public static int contentPaddingTop = 2130903325;

        private attr() {
        }
    }

    public static final class color {
        public static int cardview_dark_background = 2131034160;
        public static int cardview_light_background = 2131034161;
        public static int cardview_shadow_end_color = 2131034162;
        public static int cardview_shadow_start_color = 2131034163;

        private color() {
        }
    }

    public static final class dimen {
        public static int cardview_compat_inset_shadow = 2131099735;
        public static int cardview_default_elevation = 2131099736;
        public static int cardview_default_radius = 2131099737;

        private dimen() {
        }
    }

    public static final class style {
        public static int Base_CardView = 2131951630;
        public static int CardView = 2131951847;
        public static int CardView_Dark = 2131951848;
        public static int CardView_Light = 2131951849;

        private style() {
        }
    }

    public static final class styleable {
        public static int[] CardView = {16843071, 16843072, 2130903179, 2130903180, 2130903181, 2130903183, 2130903184, 2130903185, 2130903319, 2130903320, 2130903322, 2130903323, 2130903325};
        public static int CardView_android_minHeight = 1;
        public static int CardView_android_minWidth = 0;
        public static int CardView_cardBackgroundColor = 2;
        public static int CardView_cardCornerRadius = 3;
        public static int CardView_cardElevation = 4;
        public static int CardView_cardMaxElevation = 5;
        public static int CardView_cardPreventCornerOverlap = 6;
        public static int CardView_cardUseCompatPadding = 7;
        public static int CardView_contentPadding = 8;
        public static int CardView_contentPaddingBottom = 9;
        public static int CardView_contentPaddingLeft = 10;
        public static int CardView_contentPaddingRight = 11;
        public static int CardView_contentPaddingTop = 12;

        private styleable() {
        }
    }
}
