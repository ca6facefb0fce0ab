package com.seltarel.light2345.apm_memory;

public final class R {
    private R() {

    }

    public static final class string {

        private string() {
        }

        public static final int apm_memory_name = 0x7f0f00c5;
    }

}
