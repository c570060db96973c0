package prueba.teoricacr;

public final class R {
    private R() {
    }

    public static final class color {
        
        public static int bg_card = 2131099681;
        
        public static int bg_card_selected = 2131099682;
        
        public static int bg_dark = 2131099683;
        
        public static int bg_darker = 2131099684;
        
        public static int bg_navbar = 2131099685;
        
        public static int bottom_nav_selector = 2131099686;
        
        public static int category_active_bg = 2131099701;
        
        public static int category_inactive_bg = 2131099702;
        
        public static int channel_normal_bg = 2131099703;
        
        public static int channel_selected_bg = 2131099704;
        
        public static int divider = 2131099758;
        
        public static int fav_active = 2131099769;
        
        public static int fav_inactive = 2131099770;
        
        public static int ic_launcher_background = 2131099775;
        
        public static int live_red = 2131099829;
        
        public static int player_bg = 2131100484;
        
        public static int red_30 = 2131100493;
        
        public static int red_dark = 2131100494;
        
        public static int red_light = 2131100495;
        
        public static int red_primary = 2131100496;
        
        public static int text_muted = 2131100509;
        
        public static int text_primary = 2131100510;
        
        public static int text_secondary = 2131100511;
        
        public static int transparent = 2131100514;
        
        public static int white = 2131100515;

        private color() {
        }
    }

    public static final class dimen {
        
        public static int bottom_nav_height = 2131165266;
        
        public static int card_radius = 2131165267;
        
        public static int category_bar_height = 2131165271;
        
        public static int channel_item_height = 2131165272;
        
        public static int channel_list_width = 2131165273;
        
        public static int channel_logo_size = 2131165274;
        
        public static int nav_button_radius = 2131166236;
        
        public static int navbar_height = 2131166237;

        private dimen() {
        }
    }

    public static final class drawable {
        
        public static int btn_cancel_next_bg = 2131230842;
        
        public static int btn_ghost_bg = 2131230847;
        
        public static int btn_red_bg = 2131230852;
        
        public static int btn_watch_now_bg = 2131230853;
        
        public static int category_button_bg = 2131230854;
        
        public static int channel_item_bg = 2131230855;
        
        public static int chip_active_bg = 2131230856;
        
        public static int chip_inactive_bg = 2131230857;
        
        public static int countdown_circle_bg = 2131230877;
        
        public static int ep_number_bg = 2131230883;
        
        public static int fav_button_bg = 2131230963;
        
        public static int gradient_player_bottom = 2131230966;
        
        public static int gradient_player_top = 2131230967;
        
        public static int ic_android = 2131230968;
        
        public static int ic_arrow_back = 2131230969;
        
        public static int ic_close = 2131230979;
        
        public static int ic_favorite_filled = 2131230980;
        
        public static int ic_favorite_outline = 2131230981;
        
        public static int ic_forward = 2131230982;
        
        public static int ic_forward_10 = 2131230983;
        
        public static int ic_fullscreen = 2131230984;
        
        public static int ic_fullscreen_exit = 2131230985;
        
        public static int ic_launcher_background = 2131230987;
        
        public static int ic_launcher_foreground = 2131230988;
        
        public static int ic_lock = 2131230989;
        
        public static int ic_lock_open = 2131230990;
        
        public static int ic_logo = 2131230991;
        
        public static int ic_nav_agenda = 2131230999;
        
        public static int ic_nav_channels = 2131231000;
        
        public static int ic_nav_close = 2131231001;
        
        public static int ic_nav_more = 2131231002;
        
        public static int ic_nav_movies = 2131231003;
        
        public static int ic_nav_search = 2131231004;
        
        public static int ic_nav_series = 2131231005;
        
        public static int ic_nav_settings = 2131231006;
        
        public static int ic_nav_share = 2131231007;
        
        public static int ic_pause = 2131231008;
        
        public static int ic_phone = 2131231009;
        
        public static int ic_play = 2131231010;
        
        public static int ic_replay_10 = 2131231011;
        
        public static int ic_rewind = 2131231012;
        
        public static int ic_skip_next = 2131231014;
        
        public static int ic_skip_prev = 2131231015;
        
        public static int ic_tv = 2131231016;
        
        public static int ic_volume_off = 2131231017;
        
        public static int ic_volume_on = 2131231018;
        
        public static int info_btn_bg = 2131231019;
        
        public static int movie_focus_border = 2131231091;
        
        public static int movie_placeholder = 2131231092;
        
        public static int nav_button_bg = 2131231130;
        
        public static int next_episode_card = 2131231132;
        
        public static int option2_btn_bg = 2131231146;
        
        public static int overlay_btn_bg = 2131231147;
        
        public static int player_btn_bg = 2131231148;
        
        public static int player_btn_bg_accent = 2131231149;
        
        public static int rounded_card_bg = 2131231150;
        
        public static int search_bg = 2131231151;

        private drawable() {
        }
    }

    public static final class id {
        
        public static int bottomNavBar = 2131427442;
        
        public static int btnActivateCode = 2131427457;
        
        public static int btnBack = 2131427458;
        
        public static int btnBuyCode = 2131427459;
        
        public static int btnCanalesText = 2131427460;
        
        public static int btnCancelNext = 2131427461;
        
        public static int btnClearCache = 2131427462;
        
        public static int btnClose = 2131427463;
        
        public static int btnFavoritosText = 2131427464;
        
        public static int btnForward = 2131427465;
        
        public static int btnFullscreen = 2131427466;
        
        public static int btnLanguage = 2131427467;
        
        public static int btnManageApis = 2131427468;
        
        public static int btnMute = 2131427469;
        
        public static int btnOption2 = 2131427470;
        
        public static int btnPlayPause = 2131427471;
        
        public static int btnQuality = 2131427472;
        
        public static int btnRefresh = 2131427473;
        
        public static int btnRetry = 2131427474;
        
        public static int btnRewind = 2131427475;
        
        public static int btnSpeed = 2131427476;
        
        public static int btnWatchNow = 2131427477;
        
        public static int cardPremium = 2131427485;
        
        public static int categoryContainer = 2131427487;
        
        public static int categoryScrollView = 2131427488;
        
        public static int channelInfoBar = 2131427497;
        
        public static int channelItemRoot = 2131427498;
        
        public static int containerMore = 2131427514;
        
        public static int controlsBottom = 2131427525;
        
        public static int controlsOverlay = 2131427526;
        
        public static int dividerSubmenu = 2131427574;
        
        public static int errorLayout = 2131427599;
        
        public static int etPromoCode = 2131427601;
        
        public static int etSearch = 2131427602;
        
        public static int exo_fullscreen = 2131427622;
        
        public static int filterContainer = 2131427663;
        
        public static int focusOverlay = 2131427675;
        
        public static int fragmentContainer = 2131427678;
        
        public static int fsChannelName = 2131427681;
        
        public static int fsExitFullscreen = 2131427682;
        
        public static int fsFavorite = 2131427683;
        
        public static int fsLiveBar = 2131427684;
        
        public static int fsLock = 2131427685;
        
        public static int fsMute = 2131427686;
        
        public static int fsNext = 2131427687;
        
        public static int fsOverlay = 2131427688;
        
        public static int fsOverlayLogo = 2131427689;
        
        public static int fsPlayPause = 2131427690;
        
        public static int fsPrev = 2131427691;
        
        public static int fullscreenPlayerView = 2131427692;
        
        public static int headerAgenda = 2131427729;
        
        public static int headerLayout = 2131427730;
        
        public static int ivCategoryIcon = 2131427760;
        
        public static int ivChannelLogo = 2131427761;
        
        public static int ivCloseSearch = 2131427762;
        
        public static int ivCurrentChannelLogo = 2131427763;
        
        public static int ivDetailPoster = 2131427764;
        
        public static int ivDetailPosterBg = 2131427765;
        
        public static int ivFavorite = 2131427766;
        
        public static int ivFavoriteInfoBar = 2131427767;
        
        public static int ivFullScreen = 2131427768;
        
        public static int ivLockScreen = 2131427769;
        
        public static int ivLogo = 2131427770;
        
        public static int ivMoviePoster = 2131427771;
        
        public static int ivMute = 2131427772;
        
        public static int ivNextChannel = 2131427773;
        
        public static int ivOverlayLogo = 2131427774;
        
        public static int ivPlayPause = 2131427775;
        
        public static int ivPrevChannel = 2131427776;
        
        public static int ivSearch = 2131427777;
        
        public static int ivSeriesPoster = 2131427778;
        
        public static int ivShare = 2131427779;
        
        public static int layoutCodeInput = 2131427785;
        
        public static int layoutPortrait = 2131427786;
        
        public static int liveBar = 2131427828;
        
        public static int loadingOverlay = 2131427829;
        
        public static int menuAgenda = 2131427873;
        
        public static int menuChannels = 2131427874;
        
        public static int menuMore = 2131427875;
        
        public static int menuMovies = 2131427876;
        
        public static int menuSeries = 2131427877;
        
        public static int navAgenda = 2131427913;
        
        public static int navChannels = 2131427914;
        
        public static int navMore = 2131427915;
        
        public static int navMovies = 2131427916;
        
        public static int navSeries = 2131427917;
        
        public static int navSettings = 2131427918;
        
        public static int nextEpisodeCard = 2131427930;
        
        public static int noStreamLayout = 2131427933;
        
        public static int pbCountdown = 2131427974;
        
        public static int pbPlayerLoading = 2131427975;
        
        public static int playerOverlay = 2131427984;
        
        public static int playerSection = 2131427985;
        
        public static int playerView = 2131427986;
        
        public static int progressBuffering = 2131427992;
        
        public static int progressDetail = 2131427993;
        
        public static int progressMore = 2131427994;
        
        public static int progressMovies = 2131427995;
        
        public static int progressSeries = 2131427996;
        
        public static int rootLayout = 2131428008;
        
        public static int rowAutoplay = 2131428010;
        
        public static int rowDataSaver = 2131428011;
        
        public static int rowNotif = 2131428012;
        
        public static int rvAgenda = 2131428017;
        
        public static int rvChannels = 2131428018;
        
        public static int rvEpisodes = 2131428019;
        
        public static int rvMovies = 2131428020;
        
        public static int rvSeasons = 2131428021;
        
        public static int rvSeries = 2131428022;
        
        public static int searchBarContainer = 2131428034;
        
        public static int seasonsContainer = 2131428046;
        
        public static int submenuContainer = 2131428090;
        
        public static int switchAutoplay = 2131428095;
        
        public static int switchDataSaver = 2131428096;
        
        public static int switchNotif = 2131428097;
        
        public static int timeBar = 2131428131;
        
        public static int topNavBar = 2131428140;
        
        public static int tvAgendaTitle = 2131428154;
        
        public static int tvChannelName = 2131428155;
        
        public static int tvChannelNumber = 2131428156;
        
        public static int tvChannelSubtitle = 2131428157;
        
        public static int tvCount = 2131428158;
        
        public static int tvCountdown = 2131428159;
        
        public static int tvCurrentChannelName = 2131428160;
        
        public static int tvDate = 2131428161;
        
        public static int tvDetailEmpty = 2131428162;
        
        public static int tvDuration = 2131428163;
        
        public static int tvEmpty = 2131428164;
        
        public static int tvEmptyMore = 2131428165;
        
        public static int tvEpisodeNumber = 2131428166;
        
        public static int tvEpisodeSub = 2131428167;
        
        public static int tvEpisodeTitle = 2131428168;
        
        public static int tvError = 2131428169;
        
        public static int tvEventDate = 2131428170;
        
        public static int tvEventName = 2131428171;
        
        public static int tvEventSubtitle = 2131428172;
        
        public static int tvEventTime = 2131428173;
        
        public static int tvLanguage = 2131428174;
        
        public static int tvLiveIndicator = 2131428175;
        
        public static int tvLoading = 2131428176;
        
        public static int tvMoreDesc = 2131428177;
        
        public static int tvMoreIcon = 2131428178;
        
        public static int tvMoreName = 2131428179;
        
        public static int tvMovieTitle = 2131428180;
        
        public static int tvMovieYear = 2131428181;
        
        public static int tvNextEpisodeTitle = 2131428182;
        
        public static int tvOption2Hint = 2131428183;
        
        public static int tvOverlayChannelName = 2131428184;
        
        public static int tvPosition = 2131428185;
        
        public static int tvPremiumBadge = 2131428186;
        
        public static int tvPremiumStatus = 2131428187;
        
        public static int tvQuality = 2131428188;
        
        public static int tvSeasonLabel = 2131428189;
        
        public static int tvSeparator = 2131428190;
        
        public static int tvSeriesDesc = 2131428191;
        
        public static int tvSeriesDetailTitle = 2131428192;
        
        public static int tvSeriesGenre = 2131428193;
        
        public static int tvSeriesTitle = 2131428194;
        
        public static int tvSeriesYear = 2131428195;
        
        public static int tvSeriesYear2 = 2131428196;
        
        public static int tvTime = 2131428197;
        
        public static int tvTitle = 2131428198;

        private id() {
        }
    }

    public static final class layout {
        
        public static int activity_fullscreen_player = 2131623964;
        
        public static int activity_main = 2131623965;
        
        public static int activity_player = 2131623966;
        
        public static int activity_series_detail = 2131623967;
        
        public static int custom_player_controls = 2131623969;
        
        public static int fragment_agenda = 2131623995;
        
        public static int fragment_channels = 2131623996;
        
        public static int fragment_more = 2131623997;
        
        public static int fragment_movies = 2131623998;
        
        public static int fragment_series = 2131623999;
        
        public static int fragment_settings = 2131624000;
        
        public static int item_agenda = 2131624003;
        
        public static int item_channel = 2131624004;
        
        public static int item_episode = 2131624005;
        
        public static int item_more_card = 2131624006;
        
        public static int item_movie = 2131624007;
        
        public static int item_season_tab = 2131624008;
        
        public static int item_series = 2131624009;
        
        public static int next_episode_card = 2131624120;

        private layout() {
        }
    }

    public static final class menu {
        
        public static int bottom_nav_menu = 2131755008;

        private menu() {
        }
    }

    public static final class mipmap {
        
        public static int ic_launcher = 2131820544;
        
        public static int ic_launcher_foreground = 2131820545;
        
        public static int ic_launcher_round = 2131820546;

        private mipmap() {
        }
    }

    public static final class string {
        
        public static int add_api = 2132017179;
        
        public static int add_favorite = 2132017180;
        
        public static int api_url = 2132017182;
        
        public static int app_name = 2132017183;
        
        public static int cancel = 2132017198;
        
        public static int cat_247 = 2132017199;
        
        public static int cat_cinema247 = 2132017200;
        
        public static int cat_datasaver = 2132017201;
        
        public static int cat_entertainment = 2132017202;
        
        public static int cat_hd = 2132017203;
        
        public static int cat_national = 2132017204;
        
        public static int cat_popular = 2132017205;
        
        public static int cat_sports = 2132017206;
        
        public static int delete = 2132017229;
        
        public static int episode = 2132017230;
        
        public static int favorites = 2132017290;
        
        public static int full_screen = 2132017292;
        
        public static int gcm_defaultSenderId = 2132017293;
        
        public static int google_api_key = 2132017294;
        
        public static int google_app_id = 2132017295;
        
        public static int google_crash_reporting_api_key = 2132017296;
        
        public static int google_storage_bucket = 2132017297;
        
        public static int live = 2132017339;
        
        public static int loading = 2132017340;
        
        public static int manage_apis = 2132017357;
        
        public static int nav_agenda = 2132017442;
        
        public static int nav_channels = 2132017443;
        
        public static int nav_movies = 2132017444;
        
        public static int nav_series = 2132017445;
        
        public static int nav_settings = 2132017446;
        
        public static int no_api = 2132017447;
        
        public static int no_content = 2132017448;
        
        public static int project_id = 2132017455;
        
        public static int remove_favorite = 2132017456;
        
        public static int save = 2132017457;
        
        public static int search_hint = 2132017458;
        
        public static int season = 2132017463;
        
        public static int section_channels = 2132017464;
        
        public static int section_movies = 2132017465;
        
        public static int section_series = 2132017466;
        
        public static int settings_about = 2132017467;
        
        public static int settings_autoplay = 2132017468;
        
        public static int settings_cache = 2132017469;
        
        public static int settings_datasaver = 2132017470;
        
        public static int settings_language = 2132017471;
        
        public static int settings_quality = 2132017472;
        
        public static int version = 2132017476;

        private string() {
        }
    }

    public static final class style {
        
        public static int Theme_TotalTV = 2132083385;
        
        public static int Theme_TotalTV_FullScreen = 2132083386;

        private style() {
        }
    }

    public static final class xml {
        
        public static int backup_rules = 2132279296;
        
        public static int data_extraction_rules = 2132279297;
        
        public static int file_paths = 2132279298;

        private xml() {
        }
    }
}
