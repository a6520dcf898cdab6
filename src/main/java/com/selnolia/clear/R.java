package com.selnolia.clear;

public final class R {

    public static final class anim {
        public static final int img_clearing_anim = 2130968576;
        public static final int img_cm_progress_anim = 2130968577;
        public static final int market_down_alpha_out_anims = 2130968578;
    }

    public static final class attr {
        public static final int max = 2130771973;
        public static final int roundColor = 2130771968;
        public static final int roundProgressColor = 2130771969;
        public static final int roundWidth = 2130771970;
        public static final int style = 2130771975;
        public static final int textColor = 2130771971;
        public static final int textIsDisplayable = 2130771974;
        public static final int textSize = 2130771972;
    }

    public static final class color {
        public static final int background_dark = 2131165187;
        public static final int gray_white = 2131165189;
        public static final int grey = 2131165190;
        public static final int list_bg = 2131165188;
        public static final int no_back = 2131165185;
        public static final int txt_app_size_key_color = 2131165184;
        public static final int write = 2131165186;
    }

    public static final class drawable {
        public static final int assist_flow_ball_green = 2130837504;
        public static final int assist_flow_ball_green_clip = 2130837505;
        public static final int checkbox_app = 2130837506;
        public static final int clean_ball_level_green = 2130837507;
        public static final int ic_launcher = 2130837508;
        public static final int img_apk_file_left = 2130837509;
        public static final int img_apk_manager_right = 2130837510;
        public static final int img_app_left = 2130837511;
        public static final int img_app_manager_right = 2130837512;
        public static final int img_app_select = 2130837513;
        public static final int img_bg = 2130837514;
        public static final int img_bg_logo = 2130837515;
        public static final int img_btn_select_bg = 2130837516;
        public static final int img_clear_optimize_right = 2130837517;
        public static final int img_clear_speed_left_logo = 2130837518;
        public static final int img_clear_speed_right = 2130837519;
        public static final int img_dialog_bg = 2130837520;
        public static final int img_left_bg = 2130837521;
        public static final int img_left_cotrol_nomal = 2130837522;
        public static final int img_left_cotrol_select = 2130837523;
        public static final int img_left_title = 2130837524;
        public static final int img_list_item_bg = 2130837525;
        public static final int img_listview_item_check_bg = 2130837526;
        public static final int img_listview_item_check_select_bg = 2130837527;
        public static final int img_listview_item_nomal = 2130837528;
        public static final int img_listview_item_select = 2130837529;
        public static final int img_listview_scrool = 2130837530;
        public static final int img_listview_scrool_bg = 2130837531;
        public static final int img_loading_amin = 2130837532;
        public static final int img_loading_amin_bg = 2130837533;
        public static final int img_logo = 2130837534;
        public static final int img_rigbt_for_bg = 2130837535;
        public static final int img_rigbt_one_bg = 2130837536;
        public static final int img_rigbt_three_bg = 2130837537;
        public static final int img_rigbt_two_bg = 2130837538;
        public static final int img_right_bg = 2130837539;
        public static final int light_point = 2130837540;
        public static final int list_selector = 2130837541;
        public static final int market_loading = 2130837542;
        public static final int msg_toast_back = 2130837543;
        public static final int xml_clear_speed_btn = 2130837544;
        public static final int xml_left_btn = 2130837545;
    }

    public static final class id {
        public static final int FILL = 2131099649;
        public static final int STROKE = 2131099648;
        public static final int anim_light_point = 2131099710;
        public static final int btn_apk_manager = 2131099700;
        public static final int btn_app_clear_cache = 2131099662;
        public static final int btn_app_install = 2131099680;
        public static final int btn_app_logo = 2131099676;
        public static final int btn_app_running = 2131099681;
        public static final int btn_app_share = 2131099682;
        public static final int btn_clear_optimize = 2131099697;
        public static final int btn_clear_speed = 2131099694;
        public static final int btn_software_manage = 2131099703;
        public static final int button_apk_file_clear = 2131099660;
        public static final int button_app_manager_clear = 2131099736;
        public static final int button_delete_cancle = 2131099689;
        public static final int button_delete_ok = 2131099688;
        public static final int button_garbage_clear = 2131099720;
        public static final int button_process_clear = 2131099729;
        public static final int checkbox_app_catche = 2131099715;
        public static final int checkbox_app_uninstall = 2131099718;
        public static final int checkbox_process_apk = 2131099654;
        public static final int checkbox_process_app = 2131099722;
        public static final int checkbox_process_app_mgr = 2131099686;
        public static final int gridview_process_app = 2131099731;
        public static final int gridview_process_app_mgr = 2131099734;
        public static final int image_clear_speed_logo = 2131099706;
        public static final int imageview_anim = 2131099659;
        public static final int imageview_apk_manager = 2131099699;
        public static final int imageview_app_apk = 2131099672;
        public static final int imageview_app_catche = 2131099664;
        public static final int imageview_app_uninstall = 2131099668;
        public static final int imageview_clear_optimize = 2131099696;
        public static final int imageview_clear_speed = 2131099693;
        public static final int imageview_garbage_clear = 2131099711;
        public static final int imageview_garbage_clear_bg = 2131099709;
        public static final int imageview_process_apk_logo = 2131099651;
        public static final int imageview_process_app_li = 2131099650;
        public static final int imageview_process_app_logo = 2131099721;
        public static final int imageview_process_app_mgr_logo = 2131099683;
        public static final int imageview_software_manage = 2131099702;
        public static final int linearlayout_app_manage = 2131099679;
        public static final int linearlayout_app_manager = 2131099730;
        public static final int listview_apk_file = 2131099656;
        public static final int listview_process_memory = 2131099727;
        public static final int memory_precess = 2131099713;
        public static final int memory_precess_opt = 2131099712;
        public static final int message = 2131099738;
        public static final int relative_anim = 2131099658;
        public static final int relative_apk_file_manager = 2131099698;
        public static final int relative_app_anim = 2131099708;
        public static final int relative_app_apk = 2131099671;
        public static final int relative_app_catch = 2131099663;
        public static final int relative_app_info = 2131099705;
        public static final int relative_app_mgr_list = 2131099733;
        public static final int relative_app_uninstall = 2131099667;
        public static final int relative_clear_optimize = 2131099695;
        public static final int relative_clear_speed = 2131099692;
        public static final int relative_control = 2131099690;
        public static final int relative_garbage_clear = 2131099714;
        public static final int relative_garbage_uninstall = 2131099717;
        public static final int relative_left_bg = 2131099691;
        public static final int relative_list = 2131099655;
        public static final int relative_progress = 2131099732;
        public static final int relative_software_manage = 2131099701;
        public static final int relative_view_left = 2131099704;
        public static final int roundProgress = 2131099724;
        public static final int roundProgressBar_view = 2131099675;
        public static final int roundProgress_bg = 2131099723;
        public static final int roundProgress_view = 2131099726;
        public static final int roundProgress_view_bg = 2131099725;
        public static final int txt_all_data = 2131099661;
        public static final int txt_apk_name = 2131099652;
        public static final int txt_app_catche_apk_loading = 2131099674;
        public static final int txt_app_catche_apk_name = 2131099673;
        public static final int txt_app_catche_loading = 2131099666;
        public static final int txt_app_catche_name = 2131099665;
        public static final int txt_app_catche_uninstall_loading = 2131099670;
        public static final int txt_app_catche_uninstall_name = 2131099669;
        public static final int txt_app_manager = 2131099735;
        public static final int txt_app_mgr_name = 2131099684;
        public static final int txt_app_mgr_size_value = 2131099685;
        public static final int txt_app_name = 2131099677;
        public static final int txt_app_size = 2131099678;
        public static final int txt_app_size_value = 2131099653;
        public static final int txt_dialog_title = 2131099687;
        public static final int txt_garbage_catche_uninstall_name = 2131099719;
        public static final int txt_garbage_uninstall_catche_name = 2131099716;
        public static final int txt_message = 2131099737;
        public static final int txt_no_apk_file = 2131099657;
        public static final int txt_no_need_kill = 2131099728;
        public static final int txt_process_sum_key = 2131099707;
    }

    public static final class layout {
        public static final int layout_apk_file_list_item = 2130903040;
        public static final int layout_apk_file_manager_view = 2130903041;
        public static final int layout_app_info_list = 2130903042;
        public static final int layout_app_info_list_item = 2130903043;
        public static final int layout_app_manage_dialog = 2130903044;
        public static final int layout_app_mgr_list_item = 2130903045;
        public static final int layout_dialog_delete = 2130903046;
        public static final int layout_main = 2130903047;
        public static final int layout_optimize_clear_view = 2130903048;
        public static final int layout_process_list_item = 2130903049;
        public static final int layout_process_manage = 2130903050;
        public static final int layout_software_manage = 2130903051;
        public static final int layout_software_manage_view = 2130903052;
        public static final int layout_toast = 2130903053;
        public static final int layout_toast_show = 2130903054;
        public static final int loading_dialog = 2130903055;
    }

    public static final class raw {
        public static final int back = 2131034112;
        public static final int down = 2131034113;
        public static final int dpad_center = 2131034114;
        public static final int left = 2131034115;
        public static final int menu = 2131034116;
        public static final int right = 2131034117;
        public static final int soud_theme0 = 2131034118;
        public static final int up = 2131034119;
    }

    public static final class string {
        public static final int app_cannot_run = 2131230735;
        public static final int app_manager_load = 2131230733;
        public static final int app_name = 2131230720;
        public static final int btn_clear_optimize = 2131230724;
        public static final int btn_clear_software_manage = 2131230726;
        public static final int btn_clear_speed = 2131230723;
        public static final int btn_software_file_manage = 2131230725;
        public static final int file_searching = 2131230737;
        public static final int kill_process = 2131230743;
        public static final int kill_process_numm = 2131230744;
        public static final int no_apk_file = 2131230763;
        public static final int no_need_kill_finish = 2131230746;
        public static final int no_need_kill_process = 2131230745;
        public static final int not_need_clear = 2131230738;
        public static final int process_zero_percent = 2131230736;
        public static final int share = 2131230722;
        public static final int system_app_uninstall = 2131230734;
        public static final int txt_add_write = 2131230742;
        public static final int txt_apk_delete = 2131230730;
        public static final int txt_app_apk = 2131230740;
        public static final int txt_app_catche = 2131230739;
        public static final int txt_app_clear_process = 2131230728;
        public static final int txt_app_optimite_process = 2131230729;
        public static final int txt_app_size_key = 2131230727;
        public static final int txt_app_title = 2131230756;
        public static final int txt_app_uninstall = 2131230741;
        public static final int txt_back_process = 2131230732;
        public static final int txt_catche_clear_finish = 2131230755;
        public static final int txt_del = 2131230762;
        public static final int txt_del_success = 2131230761;
        public static final int txt_delete_apk = 2131230751;
        public static final int txt_delete_apk_num = 2131230752;
        public static final int txt_delete_apks = 2131230759;
        public static final int txt_delete_calcle = 2131230748;
        public static final int txt_delete_ok = 2131230747;
        public static final int txt_inunstall_app = 2131230749;
        public static final int txt_inunstall_app_btn = 2131230753;
        public static final int txt_inunstall_app_num = 2131230750;
        public static final int txt_no_apk_file = 2131230754;
        public static final int txt_process_write = 2131230731;
        public static final int txt_select_del_apk = 2131230757;
        public static final int txt_select_del_app = 2131230758;
        public static final int txt_unstall_success = 2131230760;
        public static final int unstall = 2131230721;
    }

    public static final class style {
        public static final int AppBaseTheme = 2131296256;
        public static final int AppTheme = 2131296257;
        public static final int MyRecodDialog = 2131296259;
        public static final int theme_myDialog_fullScreen = 2131296258;
    }

    public static final class styleable {
        public static final int RoundProgressBar_max = 5;
        public static final int RoundProgressBar_roundColor = 0;
        public static final int RoundProgressBar_roundProgressColor = 1;
        public static final int RoundProgressBar_roundWidth = 2;
        public static final int RoundProgressBar_style = 7;
        public static final int RoundProgressBar_textColor = 3;
        public static final int RoundProgressBar_textIsDisplayable = 6;
        public static final int RoundProgressBar_textSize = 4;
        public static final int[] RoundProgressBar = {R.attr.roundColor, R.attr.roundProgressColor, R.attr.roundWidth, R.attr.textColor, R.attr.textSize, R.attr.max, R.attr.textIsDisplayable, R.attr.style};
    }
}
