// Stand-in for the ad SDK's global settings: it only keeps the personalised-ads state in memory.
package com.qq.e.comm.managers.setting;

public class GlobalSetting {

    /** 0 = personalised ads on (the default), 1 = off. */
    private static int personalizedState = 0;

    public static void setPersonalizedState(int state) {
        personalizedState = state;
    }

    public static int getPersonalizedState() {
        return personalizedState;
    }
}
