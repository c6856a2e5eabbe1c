package com.renveno.game.archive;

public final class R$string {
    public static final int app_name = 0x7f090014;
}
