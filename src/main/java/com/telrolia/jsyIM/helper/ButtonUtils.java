/*
 * Keeps one static record of the last accepted click, which all callers share.
 */
package com.telrolia.jsyIM.helper;

/**
 * 防止按钮连续点击
 */
public class ButtonUtils {
    private static final long DIFF = 1000;
    private static long lastClickTime = 0;
    private static int lastButtonId = -1;

    /**
     * 与上一次有效点击（任意按钮）间隔不足 1 秒时返回 true
     */
    public static boolean isFastDoubleClick() {
        return isFastDoubleClick(-1);
    }

    /**
     * 同一按钮与上一次有效点击间隔不足 1 秒时返回 true（该次点击不记录）；-1 表示不区分按钮
     */
    public static boolean isFastDoubleClick(int buttonId) {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        // Example: a click accepted at 5000 ms blocks the same id at 5600, but 6100 passes because
        // blocked clicks are not recorded; a clock moved backwards (timeD below 0) always passes.
        if (lastClickTime > 0 && (buttonId == -1 || lastButtonId == buttonId) && timeD >= 0 && timeD < DIFF) {
            return true;
        }
        lastClickTime = time;
        lastButtonId = buttonId;
        return false;
    }
}
