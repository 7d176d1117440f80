package com.daldatix.app.data;

public final class R {
    private R() {}
}
