package com.renveno.game.archive;

public final class R$style {
    public static final int AppTheme = 0x7f0a0001;
}
