package com.briradex.face.auth;

public final class R {
    private R() {
    }

    public static final class attr {
        public static final int border_color = 2130968649;
        public static final int border_width = 2130968650;

        private attr() {
        }
    }

    public static final class color {
        public static final int agreement_content_color = 2131099676;
        public static final int background = 2131099680;
        public static final int collect_bottom_color = 2131099715;
        public static final int home_text_color_black = 2131099892;
        public static final int home_text_color_skyblue = 2131099893;
        public static final int home_text_color_white = 2131099894;
        public static final int homr_text_color_grey = 2131099895;
        public static final int item_main_color = 2131099896;
        public static final int item_main_color_selected = 2131099897;
        public static final int item_main_text_color = 2131099898;
        public static final int item_main_text_color_selected = 2131099899;

        private color() {
        }
    }

    public static final class dimen {
        public static final int agreement_content_font = 2131165267;
        public static final int agreement_title_font = 2131165268;
        public static final int collect_bottom_font = 2131165273;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int anim_down = 2131230818;
        public static final int anim_eye = 2131230819;
        public static final int anim_left = 2131230820;
        public static final int anim_loading = 2131230821;
        public static final int anim_mouth = 2131230822;
        public static final int anim_right = 2131230823;
        public static final int anim_up = 2131230824;
        public static final int bg_round_time_out = 2131230832;
        public static final int bg_tips = 2131230833;
        public static final int bg_tips_no = 2131230834;
        public static final int collect_image_close_selector = 2131230906;
        public static final int collect_image_voice_selector = 2131230907;
        public static final int dialog_tip_round = 2131230920;
        public static final int home_checkbox_button_selector = 2131230935;
        public static final int icon_loading = 2131230944;
        public static final int icon_setting_layout_ischeck_no = 2131230945;
        public static final int icon_setting_layout_ischeck_select_yes = 2131230946;
        public static final int setting_actionlive_checkbox_button_selector = 2131231074;
        public static final int setting_image_close_selector = 2131231075;
        public static final int setting_layout_bottom_round = 2131231076;
        public static final int setting_layout_radius = 2131231077;
        public static final int setting_layout_top_round = 2131231078;
        public static final int setting_switch_thumb = 2131231079;
        public static final int setting_switch_track_off = 2131231080;
        public static final int setting_switch_track_on = 2131231081;
        public static final int setting_switch_track_selector = 2131231082;
        public static final int setting_toast_layout_radius = 2131231083;
        public static final int success_button_recollect_selector = 2131231089;
        public static final int success_button_return_selector = 2131231090;

        private drawable() {
        }
    }

    public static final class id {
        public static final int actionlive_blink_checkbox = 2131296345;
        public static final int actionlive_left_turn_checkbox = 2131296346;
        public static final int actionlive_look_up_checkbox = 2131296347;
        public static final int actionlive_nod_checkbox = 2131296348;
        public static final int actionlive_open_mouth_checkbox = 2131296349;
        public static final int actionlive_right_turn_checkbox = 2131296350;
        public static final int actionlive_shake_head_checkbox = 2131296351;
        public static final int blink_layout = 2131296412;
        public static final int btn_dialog_recollect = 2131296422;
        public static final int btn_dialog_return = 2131296423;
        public static final int detect_close = 2131296538;
        public static final int detect_face_round = 2131296539;
        public static final int detect_result_image_layout = 2131296540;
        public static final int detect_result_image_layout2 = 2131296541;
        public static final int detect_root_layout = 2131296542;
        public static final int detect_sound = 2131296543;
        public static final int detect_success_image = 2131296544;
        public static final int detect_surface_layout = 2131296545;
        public static final int detect_top_tips = 2131296546;
        public static final int horizon1 = 2131296679;
        public static final int horizon2 = 2131296680;
        public static final int image_icon = 2131296704;
        public static final int layout_active_type = 2131296784;
        public static final int left_turn_layout = 2131296793;
        public static final int linearLayout = 2131296805;
        public static final int liveness_close = 2131296813;
        public static final int liveness_face_round = 2131296814;
        public static final int liveness_result_image_layout = 2131296815;
        public static final int liveness_result_image_layout2 = 2131296816;
        public static final int liveness_root_layout = 2131296817;
        public static final int liveness_sound = 2131296818;
        public static final int liveness_success_image = 2131296819;
        public static final int liveness_surface_layout = 2131296820;
        public static final int liveness_top_tips = 2131296821;
        public static final int look_up_layout = 2131296852;
        public static final int nod_layout = 2131296929;
        public static final int open_mouth_layout = 2131296945;
        public static final int progressBar1 = 2131297007;
        public static final int relative_add_image_view = 2131297063;
        public static final int right_turn_layout = 2131297089;
        public static final int shake_head_layout = 2131297171;
        public static final int text_title = 2131297283;
        public static final int toast_layout = 2131297317;
        public static final int toast_txt = 2131297320;
        public static final int tv_message = 2131297367;
        public static final int view_bg = 2131297450;
        public static final int view_line1 = 2131297451;
        public static final int view_line2 = 2131297452;
        public static final int view_live_bg = 2131297453;

        private id() {
        }
    }

    public static final class layout {
        public static final int activity_face_detect_v3100 = 2131492931;
        public static final int activity_face_liveness_v3100 = 2131492932;
        public static final int dialog_loadprogress = 2131493082;
        public static final int dialog_time_out = 2131493099;
        public static final int layout_active_type = 2131493136;
        public static final int setting_toast_layout = 2131493198;

        private layout() {
        }
    }

    public static final class mipmap {
        public static final int down_00 = 2131624022;
        public static final int down_01 = 2131624023;
        public static final int down_02 = 2131624024;
        public static final int down_03 = 2131624025;
        public static final int down_04 = 2131624026;
        public static final int down_05 = 2131624027;
        public static final int down_06 = 2131624028;
        public static final int down_07 = 2131624029;
        public static final int down_08 = 2131624030;
        public static final int down_09 = 2131624031;
        public static final int down_10 = 2131624032;
        public static final int down_11 = 2131624033;
        public static final int down_12 = 2131624034;
        public static final int down_13 = 2131624035;
        public static final int down_14 = 2131624036;
        public static final int down_15 = 2131624037;
        public static final int down_16 = 2131624038;
        public static final int down_17 = 2131624039;
        public static final int down_18 = 2131624040;
        public static final int down_19 = 2131624041;
        public static final int down_20 = 2131624042;
        public static final int down_21 = 2131624043;
        public static final int down_22 = 2131624044;
        public static final int down_23 = 2131624045;
        public static final int down_24 = 2131624046;
        public static final int down_25 = 2131624047;
        public static final int down_26 = 2131624048;
        public static final int down_27 = 2131624049;
        public static final int down_28 = 2131624050;
        public static final int down_29 = 2131624051;
        public static final int down_30 = 2131624052;
        public static final int down_31 = 2131624053;
        public static final int eye_00 = 2131624060;
        public static final int eye_01 = 2131624061;
        public static final int eye_02 = 2131624062;
        public static final int eye_03 = 2131624063;
        public static final int eye_04 = 2131624064;
        public static final int eye_05 = 2131624065;
        public static final int eye_06 = 2131624066;
        public static final int eye_07 = 2131624067;
        public static final int eye_08 = 2131624068;
        public static final int eye_09 = 2131624069;
        public static final int eye_10 = 2131624070;
        public static final int eye_11 = 2131624071;
        public static final int eye_12 = 2131624072;
        public static final int eye_13 = 2131624073;
        public static final int eye_14 = 2131624074;
        public static final int eye_15 = 2131624075;
        public static final int eye_16 = 2131624076;
        public static final int eye_17 = 2131624077;
        public static final int eye_18 = 2131624078;
        public static final int eye_19 = 2131624079;
        public static final int ic_success = 2131624111;
        public static final int ic_warning = 2131624112;
        public static final int icon_btn_less_normal = 2131624118;
        public static final int icon_btn_less_p = 2131624119;
        public static final int icon_btn_main_normal = 2131624120;
        public static final int icon_btn_main_p = 2131624121;
public final static int icon_collect_bottom=2131624122;
        public static final int icon_decrease_grey = 2131624123;
        public static final int icon_decrease_normal = 2131624124;
        public static final int icon_decrease_press = 2131624125;
        public static final int icon_home__titlebar_setting = 2131624126;
        public static final int icon_home_guide_handset = 2131624127;
        public static final int icon_home_guide_ischeck_no = 2131624128;
        public static final int icon_home_guide_ischeck_yes = 2131624129;
        public static final int icon_home_guide_light = 2131624130;
        public static final int icon_home_guide_mask = 2131624131;
        public static final int icon_home_image_agreement = 2131624132;
        public static final int icon_home_image_guide = 2131624133;
        public static final int icon_home_titlebar_back_agreement_return = 2131624134;
        public static final int icon_increase_grey = 2131624135;
        public static final int icon_increase_normal = 2131624136;
        public static final int icon_increase_press = 2131624137;
        public static final int icon_mask_success = 2131624138;
        public static final int icon_overtime = 2131624139;
        public static final int icon_radio_off = 2131624140;
        public static final int icon_radio_on = 2131624141;
        public static final int icon_setting_quality_enter = 2131624142;
        public static final int icon_success_star = 2131624143;
        public static final int icon_titlebar_back_p = 2131624144;
        public static final int icon_titlebar_close = 2131624145;
        public static final int icon_titlebar_close_p = 2131624146;
        public static final int icon_titlebar_voice1 = 2131624147;
        public static final int icon_titlebar_voice2 = 2131624148;
        public static final int icon_titlebar_voice_close = 2131624149;
        public static final int icon_titlebar_voice_close_p = 2131624150;
        public static final int left_00 = 2131624155;
        public static final int left_01 = 2131624156;
        public static final int left_02 = 2131624157;
        public static final int left_03 = 2131624158;
        public static final int left_04 = 2131624159;
        public static final int left_05 = 2131624160;
        public static final int left_06 = 2131624161;
        public static final int left_07 = 2131624162;
        public static final int left_08 = 2131624163;
        public static final int left_09 = 2131624164;
        public static final int left_10 = 2131624165;
        public static final int left_11 = 2131624166;
        public static final int left_12 = 2131624167;
        public static final int left_13 = 2131624168;
        public static final int left_14 = 2131624169;
        public static final int left_15 = 2131624170;
        public static final int left_16 = 2131624171;
        public static final int left_17 = 2131624172;
        public static final int left_18 = 2131624173;
        public static final int left_19 = 2131624174;
        public static final int left_20 = 2131624175;
        public static final int left_21 = 2131624176;
        public static final int left_22 = 2131624177;
        public static final int left_23 = 2131624178;
        public static final int left_24 = 2131624179;
        public static final int left_25 = 2131624180;
        public static final int left_26 = 2131624181;
        public static final int left_27 = 2131624182;
        public static final int left_28 = 2131624183;
        public static final int left_29 = 2131624184;
        public static final int left_30 = 2131624185;
        public static final int left_31 = 2131624186;
        public static final int mouth_00 = 2131624209;
        public static final int mouth_01 = 2131624210;
        public static final int mouth_02 = 2131624211;
        public static final int mouth_03 = 2131624212;
        public static final int mouth_04 = 2131624213;
        public static final int mouth_05 = 2131624214;
        public static final int mouth_06 = 2131624215;
        public static final int mouth_07 = 2131624216;
        public static final int mouth_08 = 2131624217;
        public static final int mouth_09 = 2131624218;
        public static final int mouth_10 = 2131624219;
        public static final int mouth_11 = 2131624220;
        public static final int mouth_12 = 2131624221;
        public static final int mouth_13 = 2131624222;
        public static final int mouth_14 = 2131624223;
        public static final int mouth_15 = 2131624224;
        public static final int mouth_16 = 2131624225;
        public static final int mouth_17 = 2131624226;
        public static final int mouth_18 = 2131624227;
        public static final int mouth_19 = 2131624228;
        public static final int mouth_20 = 2131624229;
        public static final int mouth_21 = 2131624230;
        public static final int mouth_22 = 2131624231;
        public static final int mouth_23 = 2131624232;
        public static final int right_00 = 2131624302;
        public static final int right_01 = 2131624303;
        public static final int right_02 = 2131624304;
        public static final int right_03 = 2131624305;
        public static final int right_04 = 2131624306;
        public static final int right_05 = 2131624307;
        public static final int right_06 = 2131624308;
        public static final int right_07 = 2131624309;
        public static final int right_08 = 2131624310;
        public static final int right_09 = 2131624311;
        public static final int right_10 = 2131624312;
        public static final int right_11 = 2131624313;
        public static final int right_12 = 2131624314;
        public static final int right_13 = 2131624315;
        public static final int right_14 = 2131624316;
        public static final int right_15 = 2131624317;
        public static final int right_16 = 2131624318;
        public static final int right_17 = 2131624319;
        public static final int right_18 = 2131624320;
        public static final int right_19 = 2131624321;
        public static final int right_20 = 2131624322;
        public static final int right_21 = 2131624323;
        public static final int right_22 = 2131624324;
        public static final int right_23 = 2131624325;
        public static final int right_24 = 2131624326;
        public static final int right_25 = 2131624327;
        public static final int right_26 = 2131624328;
        public static final int right_27 = 2131624329;
        public static final int right_28 = 2131624330;
        public static final int right_29 = 2131624331;
        public static final int right_30 = 2131624332;
        public static final int right_31 = 2131624333;
        public static final int up_00 = 2131624386;
        public static final int up_01 = 2131624387;
        public static final int up_02 = 2131624388;
        public static final int up_03 = 2131624389;
        public static final int up_04 = 2131624390;
        public static final int up_05 = 2131624391;
        public static final int up_06 = 2131624392;
        public static final int up_07 = 2131624393;
        public static final int up_08 = 2131624394;
        public static final int up_09 = 2131624395;
        public static final int up_10 = 2131624396;
        public static final int up_11 = 2131624397;
        public static final int up_12 = 2131624398;
        public static final int up_13 = 2131624399;
        public static final int up_14 = 2131624400;
        public static final int up_15 = 2131624401;
        public static final int up_16 = 2131624402;
        public static final int up_17 = 2131624403;
        public static final int up_18 = 2131624404;
        public static final int up_19 = 2131624405;
        public static final int up_20 = 2131624406;
        public static final int up_21 = 2131624407;
        public static final int up_22 = 2131624408;
        public static final int up_23 = 2131624409;
        public static final int up_24 = 2131624410;
        public static final int up_25 = 2131624411;
        public static final int up_26 = 2131624412;
        public static final int up_27 = 2131624413;
        public static final int up_28 = 2131624414;
        public static final int up_29 = 2131624415;
        public static final int up_30 = 2131624416;
        public static final int up_31 = 2131624417;

        private mipmap() {
        }
    }

    public static final class raw {
        public static final int detect_face_in = 2131689475;
        public static final int face_good = 2131689481;
        public static final int liveness_eye = 2131689485;
        public static final int liveness_head_down = 2131689486;
        public static final int liveness_head_left = 2131689487;
        public static final int liveness_head_right = 2131689488;
        public static final int liveness_head_up = 2131689489;
        public static final int liveness_mouth = 2131689490;

        private raw() {
        }
    }

    public static final class string {
        public static final int app_name = 2131755070;
        public static final int auth_fail = 2131755085;
        public static final int auth_successful = 2131755086;
        public static final int certification = 2131755118;
        public static final int collect_bottom_txt = 2131755131;
        public static final int detect_face_in = 2131755172;
        public static final int detect_head_down = 2131755173;
        public static final int detect_head_left = 2131755174;
        public static final int detect_head_right = 2131755175;
        public static final int detect_head_up = 2131755176;
        public static final int detect_keep = 2131755177;
        public static final int detect_left_eye_close = 2131755178;
        public static final int detect_low_light = 2131755179;
        public static final int detect_no_face = 2131755180;
        public static final int detect_occ_chin = 2131755181;
        public static final int detect_occ_face = 2131755182;
        public static final int detect_occ_left_check = 2131755183;
        public static final int detect_occ_left_eye = 2131755184;
        public static final int detect_occ_mouth = 2131755185;
        public static final int detect_occ_nose = 2131755186;
        public static final int detect_occ_right_check = 2131755187;
        public static final int detect_occ_right_eye = 2131755188;
        public static final int detect_right_eye_close = 2131755189;
        public static final int detect_standard = 2131755190;
        public static final int detect_timeout = 2131755191;
        public static final int detect_zoom_in = 2131755192;
        public static final int detect_zoom_out = 2131755193;
        public static final int home_agreement_functional_explain_old_txt = 2131755320;
        public static final int home_agreement_functional_explain_txt = 2131755321;
        public static final int home_agreement_functional_txt = 2131755322;
        public static final int home_agreement_permission_explain_txt = 2131755323;
        public static final int home_agreement_permission_txt = 2131755324;
        public static final int home_agreement_rmation_security_explaoin_txt = 2131755325;
        public static final int home_agreement_rmation_security_txt = 2131755326;
        public static final int home_agreement_titlebar_txt = 2131755327;
        public static final int home_but_txt = 2131755328;
        public static final int home_greet_sdk_txt = 2131755329;
        public static final int home_greet_txt = 2131755330;
        public static final int home_handset_explain_txt = 2131755331;
        public static final int home_handset_txt = 2131755332;
        public static final int home_light_explain_txt = 2131755333;
        public static final int home_light_txt = 2131755334;
        public static final int home_mask_explain_txt = 2131755335;
        public static final int home_mask_txt = 2131755336;
        public static final int liveness_eye = 2131755393;
        public static final int liveness_good = 2131755394;
        public static final int liveness_head_down = 2131755395;
        public static final int liveness_head_left = 2131755396;
        public static final int liveness_head_right = 2131755397;
        public static final int liveness_head_up = 2131755398;
        public static final int liveness_mouth = 2131755399;
        public static final int pl_domain_name_error = 2131755494;
        public static final int pl_network_connection_failed = 2131755495;
        public static final int pl_no_route_to_host = 2131755496;
        public static final int pl_server_no_response = 2131755497;
        public static final int pl_socket_timeout = 2131755498;
        public static final int pl_unknown_host = 2131755499;
        public static final int please_move_your_face_into_the_viewfinder_frame = 2131755513;
        public static final int setting_actionlive_blink_txt = 2131755602;
        public static final int setting_actionlive_look_up_txt = 2131755603;
        public static final int setting_actionlive_nod_txt = 2131755604;
        public static final int setting_actionlive_open_mouth_txt = 2131755605;
        public static final int setting_actionlive_shake_head_txt = 2131755606;
        public static final int setting_actionlive_turn_left_txt = 2131755607;
        public static final int setting_actionlive_turn_right_txt = 2131755608;
        public static final int setting_actionlive_txt = 2131755609;
        public static final int setting_announcements_txt = 2131755610;
        public static final int setting_live_detect_txt = 2131755611;
        public static final int setting_prompt_txt = 2131755612;
        public static final int setting_quality_txt = 2131755613;
        public static final int setting_titlebar_txt = 2131755614;

        private string() {
        }
    }

    public static final class style {
        public static final int DefaultDialog = 2131820754;
        public static final int LoadProgressDialog = 2131820763;
        public static final int Theme_Fullscreen = 2131820958;
        public static final int Theme_NoTitle = 2131820959;
        public static final int Theme_Translucent = 2131820960;
        public static final int TipDialog = 2131820961;

        private style() {
        }
    }

    public static final class styleable {
        public static final int CircleImageView_border_color = 0;
        public static final int CircleImageView_border_width = 1;
        public static final int CircleImageView_civ_border_color = 2;
        public static final int CircleImageView_civ_border_overlay = 3;
        public static final int CircleImageView_civ_border_width = 4;
        public static final int CircleImageView_civ_fill_color = 5;
        public static final int[] CircleImageView = new int[]{2130968649,
                2130968650, 2130968713, 2130968714, 2130968715, 2130968716};

        private styleable() {
        }
    }

    public static final class xml {
        public static final int network_security_param = 2131951619;

        private xml() {
        }
    }
}
