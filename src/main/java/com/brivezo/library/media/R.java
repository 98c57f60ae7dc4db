package com.brivezo.library.media;

public final class R {

    public static final class string {
        public static final int msg_record_max_length=2131165364;
        public static final int msg_need_mount_sd_card=2131165363;
    }
}
