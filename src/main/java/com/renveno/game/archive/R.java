package com.renveno.game.archive;

public final class R {
}
