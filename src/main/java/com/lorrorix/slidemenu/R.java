package com.lorrorix.slidemenu;

public final class R {
    public static final class attr {
        public static final int coverflowGravity = 0x7f010008;
        public static final int coverflowLayoutMode = 0x7f010009;
        public static final int reflectionGap = 0x7f010006;
        public static final int reflectionHeight = 0x7f010005;
        public static final int topImageClickEnable = 0x7f010007;
        public static final int visibleImage = 0x7f010004;
    }
    public static final class bool {
        public static final int isTablet = 0x7f070001;
    }
    public static final class color {
        public static final int black = 0x7f080000;
        public static final int black_green = 0x7f080001;
        public static final int black_with_alpha = 0x7f080002;
        public static final int black_with_alpha60 = 0x7f080003;
        public static final int blue = 0x7f080004;
        public static final int dark_blue = 0x7f080012;
        public static final int dark_gray = 0x7f080013;
        public static final int dark_green = 0x7f080014;
        public static final int dark_main_color = 0x7f080015;
        public static final int dark_red = 0x7f080017;
        public static final int gold = 0x7f080018;
        public static final int gray = 0x7f080019;
        public static final int gray_separator = 0x7f08001a;
        public static final int green = 0x7f08001b;
        public static final int guideme_defaultColor = 0x7f08001c;
        public static final int guideme_defaultColor_dark = 0x7f08001d;
        public static final int light_blue = 0x7f08001e;
        public static final int light_gray = 0x7f08001f;
        public static final int light_light_gray = 0x7f080020;
        public static final int lighter_gray = 0x7f080022;
        public static final int main_color = 0x7f080023;
        public static final int orange = 0x7f080024;
        public static final int red = 0x7f080025;
        public static final int white = 0x7f080033;
        public static final int white_with_alpha = 0x7f080034;
        public static final int white_with_alpha60 = 0x7f080035;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin = 0x7f090000;
        public static final int activity_vertical_margin = 0x7f090001;
        public static final int bar_button_height = 0x7f090002;
        public static final int bar_button_height_medium = 0x7f090003;
        public static final int bar_button_width = 0x7f090004;
        public static final int button_width = 0x7f090005;
        public static final int button_width_medium = 0x7f090006;
        public static final int cp_iconPadding = 0x7f090007;
        public static final int cp_minHeight = 0x7f090008;
        public static final int cp_textPadding = 0x7f090009;
        public static final int cp_textSize = 0x7f09000a;
        public static final int cp_textSize_bigger = 0x7f09002e;
        public static final int cp_text_large = 0x7f09000b;
        public static final int cp_text_medium = 0x7f09000c;
        public static final int image_height = 0x7f09000f;
        public static final int image_width = 0x7f090010;
        public static final int margin_extra_small = 0x7f090014;
        public static final int margin_extra_xsmall = 0x7f090015;
        public static final int margin_extra_xxsmall = 0x7f090016;
        public static final int margin_large = 0x7f090017;
        public static final int margin_medium = 0x7f090018;
        public static final int margin_medium_large = 0x7f090019;
        public static final int margin_small = 0x7f09001a;
        public static final int padding_extra_small = 0x7f09001b;
        public static final int padding_imagebutton = 0x7f09001c;
        public static final int padding_large = 0x7f09001d;
        public static final int padding_medium = 0x7f09001e;
        public static final int padding_small = 0x7f09001f;
        public static final int padding_small_medium = 0x7f090020;
        public static final int padding_smaller = 0x7f090021;
        public static final int radius_medium = 0x7f090022;
        public static final int search_bar_height = 0x7f090023;
        public static final int slide_width = 0x7f090024;
        public static final int text_size_categories = 0x7f090025;
        public static final int text_size_large = 0x7f090026;
        public static final int text_size_medium = 0x7f090027;
        public static final int text_size_small = 0x7f090028;
        public static final int text_size_small_medium = 0x7f090029;
        public static final int text_spacing = 0x7f09002a;
        public static final int text_spacing_small = 0x7f09002b;
        public static final int view_line_height = 0x7f09002c;
        public static final int zero_dp = 0x7f09002d;
    }
    public static final class drawable {
        public static final int bg_btn = 0x7f020000;
        public static final int bg_btn_pressed = 0x7f020003;
        public static final int grad_blue_white_blue = 0x7f02002e;
        public static final int style_buttons = 0x7f020053;
        public static final int style_tabs = 0x7f020056;
    }
    public static final class id {
        public static final int apps_coverflow = 0x7f0a0079;
        public static final int bg_crossPromotion = 0x7f0a0076;
        public static final int bottom = 0x7f0a0005;
        public static final int center_vertical = 0x7f0a0006;
        public static final int lbl_numeroDownloads = 0x7f0a0077;
        public static final int ll_lista_slidemenu = 0x7f0a0072;
        public static final int ll_opcoesExtra = 0x7f0a0066;
        public static final int match_parent = 0x7f0a0008;
        public static final int menu_header = 0x7f0a0073;
        public static final int menu_label = 0x7f0a007b;
        public static final int menu_listview = 0x7f0a0074;
        public static final int overlay = 0x7f0a007a;
        public static final int rl_crossPromotion = 0x7f0a0075;
        public static final int rl_listaApps = 0x7f0a0078;
        public static final int top = 0x7f0a0007;
        public static final int wrap_content = 0x7f0a0009;
    }
    public static final class layout {
        public static final int slidemenu = 0x7f030011;
        public static final int slidemenu_listitem = 0x7f030012;
    }
    public static final class style {
        public static final int AppBaseTheme = 0x7f0d0000;
        public static final int AppTheme = 0x7f0d0001;
        public static final int botaoExtra = 0x7f0d0007;
        public static final int botaoGeral = 0x7f0d0008;
    }
    public static final class styleable {
        /** Attributes that can be used with a ImageCoverFlowView.
           @see #ImageCoverFlowView_coverflowGravity
           @see #ImageCoverFlowView_coverflowLayoutMode
           @see #ImageCoverFlowView_reflectionGap
           @see #ImageCoverFlowView_reflectionHeight
           @see #ImageCoverFlowView_topImageClickEnable
           @see #ImageCoverFlowView_visibleImage
         */
        public static final int[] ImageCoverFlowView = {
            0x7f010004, 0x7f010005, 0x7f010006, 0x7f010007,
            0x7f010008, 0x7f010009
        };
        /**
          <p>This symbol is the offset where the {@link com.lorrorix.slidemenu.R.attr#coverflowGravity}
          attribute's value can be found in the {@link #ImageCoverFlowView} array.

          @attr name com.lorrorix.slidemenu:coverflowGravity
        */
        public static final int ImageCoverFlowView_coverflowGravity = 4;
        /**
          <p>This symbol is the offset where the {@link com.lorrorix.slidemenu.R.attr#coverflowLayoutMode}
          attribute's value can be found in the {@link #ImageCoverFlowView} array.

          @attr name com.lorrorix.slidemenu:coverflowLayoutMode
        */
        public static final int ImageCoverFlowView_coverflowLayoutMode = 5;
        /**
          <p>This symbol is the offset where the {@link com.lorrorix.slidemenu.R.attr#reflectionGap}
          attribute's value can be found in the {@link #ImageCoverFlowView} array.
*/
        public static final int ImageCoverFlowView_reflectionGap = 2;
        /**
          <p>This symbol is the offset where the {@link com.lorrorix.slidemenu.R.attr#reflectionHeight}
          attribute's value can be found in the {@link #ImageCoverFlowView} array.
*/
        public static final int ImageCoverFlowView_reflectionHeight = 1;
        /**
          <p>This symbol is the offset where the {@link com.lorrorix.slidemenu.R.attr#topImageClickEnable}
          attribute's value can be found in the {@link #ImageCoverFlowView} array.
*/
        public static final int ImageCoverFlowView_topImageClickEnable = 3;
        /**
          <p>This symbol is the offset where the {@link com.lorrorix.slidemenu.R.attr#visibleImage}
          attribute's value can be found in the {@link #ImageCoverFlowView} array.

@attr name com.lorrorix.slidemenu:visibleImage
*/
        public static final int ImageCoverFlowView_visibleImage = 0;
    };
}
