package com.daldatix.app.domain;

@SuppressWarnings("all")
public final class R {
    private R() {}
}
