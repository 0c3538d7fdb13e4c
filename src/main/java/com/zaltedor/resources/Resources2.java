/*
 * Collects integer identifiers as public static final fields, grouped into static nested holder
 * classes by the kind of item they name: preferences, plurals, string arrays, colors, drawables,
 * view ids, layouts, menus, raw entries and strings, plus a Styleables table that pairs int arrays
 * with index constants. There are no methods; other code reads the fields directly, for example
 * Resources2.Layouts.main. Every int field has a constant initializer, so javac copies its value
 * into each class that references it, and an edit here reaches those callers only after they are
 * recompiled. The int[] fields are not constants; they are built when Styleables is initialized
 * and read through the array reference. Within each group the values rise in declaration order,
 * and the groups occupy separate numeric ranges.
 */
package com.zaltedor.resources;

/**
 * The outer class holds no fields of its own and serves only as a namespace. Each nested class is
 * static, so a constant is reached through two class names with no instance, as in
 * Resources2.Colors.time_text.
 */
public final class Resources2 {
    /**
     * Three consecutive identifiers, 2131755008 to 2131755010, in declaration order. Because these
     * are compile-time constants, a switch over them in calling code compiles to fixed case
     * labels.
     */
    public static final class Preferences {
        public static final int pref_video_file = 2131755008;
        public static final int preferences = 2131755009;
        public static final int preferences1 = 2131755010;
    }
    /**
     * Two identifiers whose values differ by one. The two names differ only in playlist versus
     * queue.
     */
    public static final class Plurals {
        public static final int songs_to_playlist_message = 2131427328;
        public static final int songs_to_queue_message = 2131427329;
    }
    /**
     * Entries ending in _list_entries and _list_values come in adjacent pairs with consecutive
     * values, for example pref_seek_time at 2130771970 and 2130771971. video_file_title_list is
     * the only entry without a partner.
     */
    public static final class StringArrays {
        public static final int pref_log_level_list_entries = 2130771968;
        public static final int pref_log_level_list_values = 2130771969;
        public static final int pref_seek_time_list_entries = 2130771970;
        public static final int pref_seek_time_list_values = 2130771971;
        public static final int pref_vu_meter_size_list_entries = 2130771972;
        public static final int pref_vu_meter_size_list_values = 2130771973;
        public static final int video_file_title_list = 2130771974;
    }
    /**
     * Colors start at 2130968576 and climb by one through checked_color at 2130968581.
     */
    public static final class Colors {
        public static final int a_button_text_color = 2130968576;
        public static final int album_text = 2130968577;
        public static final int artist_text = 2130968578;
        public static final int b_button_text_color = 2130968579;
        public static final int bubble_dark_background = 2130968580;
        public static final int checked_color = 2130968581;
        /**
         * The run breaks here: the value jumps from 2130968581 to 2130968592. An identifier cannot
         * be worked out by adding an offset to another field in this group; read it by name.
         */
        public static final int control_panel_background = 2130968592;
        public static final int notification_action_color_filter = 2130968593;
        public static final int notification_icon_bg_color = 2130968594;
        public static final int notification_material_background_media_default_color = 2130968595;
        public static final int primary_text_default_material_dark = 2130968596;
        public static final int ripple_material_light = 2130968597;
        public static final int secondary_text_default_material_dark = 2130968598;
        public static final int secondary_text_default_material_light = 2130968599;
        public static final int time_background = 2130968600;
        public static final int time_text = 2130968601;
        public static final int transparent = 2130968602;
    }
    /**
     * Drawables start at 2131099648 and rise by one through cd_image at 2131099654.
     */
    public static final class Drawables {
        public static final int btn_default_disabled_focused_holo_dark = 2131099648;
        public static final int btn_default_disabled_holo_dark = 2131099649;
        public static final int btn_default_focused_holo_dark = 2131099650;
        public static final int btn_default_holo_dark = 2131099651;
        public static final int btn_default_normal_holo_dark = 2131099652;
        public static final int btn_default_pressed_holo_dark = 2131099653;
        public static final int cd_image = 2131099654;
        /**
         * Another break in the sequence: 2131099654 is followed by 2131099676. From here on the
         * values again step by one through volume_level_image at 2131099732.
         */
        public static final int control_panel = 2131099676;
        public static final int drag_handle = 2131099677;
        public static final int ic_btn_a = 2131099678;
        public static final int ic_btn_b = 2131099679;
        public static final int ic_launcher = 2131099680;
        public static final int ic_media_ff = 2131099681;
        public static final int ic_media_next = 2131099682;
        public static final int ic_media_pause = 2131099683;
        public static final int ic_media_play = 2131099684;
        public static final int ic_media_previous = 2131099685;
        public static final int ic_media_repeat_off_btn = 2131099686;
        public static final int ic_media_repeat_once_btn = 2131099687;
        public static final int ic_media_rew = 2131099688;
        public static final int ic_menu_equalizer = 2131099689;
        public static final int ic_menu_refresh = 2131099690;
        public static final int ic_mp_repeat_all_btn = 2131099691;
        public static final int ic_mp_repeat_once_btn = 2131099692;
        public static final int ic_mp_sd_card = 2131099693;
        public static final int ic_mp_shuffle_off_btn = 2131099694;
        public static final int ic_mp_shuffle_on_btn = 2131099695;
        public static final int ic_stat_notify_play = 2131099696;
        public static final int ic_tab_albums = 2131099697;
        public static final int ic_tab_artists = 2131099698;
        public static final int ic_tab_playlists = 2131099699;
        public static final int ic_tab_songs = 2131099700;
        public static final int ic_volume_off_small = 2131099701;
        public static final int ic_volume_small = 2131099702;
        public static final int list_title_bg = 2131099703;
        public static final int meter_back_panel = 2131099704;
        public static final int meter_needle = 2131099705;
        public static final int notification_action_background = 2131099706;
        public static final int notification_bg = 2131099707;
        public static final int notification_bg_low = 2131099708;
        public static final int notification_bg_low_normal = 2131099709;
        public static final int notification_bg_low_pressed = 2131099710;
        public static final int notification_bg_normal = 2131099711;
        public static final int notification_bg_normal_pressed = 2131099712;
        public static final int notification_icon_background = 2131099713;
        public static final int notification_template_icon_bg = 2131099714;
        public static final int notification_template_icon_low_bg = 2131099715;
        public static final int notification_tile_bg = 2131099716;
        public static final int notify_panel_notification_icon_bg = 2131099717;
        public static final int playback_indicator_off = 2131099718;
        public static final int playback_indicator_on = 2131099719;
        public static final int pos_a_indicator = 2131099720;
        public static final int pos_b_indicator = 2131099721;
        public static final int scrubber_control = 2131099722;
        public static final int scrubber_control_disabled_holo = 2131099723;
        public static final int scrubber_control_focused_holo = 2131099724;
        public static final int scrubber_control_normal_holo = 2131099725;
        public static final int scrubber_control_pressed_holo = 2131099726;
        public static final int scrubber_primary_holo = 2131099727;
        public static final int scrubber_progress_horizontal_holo_dark = 2131099728;
        public static final int scrubber_secondary_holo = 2131099729;
        public static final int scrubber_track_holo_dark = 2131099730;
        public static final int text_window = 2131099731;
        public static final int volume_level_image = 2131099732;
    }
    /**
     * View identifiers, rising from 2131165184. Every nested class is one flat Java namespace, so
     * a new name that matches an existing field name here will not compile. A name reused in
     * another nested class, such as notification_action_background, is fine.
     */
    public static final class Ids {
        public static final int ButtonGroup1 = 2131165184;
        public static final int ButtonGroup2 = 2131165185;
        public static final int Group1 = 2131165186;
        public static final int Group2 = 2131165187;
        public static final int SeekBarGroup = 2131165188;
        public static final int action0 = 2131165189;
        public static final int action_container = 2131165190;
        public static final int action_divider = 2131165191;
        public static final int action_image = 2131165192;
        public static final int action_text = 2131165193;
        public static final int actions = 2131165194;
        /**
         * The sequence skips two values here (2131165194 to 2131165197). Similar single skips
         * occur before blocking, end_padder, info, line1, normal and
         * status_bar_latest_event_content, so position in the list does not give the value.
         */
        public static final int album_image = 2131165197;
        public static final int album_menu_item_add_to_playlist = 2131165198;
        public static final int album_menu_item_add_to_queue = 2131165199;
        public static final int album_name = 2131165200;
        public static final int artist_menu_item_add_to_playlist = 2131165201;
        public static final int artist_menu_item_add_to_queue = 2131165202;
        public static final int artist_name = 2131165203;
        public static final int async = 2131165204;
        public static final int blocking = 2131165206;
        public static final int cancel_action = 2131165207;
        public static final int chronometer = 2131165208;
        public static final int clickRemove = 2131165209;
        public static final int end_padder = 2131165211;
        public static final int ffwd = 2131165212;
        public static final int flingRemove = 2131165213;
        public static final int forever = 2131165214;
        public static final int fragment_base = 2131165215;
        public static final int fragment_base2 = 2131165216;
        public static final int h_scroll_view = 2131165217;
        public static final int header_title = 2131165218;
        public static final int icon = 2131165219;
        public static final int icon_group = 2131165220;
        public static final int info = 2131165222;
        public static final int italic = 2131165223;
        public static final int layout_group1 = 2131165224;
        public static final int layout_group1_1 = 2131165225;
        public static final int layout_group1_2 = 2131165226;
        public static final int layout_group2 = 2131165227;
        public static final int layout_group3 = 2131165228;
        /**
         * level_meter_L and level_meter_R are consecutive. Code that walks the two channels could
         * compute one from the other, but reading each field by name does not depend on that.
         */
        public static final int level_meter_L = 2131165229;
        public static final int level_meter_R = 2131165230;
        public static final int line1 = 2131165232;
        public static final int line3 = 2131165233;
        public static final int list_album_image = 2131165234;
        public static final int list_album_name = 2131165235;
        public static final int list_artist_image = 2131165236;
        public static final int list_artist_name = 2131165237;
        public static final int list_container = 2131165238;
        public static final int list_empty_text_view = 2131165239;
        public static final int list_excluded_file_path_name = 2131165240;
        public static final int list_excluded_file_title = 2131165241;
        public static final int list_music_image = 2131165242;
        public static final int list_music_name = 2131165243;
        public static final int list_playlist_image = 2131165244;
        public static final int list_playlist_name = 2131165245;
        public static final int list_total_duration = 2131165246;
        public static final int main_controller_root = 2131165247;
        public static final int main_root = 2131165248;
        public static final int media_actions = 2131165249;
        public static final int media_title = 2131165250;
        public static final int mediacontroller_progress = 2131165251;
        public static final int menu_item_details = 2131165252;
        public static final int music_menu_item_add_to_playlist = 2131165253;
        public static final int music_menu_item_add_to_queue = 2131165254;
        public static final int music_menu_item_exclude = 2131165255;
        public static final int music_menu_item_remove_from_playlist = 2131165256;
        public static final int music_menu_item_share = 2131165257;
        public static final int next = 2131165258;
        public static final int normal = 2131165260;
        public static final int notification_background = 2131165261;
        public static final int notification_main_column = 2131165262;
        public static final int notification_main_column_container = 2131165263;
        public static final int onDown = 2131165264;
        public static final int onLongPress = 2131165265;
        public static final int onMove = 2131165266;
        public static final int options_menu_equalizer = 2131165267;
        public static final int pager = 2131165268;
        public static final int pause = 2131165269;
        public static final int player_root = 2131165270;
        public static final int playlist_menu_item_add_to_queue = 2131165271;
        public static final int playlist_menu_item_delete_playlist = 2131165272;
        public static final int playlist_menu_item_rename_playlist = 2131165273;
        public static final int playlist_name_edit = 2131165274;
        public static final int prev = 2131165275;
        public static final int progress_container = 2131165276;
        public static final int progress_indicator = 2131165277;
        public static final int repeat = 2131165278;
        public static final int rew = 2131165279;
        public static final int right_icon = 2131165280;
        public static final int right_side = 2131165281;
        public static final int sd_icon = 2131165282;
        public static final int sd_message = 2131165283;
        public static final int set_a = 2131165284;
        public static final int set_b = 2131165285;
        public static final int shuffle = 2131165286;
        public static final int space1 = 2131165287;
        public static final int status_bar_latest_event_content = 2131165289;
        public static final int text = 2131165290;
        public static final int text2 = 2131165291;
        public static final int time = 2131165292;
        public static final int time_current = 2131165293;
        public static final int title = 2131165294;
        public static final int vol_controller_root = 2131165295;
        public static final int volume_image = 2131165296;
        public static final int volume_seekbar = 2131165297;
    }
    /**
     * The only fully contiguous group: 28 layouts from 2131296256 to 2131296283 with no gaps. Even
     * so, the value of a layout follows from its place in declaration order only while nothing is
     * inserted or removed.
     */
    public static final class Layouts {
        public static final int album_list_item = 2131296256;
        public static final int artist_list_item = 2131296257;
        public static final int drag_sort_listview = 2131296258;
        public static final int excluded_file_list_item = 2131296259;
        public static final int fragment_tabs_pager = 2131296260;
        public static final int main = 2131296261;
        public static final int media_controller = 2131296262;
        public static final int music_list_item = 2131296263;
        public static final int notification_action = 2131296264;
        public static final int notification_action_tombstone = 2131296265;
        public static final int notification_media_action = 2131296266;
        public static final int notification_media_cancel_action = 2131296267;
        public static final int notification_template_big_media = 2131296268;
        public static final int notification_template_big_media_custom = 2131296269;
        public static final int notification_template_big_media_narrow = 2131296270;
        public static final int notification_template_big_media_narrow_custom = 2131296271;
        public static final int notification_template_custom_big = 2131296272;
        public static final int notification_template_icon_group = 2131296273;
        public static final int notification_template_lines_media = 2131296274;
        public static final int notification_template_media = 2131296275;
        public static final int notification_template_media_custom = 2131296276;
        public static final int notification_template_part_chronometer = 2131296277;
        public static final int notification_template_part_time = 2131296278;
        public static final int player_common_controller = 2131296279;
        public static final int player_main_panel = 2131296280;
        public static final int playlist_list_item = 2131296281;
        public static final int playlist_text_entry = 2131296282;
        public static final int sd_error = 2131296283;
    }
    /**
     * Four floating menus, one for each list kind that also has a list-item layout in Layouts
     * (album, artist, music, playlist). The item ids these menus share names with, such as
     * album_menu_item_add_to_queue, are defined in Ids, not here.
     */
    public static final class Menus {
        public static final int album_list_floating_menu = 2131361792;
        public static final int artist_list_floating_menu = 2131361793;
        public static final int music_list_floating_menu = 2131361794;
        public static final int playlist_list_floating_menu = 2131361795;
    }
    /**
     * Raw resource identifiers, split by suffix into armeabi_v7a and x86 variants. Code that
     * reads them must select the variant that matches the running ABI.
     */
    public static final class Raws {
        /**
         * Each of l1, l2 and l3 has an armeabi_v7a field and an x86 field, and in all three pairs
         * shown the x86 value is the armeabi_v7a value plus one. That is only how these constants
         * are numbered; the language does not enforce it, so selection code should name the field
         * rather than add one.
         */
        public static final int l1_armeabi_v7a = 2131492864;
        public static final int l1_x86 = 2131492865;
        public static final int l2_armeabi_v7a = 2131492866;
        public static final int l2_x86 = 2131492867;
        public static final int l3_armeabi_v7a = 2131492868;
        public static final int l3_x86 = 2131492869;
    }
    /**
     * String identifiers start at 2131558401, not at a round base. Gaps recur throughout, for
     * example 2131558401 to 2131558406 and cancel_msg at 2131558417 to cpu_not_supported_msg at
     * 2131558436.
     */
    public static final class Strings {
        public static final int activity_settings_title = 2131558401;
        public static final int add_to_playlist_menu_item = 2131558406;
        public static final int add_to_queue_menu_item = 2131558407;
        public static final int advanced_settings_title = 2131558408;
        public static final int album_image_weight_vu_l = 2131558409;
        public static final int album_image_weight_vu_m = 2131558410;
        public static final int album_image_weight_vu_s = 2131558411;
        public static final int albums_tab_indicator = 2131558412;
        public static final int all_music_tab_indicator = 2131558413;
        public static final int app_name = 2131558414;
        public static final int artists_tab_indicator = 2131558415;
        public static final int cancel_msg = 2131558417;
        public static final int cpu_not_supported_msg = 2131558436;
        public static final int default_playlist_name = 2131558444;
        public static final int delete_menu_item = 2131558445;
        public static final int delete_playlist_dialog_title = 2131558446;
        public static final int details_hms = 2131558451;
        public static final int details_ms = 2131558452;
        /**
         * Names ending in _key, _summary and _title come in groups with consecutive values:
         * dual_pane_mode uses 2131558453, 2131558454 and 2131558455. The same pattern holds for
         * enable_equalizer_app, enable_software_src and include_video_files, while the pref_*
         * pairs have only _key and _title.
         */
        public static final int dual_pane_mode_key = 2131558453;
        public static final int dual_pane_mode_summary = 2131558454;
        public static final int dual_pane_mode_title = 2131558455;
        public static final int enable_equalizer_app_key = 2131558456;
        public static final int enable_equalizer_app_summary = 2131558457;
        public static final int enable_equalizer_app_title = 2131558458;
        public static final int enable_software_src_key = 2131558459;
        public static final int enable_software_src_summary = 2131558460;
        public static final int enable_software_src_title = 2131558461;
        public static final int error_dialog_title = 2131558462;
        public static final int exclude_file_dialog_msg = 2131558463;
        public static final int exclude_file_dialog_title = 2131558464;
        public static final int exclude_menu_item = 2131558465;
        public static final int excluded_file_list_summary = 2131558466;
        public static final int excluded_file_list_title = 2131558467;
        public static final int force_close_msg = 2131558468;
        public static final int general_settings_title = 2131558469;
        public static final int include_video_files_key = 2131558471;
        public static final int include_video_files_summary = 2131558472;
        public static final int include_video_files_title = 2131558473;
        public static final int menu_equalizer = 2131558474;
        public static final int menu_refresh = 2131558475;
        public static final int menu_settings = 2131558476;
        public static final int music_empty_message = 2131558477;
        public static final int new_playlist_msg = 2131558480;
        public static final int new_playlist_text_entry_title = 2131558481;
        public static final int no_excluded_files_message = 2131558482;
        public static final int ok_msg = 2131558483;
        public static final int pkg_name = 2131558484;
        public static final int playback_channel_name = 2131558485;
        public static final int playback_failed = 2131558486;
        public static final int playlist_already_exists_message = 2131558487;
        public static final int playlist_empty_message = 2131558488;
        public static final int playlists_tab_indicator = 2131558489;
        public static final int pref_decoder_log_key = 2131558490;
        public static final int pref_decoder_log_title = 2131558491;
        public static final int pref_jni_log_key = 2131558492;
        public static final int pref_jni_log_title = 2131558493;
        /**
         * pref_seek_time_key and pref_vu_meter_size_key share their prefixes with the matching
         * StringArrays pairs. The link is by name only; nothing in this class ties the values
         * together.
         */
        public static final int pref_seek_time_key = 2131558494;
        public static final int pref_seek_time_title = 2131558495;
        public static final int pref_vu_meter_size_key = 2131558496;
        public static final int pref_vu_meter_size_title = 2131558497;
        public static final int remove_from_playlist_menu_item = 2131558498;
        public static final int removed_from_playlist_message = 2131558499;
        public static final int rename_menu_item = 2131558500;
        public static final int rename_playlist_dialog_title = 2131558501;
        public static final int sdcard_missing_message = 2131558502;
        public static final int share_chooser_title = 2131558503;
        public static final int share_menu_item = 2131558504;
        public static final int show_details_dialog_msg = 2131558505;
        public static final int show_details_menu_item = 2131558506;
        public static final int status_bar_notification_info_overflow = 2131558507;
        public static final int stop_msg = 2131558508;
        public static final int unknown_artist = 2131558511;
        public static final int video_file_key_prefix = 2131558512;
        public static final int vol_bar_weight = 2131558513;
    }

    /**
     * Each widget has one int[] and a set of index constants named Widget_attribute. The value of
     * each index constant is a position in that array, not an identifier:
     * CustomSeekBar_posBindicatorOffset is 3, so it selects CustomSeekBar[3], which is 2130837535.
     * The indices must stay in step with the array order. Inserting an element in the middle of an
     * array shifts every later position, and each affected index constant has to move with it.
     */
    public static final class Styleables {
        /**
         * Indices 0 to 3 are ordered by attribute name, posA before posB and Drawable before
         * Offset within each.
         */
        public static final int CustomSeekBar_posAindicatorDrawable = 0;
        public static final int CustomSeekBar_posAindicatorOffset = 1;
        public static final int CustomSeekBar_posBindicatorDrawable = 2;
        public static final int CustomSeekBar_posBindicatorOffset = 3;
        /**
         * Four elements, matching the four index constants above. Here the array values happen to
         * be consecutive, 2130837532 to 2130837535, so CustomSeekBar_posAindicatorDrawable (0)
         * maps to 2130837532.
         */
        public static final int[] CustomSeekBar = {2130837532, 2130837533,
                2130837534, 2130837535};
        /**
         * Eighteen index constants, 0 to 17, in alphabetical order of attribute name, from
         * click_remove_id to use_default_controller. The array below has exactly eighteen
         * elements, so the highest index, 17, is valid and 18 would throw
         * ArrayIndexOutOfBoundsException.
         */
        public static final int DragSortListView_click_remove_id = 0;
        public static final int DragSortListView_collapsed_height = 1;
        public static final int DragSortListView_drag_enabled = 2;
        public static final int DragSortListView_drag_handle_id = 3;
        public static final int DragSortListView_drag_scroll_start = 4;
        public static final int DragSortListView_drag_start_mode = 5;
        public static final int DragSortListView_drop_animation_duration = 6;
        public static final int DragSortListView_fling_handle_id = 7;
        public static final int DragSortListView_float_alpha = 8;
        public static final int DragSortListView_float_background_color = 9;
        public static final int DragSortListView_max_drag_scroll_speed = 10;
        public static final int DragSortListView_remove_animation_duration = 11;
        public static final int DragSortListView_remove_enabled = 12;
        public static final int DragSortListView_remove_mode = 13;
        public static final int DragSortListView_slide_shuffle_speed = 14;
        public static final int DragSortListView_sort_enabled = 15;
        public static final int DragSortListView_track_drag_sort = 16;
        public static final int DragSortListView_use_default_controller = 17;
        /**
         * The values rise but are not contiguous, so index and value are not related by
         * arithmetic. DragSortListView_float_alpha (8) selects 2130837518, while
         * DragSortListView_max_drag_scroll_speed (10) selects 2130837531, a jump of thirteen for
         * two positions. No value in this array appears in any other Styleables array;
         * CustomSeekBar's 2130837532 to 2130837535 fall in the gap between positions 10 and 11.
         */
        public static final int[] DragSortListView = {2130837509, 2130837510,
                2130837512, 2130837513, 2130837514, 2130837515, 2130837516,
                2130837517, 2130837518, 2130837519, 2130837531, 2130837536,
                2130837537, 2130837538, 2130837540, 2130837541, 2130837542,
                2130837543};
        /**
         * Six index constants, 0 to 5, again in alphabetical order.
         */
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        /**
         * These six values are consecutive, 2130837521 to 2130837526, so
         * FontFamily_fontProviderQuery (5) selects 2130837526.
         */
        public static final int[] FontFamily = {2130837521, 2130837522,
                2130837523, 2130837524, 2130837525, 2130837526};
        /**
         * Three indices for the per-font entries. Array position 0, font, holds 2130837520, one
         * below the start of FontFamily's range, while fontStyle and fontWeight hold 2130837527
         * and 2130837528, just above it. The two font arrays therefore interleave in value without
         * sharing any element.
         */
        public static final int FontFamilyFont_font = 0;
        public static final int FontFamilyFont_fontStyle = 1;
        public static final int FontFamilyFont_fontWeight = 2;
        /**
         * FontFamilyFont_fontWeight (2) selects 2130837528, the last element; the array's length
         * of three bounds the valid indices to 0, 1 and 2.
         */
        public static final int[] FontFamilyFont = {2130837520, 2130837527,
                2130837528};
    }
}
