package com.dalrifen.xiangjia;

/**
 * Each constant is an Android resource id for one layout, packed as 0xPPTTEEEE: package byte, type
 * byte, then a 16-bit entry index. For example, 2130903040 is 0x7F030000, which is package 0x7F,
 * type 0x03 and entry 0. Every value in this class shares the 0x7F03 prefix, so layouts differ
 * only in the low 16 bits.
 */
public final class R$layout {
    /**
     * These are compile-time constants, so Java copies the numbers into every class that reads
     * them. Changing a value here without recompiling those classes leaves them using the old id.
     */
    public static final int abc_action_bar_title_item = 2130903040;
    public static final int abc_action_bar_up_container = 2130903041;
    public static final int abc_action_bar_view_list_nav_layout = 2130903042;
    public static final int abc_action_menu_item_layout = 2130903043;
    public static final int abc_action_menu_layout = 2130903044;
    public static final int abc_action_mode_bar = 2130903045;
    public static final int abc_action_mode_close_item_material = 2130903046;
    public static final int abc_activity_chooser_view = 2130903047;
    public static final int abc_activity_chooser_view_include = 2130903048;
    public static final int abc_activity_chooser_view_list_item = 2130903049;
    public static final int abc_expanded_menu_layout = 2130903050;
    public static final int abc_list_menu_item_checkbox = 2130903051;
    public static final int abc_list_menu_item_icon = 2130903052;
    public static final int abc_list_menu_item_layout = 2130903053;
    public static final int abc_list_menu_item_radio = 2130903054;
    public static final int abc_popup_menu_item_layout = 2130903055;
    public static final int abc_screen_content_include = 2130903056;
    public static final int abc_screen_simple = 2130903057;
    public static final int abc_screen_simple_overlay_action_mode = 2130903058;
    public static final int abc_screen_toolbar = 2130903059;
    public static final int abc_search_dropdown_item_icons_2line = 2130903060;
    public static final int abc_search_view = 2130903061;
    public static final int abc_simple_dropdown_hint = 2130903062;
    public static final int ablum_list_item = 2130903063;
    public static final int action_bar_text = 2130903064;
    public static final int activity_about = 2130903065;
    public static final int activity_accountinfo = 2130903066;
    public static final int activity_add_member = 2130903067;
    public static final int activity_add_to_album = 2130903068;
    public static final int activity_album_edit = 2130903069;
    public static final int activity_album_list = 2130903070;
    public static final int activity_album_setting = 2130903071;
    public static final int activity_album_setting_new = 2130903072;
    public static final int activity_delete_album = 2130903073;
    public static final int activity_feedback = 2130903074;
    public static final int activity_invite_friend = 2130903075;
    public static final int activity_photo_manager = 2130903076;
    public static final int activity_photoview_layout = 2130903077;
    public static final int activity_popwindow = 2130903078;
    public static final int activity_selected_album_cover = 2130903079;
    public static final int activity_share_album = 2130903080;
    public static final int activity_take_photo_setting = 2130903081;
    public static final int activity_upload = 2130903082;
    public static final int activity_user = 2130903083;
    public static final int activity_wechat_login = 2130903084;
    public static final int activity_welcome = 2130903085;
    public static final int activity_yb_feekback = 2130903086;
    public static final int albumlist_item_member_layout = 2130903087;
    public static final int avata_item = 2130903088;
    public static final int confirm_login_layout = 2130903089;
    public static final int creat_album_activity = 2130903090;
    public static final int custom_action_bar = 2130903091;
    public static final int customdialog = 2130903092;
    public static final int details = 2130903093;
    public static final int details_list = 2130903094;
    public static final int dialog_button = 2130903095;
    public static final int dialog_invite_friends = 2130903096;
    public static final int dialog_loading = 2130903097;
    public static final int dialog_tip_layout = 2130903098;
    public static final int download_notify_bar = 2130903099;
    public static final int favor_mamber = 2130903100;
    public static final int fragment_add_member = 2130903101;
    public static final int fragment_album_edit = 2130903102;
    public static final int fragment_album_list = 2130903103;
    public static final int fragment_album_setting = 2130903104;
    public static final int fragment_feedback = 2130903105;
    public static final int fragment_login = 2130903106;
    public static final int fragment_main = 2130903107;
    public static final int fragment_photo_manager = 2130903108;
    public static final int fragment_photoview = 2130903109;
    public static final int fragment_photoview_item = 2130903110;
    public static final int fragment_share_album = 2130903111;
    public static final int fragment_web_feedback = 2130903112;
    public static final int fragment_welcome = 2130903113;
    public static final int gallery_refresh_layout = 2130903114;
    public static final int list_item_add_member = 2130903115;
    public static final int list_item_album = 2130903116;
    public static final int list_item_album_dinamic_message = 2130903117;
    public static final int list_item_album_footer = 2130903118;
    public static final int list_item_album_header = 2130903119;
    public static final int list_item_album_included_members = 2130903120;
    public static final int list_item_album_member = 2130903121;
    public static final int list_item_album_setting_footer = 2130903122;
    public static final int list_item_album_setting_member = 2130903123;
    public static final int list_item_album_setting_title = 2130903124;
    public static final int loading_bar = 2130903125;
    public static final int main = 2130903126;
    public static final int movie_view = 2130903127;
    public static final int notification_mess_layout = 2130903128;
    public static final int notify_user_bar = 2130903129;
    public static final int partial_empty_result = 2130903130;
    public static final int partial_error = 2130903131;
    public static final int partial_loading = 2130903132;
    public static final int partial_retry = 2130903133;
    public static final int photo_manage_placeholder = 2130903134;
    public static final int photo_manager_layout = 2130903135;
    public static final int photoeditor_color_seekbar = 2130903136;
    public static final int photoeditor_scale_seekbar = 2130903137;
    public static final int photopage_bottom_actionbar = 2130903138;
    public static final int photopage_bottom_orignal_pic_actionbar = 2130903139;
    public static final int photopage_top_actionbar = 2130903140;
    public static final int photoview_viewpage_item = 2130903141;
    public static final int pop_rename_layout = 2130903142;
    public static final int popupwindow = 2130903143;
    public static final int preview_album_activity = 2130903144;
    public static final int preview_top_actionbar = 2130903145;
    public static final int pull_to_load_footer = 2130903146;
    public static final int pull_to_refresh_header = 2130903147;
    public static final int selectpage_bottom_actionbar = 2130903148;
    public static final int selectpage_top_actionbar = 2130903149;
    public static final int setting_pop_up = 2130903150;
    public static final int share_ablum_item_member_layout = 2130903151;
    public static final int share_album_empty_tip = 2130903152;
    public static final int share_album_header = 2130903153;
    public static final int share_album_title = 2130903154;
    public static final int share_top_preview_actionbar = 2130903155;
    public static final int support_simple_spinner_dropdown_item = 2130903156;
    public static final int system_setting = 2130903157;
    public static final int tencent_actionbar = 2130903158;
    public static final int umeng_fb_activity_conversation = 2130903159;
    public static final int umeng_fb_activity_help = 2130903160;
    public static final int umeng_fb_audio_dialog = 2130903161;
    public static final int umeng_fb_contact = 2130903162;
    public static final int umeng_fb_contact_spinner = 2130903163;
    public static final int umeng_fb_fragment = 2130903164;
    public static final int umeng_fb_fragment_question = 2130903165;
    public static final int umeng_fb_image_dialog = 2130903166;
    public static final int umeng_fb_input_contact = 2130903167;
    public static final int umeng_fb_input_conversation = 2130903168;
    public static final int umeng_fb_input_conversation_audio = 2130903169;
    public static final int umeng_fb_reply_item_audio = 2130903170;
    public static final int umeng_fb_reply_item_image = 2130903171;
    public static final int umeng_fb_reply_item_text = 2130903172;
    public static final int umeng_fb_welcome_item = 2130903173;
    public static final int upload_item = 2130903174;
    public static final int upload_notify_bar = 2130903175;
    /**
     * This is the last entry. 2130903176 minus 2130903040 is 136 (0x88), so this class holds 137
     * layouts. The 16-bit entry field caps a type at 65536 entries.
     */
    public static final int win_capture = 2130903176;

    /**
     * No instance is ever needed, because all members are static.
     */
    public R$layout() {
    }
}
