package com.vivo.vcode;

public final class R {
    @SuppressWarnings("all")
    public static final class string {
        public static final int sdk_name = 2131820777;

        private string() {
        }
    }

    private R() {
    }
}
