package com.galdetix.fasth5;

public final class R {

    private R() {

    }

}
