package com.daldatix.app.core;

public final class R {
    private R() {}
}
