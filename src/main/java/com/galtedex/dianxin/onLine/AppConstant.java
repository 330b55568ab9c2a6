/*
 * Holds the integer command codes that Player reads from its start intent.
 */
package com.galtedex.dianxin.onLine;

public interface AppConstant {
    public static class PlayerMag{
        public static final int PLAY_MAG = 1;
        public static final int PAUSE = 2;
    }
}
