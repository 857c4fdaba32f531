/*
 * Shared mutable state for the app: the group size limit, a rolling send counter, and mode and
 * on/off flags.
 */
package com.soldanix.skylight.base;

public class Constant {

    public static final int GROUP_DEVICE_MAX = 8; // 分组最多总数

    public static int sendCount = 0; // 发送命令数量
    public static int mode = 0; // 模式
    public static int close = 1; // 0，开启，1关闭
    public static boolean isAccepting = false; // 是否有新消息过来，有为true
    public static boolean isFirst = true; // 是否第一次打开APP(用于判断后台-前台)


    /**
     * Returns 0 through 255 in turn: after 255 is returned the field holds 256, so the next call
     * resets it to 0 and returns 0.
     */
    public static int getSendCount() {
        if (sendCount > 255) {
            sendCount = 0;
        }
        return sendCount++;
    }
}
