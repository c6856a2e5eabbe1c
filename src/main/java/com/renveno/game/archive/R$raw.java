package com.renveno.game.archive;

public final class R$raw {
    public static final int busybox = 0x7f050000;
}
