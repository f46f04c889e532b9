package com.dalrifen.xiangjia;

/**
 * 2131558400 is 0x7F0D0000: package 0x7F, plurals type 0x0D, entry 0.
 */
public final class R$plurals {
    public static final int select_page_selected_num = 2131558400;

    public R$plurals() {
    }
}
