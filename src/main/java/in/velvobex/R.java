package in.velvobex;

public final class R {

    public static final class array {
        public static final int array_andaman_nicobar_districts = 2130903040;
        public static final int array_andhra_pradesh_districts = 2130903041;
        public static final int array_arunachal_pradesh_districts = 2130903042;
        public static final int array_assam_districts = 2130903043;
        public static final int array_bihar_districts = 2130903044;
        public static final int array_chandigarh_districts = 2130903045;
        public static final int array_chhattisgarh_districts = 2130903046;
        public static final int array_dadra_nagar_haveli_districts = 2130903047;
        public static final int array_daman_diu_districts = 2130903048;
        public static final int array_default_districts = 2130903049;
        public static final int array_delhi_districts = 2130903050;
        public static final int array_goa_districts = 2130903051;
        public static final int array_gujarat_districts = 2130903052;
        public static final int array_haryana_districts = 2130903053;
        public static final int array_himachal_pradesh_districts = 2130903054;
        public static final int array_indian_states = 2130903055;
        public static final int array_jammu_kashmir_districts = 2130903056;
        public static final int array_jharkhand_districts = 2130903057;
        public static final int array_karnataka_districts = 2130903058;
        public static final int array_kerala_districts = 2130903059;
        public static final int array_ladakh_districts = 2130903060;
        public static final int array_lakshadweep_districts = 2130903061;
        public static final int array_madhya_pradesh_districts = 2130903062;
        public static final int array_maharashtra_districts = 2130903063;
        public static final int array_manipur_districts = 2130903064;
        public static final int array_meghalaya_districts = 2130903065;
        public static final int array_mizoram_districts = 2130903066;
        public static final int array_nagaland_districts = 2130903067;
        public static final int array_odisha_districts = 2130903068;
        public static final int array_puducherry_districts = 2130903069;
        public static final int array_punjab_districts = 2130903070;
        public static final int array_rajasthan_districts = 2130903071;
        public static final int array_sikkim_districts = 2130903072;
        public static final int array_tamil_nadu_districts = 2130903073;
        public static final int array_telangana_districts = 2130903074;
        public static final int array_tripura_districts = 2130903075;
        public static final int array_uttar_pradesh_districts = 2130903076;
        public static final int array_uttarakhand_districts = 2130903077;
        public static final int array_west_bengal_districts = 2130903078;
        public static final int loanStatus = 2130903079;
        public static final int tenure = 2130903080;

        private array() {
        }
    }

    public static final class color {
        public static final int black = 2131099681;
        public static final int blue = 2131099682;
        public static final int blurColor = 2131099683;
        public static final int grey = 2131099757;
        public static final int purple_200 = 2131100290;
        public static final int purple_500 = 2131100291;
        public static final int purple_700 = 2131100292;
        public static final int red = 2131100293;
        public static final int switch_status_thumb = 2131100300;
        public static final int switch_status_track = 2131100301;
        public static final int switch_thumb = 2131100302;
        public static final int switch_track = 2131100309;
        public static final int teal_200 = 2131100310;
        public static final int teal_700 = 2131100311;
        public static final int themeColor = 2131100312;
        public static final int themecolor = 2131100313;
        public static final int white = 2131100316;

        private color() {
        }
    }

    public static final class dimen {
        public static final int corner_radius = 2131165279;
        public static final int editTextDim = 2131165331;
        public static final int fab_margin = 2131165332;
        public static final int headingLarge = 2131165336;
        public static final int headingMedium = 2131165337;
        public static final int standardText = 2131165889;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int arrow_expand = 2131230840;
        public static final int arrow_unexpand = 2131230841;
        public static final int back_btn_black = 2131230844;
        public static final int back_ic = 2131230845;
        public static final int bel_12 = 2131230846;
        public static final int bell_ic = 2131230847;
        public static final int btn_round_purple_14 = 2131230856;
        public static final int btnbg = 2131230857;
        public static final int button_bg = 2131230858;
        public static final int calender_ic = 2131230859;
        public static final int call_ic = 2131230860;
        public static final int call_list = 2131230861;
        public static final int camera_ic = 2131230862;
        public static final int chrome_ic = 2131230863;
        public static final int controls_section = 2131230883;
        public static final int cowpng = 2131230884;
        public static final int dealer_ic = 2131230885;
        public static final int delete_ic = 2131230886;
        public static final int demo_profile = 2131230887;
        public static final int dist_ic = 2131230893;
        public static final int doc_ic = 2131230894;
        public static final int document_ic = 2131230895;
        public static final int et_round_grey_7 = 2131230896;
        public static final int et_round_purple = 2131230897;
        public static final int fb_logo = 2131230898;
        public static final int file_transfer = 2131230899;
        public static final int folders = 2131230900;
        public static final int form_bg = 2131230901;
        public static final int frp_lock_ic = 2131230902;
        public static final int gift_ic = 2131230903;
        public static final int hotstar_ic = 2131230906;
        public static final int ic_launcher_background = 2131230911;
        public static final int ic_launcher_foreground = 2131230912;
        public static final int instagram_ic = 2131230921;
        public static final int install_ic = 2131230922;
        public static final int iv_oval_purple = 2131230923;
        public static final int loader = 2131230924;
        public static final int location_ic = 2131230925;
        public static final int lock = 2131230926;
        public static final int lock_ic = 2131230927;
        public static final int lock_person = 2131230928;
        public static final int logo = 2131230929;
        public static final int logo_n = 2131230930;
        public static final int man = 2131230942;
        public static final int phn_num = 2131231003;
        public static final int pick_image = 2131231004;
        public static final int play_ic = 2131231005;
        public static final int plus_ic = 2131231006;
        public static final int qr11 = 2131231007;
        public static final int qr12 = 2131231008;
        public static final int qrcode = 2131231009;
        public static final int rl_round_19 = 2131231010;
        public static final int rl_round_dashboard = 2131231011;
        public static final int rl_round_grey_4 = 2131231012;
        public static final int rl_round_grey_8 = 2131231013;
        public static final int rl_round_purple = 2131231014;
        public static final int rl_round_white_13 = 2131231015;
        public static final int rl_round_white_15 = 2131231016;
        public static final int rl_round_white_8 = 2131231017;
        public static final int rl_round_white_dashboard = 2131231018;
        public static final int rl_top_round_purple = 2131231019;
        public static final int rounded_stroke = 2131231020;
        public static final int setting_ic = 2131231021;
        public static final int soft_boot = 2131231022;
        public static final int splash_bg = 2131231023;
        public static final int splash_icon = 2131231024;
        public static final int super_dist_ic = 2131231025;
        public static final int telegram_ic = 2131231026;
        public static final int thumbs_up = 2131231028;
        public static final int tv_round_white_4 = 2131231031;
        public static final int unistall_ic = 2131231032;
        public static final int unlock = 2131231033;
        public static final int usb = 2131231034;
        public static final int usb_debug = 2131231035;
        public static final int version_12 = 2131231036;
        public static final int video_ic = 2131231037;
        public static final int videothumb = 2131231038;
        public static final int warning_ic = 2131231039;
        public static final int whatsapp_ic = 2131231040;
        public static final int youtube_ic = 2131231041;

        private drawable() {
        }
    }

    public static final class id {
        public static final int account_lay = 2131296304;
        public static final int add_radio = 2131296328;
        public static final int add_scheme = 2131296329;
        public static final int address = 2131296330;
        public static final int advance_arrow = 2131296333;
        public static final int advancedLayout = 2131296334;
        public static final int advanced_showHide = 2131296335;
        public static final int appIcon = 2131296345;
        public static final int app_arrow = 2131296346;
        public static final int appsLayout = 2131296347;
        public static final int apps_showHide = 2131296348;
        public static final int arrow_down = 2131296350;
        public static final int available_keys = 2131296357;
        public static final int back_btn = 2131296358;
        public static final int basicLayout = 2131296361;
        public static final int basic_arrow = 2131296362;
        public static final int basic_showHide = 2131296363;
        public static final int blurView = 2131296368;
        public static final int brand = 2131296374;
        public static final int btnLogin = 2131296380;
        public static final int btnSave = 2131296381;
        public static final int call_switch = 2131296385;
        public static final int call_us = 2131296386;
        public static final int camera_switch = 2131296387;
        public static final int card4 = 2131296389;
        public static final int card_no = 2131296390;
        public static final int card_tile = 2131296391;
        public static final int card_yes = 2131296392;
        public static final int chrome_switch = 2131296404;
        public static final int creationTime = 2131296425;
        public static final int current_phone = 2131296427;
        public static final int d_cb = 2131296431;
        public static final int dashboard = 2131296433;
        public static final int deUser = 2131296435;
        public static final int dealerCode = 2131296436;
        public static final int dealer_cb = 2131296437;
        public static final int dealers = 2131296438;
        public static final int debug_switch = 2131296439;
        public static final int deduct_radio = 2131296443;
        public static final int degregRecycler = 2131296445;
        public static final int delete = 2131296446;
        public static final int delete_ic = 2131296447;
        public static final int deletebtn = 2131296448;
        public static final int deregisterBtn = 2131296451;
        public static final int desc = 2131296452;
        public static final int dialog_message = 2131296459;
        public static final int dialog_negative = 2131296460;
        public static final int dialog_positive = 2131296461;
        public static final int dialog_title = 2131296462;
        public static final int dist = 2131296470;
        public static final int docs = 2131296471;
        public static final int download = 2131296472;
        public static final int drawer_layout = 2131296481;
        public static final int email = 2131296489;
        public static final int emailUs = 2131296490;
        public static final int emiStartDate = 2131296492;
        public static final int emiStatus = 2131296493;
        public static final int emi_amount = 2131296494;
        public static final int emi_end_date = 2131296495;
        public static final int emi_start_date = 2131296496;
        public static final int endDate = 2131296498;
        public static final int end_date = 2131296500;
        public static final int etAddress = 2131296503;
        public static final int etCity = 2131296504;
        public static final int etCountry = 2131296505;
        public static final int etDesc = 2131296506;
        public static final int etEmail = 2131296507;
        public static final int etKeys = 2131296508;
        public static final int etMobile = 2131296509;
        public static final int etName = 2131296510;
        public static final int etPassword = 2131296511;
        public static final int etSearch = 2131296512;
        public static final int etShop = 2131296513;
        public static final int etState = 2131296514;
        public static final int etTitle = 2131296515;
        public static final int etUserName = 2131296516;
        public static final int fb_switch = 2131296521;
        public static final int fileSelect = 2131296522;
        public static final int file_switch = 2131296523;
        public static final int forgetPass = 2131296537;
        public static final int frp = 2131296540;
        public static final int frpRecycler = 2131296541;
        public static final int frp_switch = 2131296542;
        public static final int full_name = 2131296543;
        public static final int fullname = 2131296544;
        public static final int getLocation = 2131296546;
        public static final int getNumber = 2131296547;
        public static final int header = 2131296557;
        public static final int hotstar_switch = 2131296564;
        public static final int idProof1 = 2131296568;
        public static final int idProof2 = 2131296569;
        public static final int imei1 = 2131296574;
        public static final int imei2 = 2131296575;
        public static final int insta_switch = 2131296580;
        public static final int install_switch = 2131296581;
        public static final int iv = 2131296586;
        public static final int ivAcc = 2131296587;
        public static final int ivEditAcc = 2131296588;
        public static final int ivMenu = 2131296589;
        public static final int ivQr11 = 2131296590;
        public static final int ivQr111 = 2131296591;
        public static final int ivQr112 = 2131296592;
        public static final int ivQrMain = 2131296593;
        public static final int ivScheme = 2131296594;
        public static final int ivVideo = 2131296595;
        public static final int key_lay = 2131296598;
        public static final int key_lay1 = 2131296599;
        public static final int keys = 2131296600;
        public static final int keys_used = 2131296601;
        public static final int llAvailable = 2131296613;
        public static final int llUsed = 2131296614;
        public static final int loader = 2131296615;
        public static final int loan_amount = 2131296616;
        public static final int loan_amount_et = 2131296617;
        public static final int loan_details = 2131296618;
        public static final int loan_number = 2131296619;
        public static final int location = 2131296620;
        public static final int lock_off = 2131296621;
        public static final int lock_on = 2131296622;
        public static final int logout = 2131296623;
        public static final int mobile = 2131296653;
        public static final int model = 2131296654;
        public static final int myDetails = 2131296686;
        public static final int myEmail = 2131296687;
        public static final int mySchemeRecycle = 2131296688;
        public static final int mySchemes = 2131296689;
        public static final int mytype = 2131296690;
        public static final int name = 2131296691;
        public static final int navigator = 2131296699;
        public static final int newUser = 2131296703;
        public static final int offline_code = 2131296713;
        public static final int openLocation = 2131296716;
        public static final int pass = 2131296726;
        public static final int password = 2131296727;
        public static final int phone = 2131296733;
        public static final int photoView = 2131296734;
        public static final int pin_code = 2131296736;
        public static final int play_sound = 2131296737;
        public static final int profilePic = 2131296741;
        public static final int progress = 2131296742;
        public static final int qr = 2131296745;
        public static final int qr11 = 2131296746;
        public static final int qr12 = 2131296747;
        public static final int qrtype = 2131296748;
        public static final int recyclerView = 2131296752;
        public static final int regRecycler = 2131296753;
        public static final int reload = 2131296754;
        public static final int rlAccount = 2131296760;
        public static final int rlEditAccount = 2131296761;
        public static final int rlHeader = 2131296762;
        public static final int rlKeys = 2131296763;
        public static final int rlMain = 2131296764;
        public static final int rlQr = 2131296765;
        public static final int rlQrMain = 2131296766;
        public static final int rlRegister = 2131296767;
        public static final int rlScheme = 2131296768;
        public static final int rlTotal = 2131296769;
        public static final int rlUser = 2131296770;
        public static final int rlVideo = 2131296771;
        public static final int sc_bell = 2131296777;
        public static final int sd_cb = 2131296785;
        public static final int search_editText = 2131296791;
        public static final int setting_switch = 2131296814;
        public static final int shopname = 2131296817;
        public static final int show_controls = 2131296822;
        public static final int show_details = 2131296823;
        public static final int show_documents = 2131296824;
        public static final int softBoot_switch = 2131296833;
        public static final int spinner_indian_districts = 2131296837;
        public static final int spinner_indian_states = 2131296838;
        public static final int sr_no = 2131296845;
        public static final int startDate = 2131296851;
        public static final int start_date = 2131296855;
        public static final int status = 2131296858;
        public static final int status_lay = 2131296859;
        public static final int status_spinner = 2131296860;
        public static final int super_dist = 2131296865;
        public static final int tc_bell = 2131296881;
        public static final int telegram_switch = 2131296882;
        public static final int tenure = 2131296883;
        public static final int title = 2131296901;
        public static final int tvAcc = 2131296916;
        public static final int tvAdminType = 2131296917;
        public static final int tvEditAcc = 2131296918;
        public static final int tvEditAcc1 = 2131296919;
        public static final int tvRegister = 2131296920;
        public static final int tvRegister1 = 2131296921;
        public static final int tvRegister2 = 2131296922;
        public static final int tvRegistrar = 2131296923;
        public static final int tvScheme = 2131296924;
        public static final int tvTotal = 2131296925;
        public static final int tvVideo = 2131296926;
        public static final int uninstall_switch = 2131296929;
        public static final int update = 2131296932;
        public static final int used_keys = 2131296934;
        public static final int userDetails = 2131296935;
        public static final int userListItem = 2131296936;
        public static final int userPic = 2131296937;
        public static final int user_details = 2131296938;
        public static final int user_switch = 2131296939;
        public static final int username = 2131296940;
        public static final int version = 2131296941;
        public static final int vid_bell = 2131296943;
        public static final int website = 2131296952;
        public static final int whatsapp_switch = 2131296954;
        public static final int youtube_switch = 2131296964;
        public static final int youtube_video = 2131296965;

        private id() {
        }
    }

    public static final class layout {
        public static final int activity_add_my_frp = 2131492892;
        public static final int activity_controls = 2131492893;
        public static final int activity_dashboard = 2131492894;
        public static final int activity_deregistered_users = 2131492895;
        public static final int activity_edit_user = 2131492896;
        public static final int activity_get_admins = 2131492897;
        public static final int activity_help_support = 2131492898;
        public static final int activity_login = 2131492899;
        public static final int activity_main = 2131492900;
        public static final int activity_my_schemes = 2131492901;
        public static final int activity_photo_view = 2131492902;
        public static final int activity_qrcodes = 2131492903;
        public static final int activity_register = 2131492904;
        public static final int activity_registered_users = 2131492905;
        public static final int activity_registered_users_list = 2131492906;
        public static final int activity_splash_screen = 2131492907;
        public static final int activity_upload_offer = 2131492908;
        public static final int activity_user = 2131492909;
        public static final int activity_user_details = 2131492910;
        public static final int advanced_controls = 2131492911;
        public static final int apps_controls = 2131492912;
        public static final int basic_controls = 2131492913;
        public static final int custom_alert_dialog = 2131492916;
        public static final int frp_listview = 2131492933;
        public static final int loan_details_lay = 2131492934;
        public static final int schemes_listview = 2131492992;
        public static final int user_detail_listview = 2131492997;
        public static final int user_details_lay = 2131492998;
        public static final int users_listview = 2131492999;

        private layout() {
        }
    }

    public static final class menu {
        public static final int activity_main_drawer = 2131623936;
        public static final int activity_main_drawer1 = 2131623937;
        public static final int activity_main_drawer_admin = 2131623938;

        private menu() {
        }
    }

    public static final class mipmap {
        public static final int account = 2131689472;
        public static final int arrow_down = 2131689473;
        public static final int arrow_right = 2131689474;
        public static final int audio = 2131689475;
        public static final int control = 2131689476;
        public static final int dashboard = 2131689477;
        public static final int dashboard_logo = 2131689478;
        public static final int diagram = 2131689479;
        public static final int facebook = 2131689480;
        public static final int file = 2131689481;
        public static final int filter = 2131689482;
        public static final int frp = 2131689483;
        public static final int home = 2131689484;
        public static final int ic_launcher = 2131689485;
        public static final int ic_launcher_round = 2131689486;
        public static final int img = 2131689487;
        public static final int location = 2131689488;
        public static final int lock = 2131689489;
        public static final int log_out = 2131689490;
        public static final int login_img = 2131689491;
        public static final int mail = 2131689492;
        public static final int menu = 2131689493;
        public static final int mobile = 2131689494;
        public static final int padlock = 2131689495;
        public static final int qr_code = 2131689496;
        public static final int qr_main = 2131689497;
        public static final int refresh = 2131689498;
        public static final int search = 2131689499;
        public static final int settings = 2131689500;
        public static final int splash_logo = 2131689501;
        public static final int unlocked = 2131689502;
        public static final int user = 2131689503;
        public static final int user_black = 2131689504;
        public static final int user_dashboard = 2131689505;
        public static final int user_edit_details = 2131689506;
        public static final int youtube = 2131689507;

        private mipmap() {
        }
    }

    public static final class string {
        public static final int app_name = 2131886108;
        public static final int base_url = 2131886110;
        public static final int default_web_client_id = 2131886140;
        public static final int firebase_database_url = 2131886150;
        public static final int gcm_defaultSenderId = 2131886151;
        public static final int google_api_key = 2131886152;
        public static final int google_app_id = 2131886153;
        public static final int google_crash_reporting_api_key = 2131886154;
        public static final int google_storage_bucket = 2131886155;
        public static final int offer_base_url = 2131886254;
        public static final int profilepic_base_url = 2131886260;
        public static final int project_id = 2131886261;
        public static final int terms_base_url = 2131886269;
        public static final int help_video_url = 2131886270;

        private string() {
        }
    }

    public static final class style {
        public static final int Theme_VelvoBex = 2131952153;

        private style() {
        }
    }

    public static final class xml {
        public static final int backup_rules = 2132082688;
        public static final int data_extraction_rules = 2132082689;

        private xml() {
        }
    }

    private R() {
    }
}
