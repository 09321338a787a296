/*
 * Exposes core-library R.id values through one nested holder, with each field copying the id of
 * the same name. They serve as keys for View.setTag(int, Object), which expects ids declared in
 * resources so that keys stay unique.
 */
package com.torviria.core;

/**
 * View-tag keys of the core library, kept apart from R so callers name them in one place.
 */
public final class CoreResIds {
    /**
     * Each field is named exactly like its R.id entry, so a key can be matched to its resource by
     * name.
     */
    public static final class ResIds {
        /**
         * The three tag_last_set_fontlevel_ keys come first. The torviria_vcore_ keys below all
         * end in _rom14.
         */
        public static final int tag_last_set_fontlevel_curtextsize = R.id.tag_last_set_fontlevel_curtextsize;
        public static final int tag_last_set_fontlevel_curfontlimit = R.id.tag_last_set_fontlevel_curfontlimit;
        public static final int tag_last_set_fontlevel_curtotextsize = R.id.tag_last_set_fontlevel_curtotextsize;
        public static final int torviria_vcore_animatedvectordrawable_listener_rom14 = R.id.torviria_vcore_animatedvectordrawable_listener_rom14;
        public static final int torviria_vcore_viewtouchlistener_alpha_rom14 = R.id.torviria_vcore_viewtouchlistener_alpha_rom14;
        public static final int torviria_vcore_viewtouchlistener_animType_rom14 = R.id.torviria_vcore_viewtouchlistener_animType_rom14;
        public static final int torviria_vcore_viewtouchlistener_customtouchlistener_rom14 = R.id.torviria_vcore_viewtouchlistener_customtouchlistener_rom14;
        public static final int torviria_vcore_viewtouchlistener_down_animator_rom14 = R.id.torviria_vcore_viewtouchlistener_down_animator_rom14;
        public static final int torviria_vcore_viewtouchlistener_scale_rom14 = R.id.torviria_vcore_viewtouchlistener_scale_rom14;
        public static final int torviria_vcore_viewtouchlistener_up_animator_duration_time_rom14 = R.id.torviria_vcore_viewtouchlistener_up_animator_duration_time_rom14;
        public static final int torviria_vcore_viewtouchlistener_up_animator_rom14 = R.id.torviria_vcore_viewtouchlistener_up_animator_rom14;
    }
}
