package com.dalrifen.xiangjia;

/**
 * Menu ids use the same packing with type byte 0x0F: 2131689472 is 0x7F0F0000, entry 0.
 */
public final class R$menu {
    public static final int menu_add_member = 2131689472;
    public static final int menu_album_edit = 2131689473;
    public static final int menu_album_list = 2131689474;
    public static final int menu_album_settings = 2131689475;
    public static final int menu_feedback = 2131689476;
    public static final int menu_invite_friend = 2131689477;
    public static final int menu_login_fragment = 2131689478;

    public R$menu() {
    }
}
