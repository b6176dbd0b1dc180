/*
 * Maps each IntroActivity.IntroStep ordinal to a fixed case number from 1 to 6, so a switch over
 * the steps can branch on an int.
 */
package net.talroro;

// Ordinal lookup table for switches over IntroActivity.IntroStep.
public final class IntroStepSwitchMap {
    /**
     * The array is sized from the enum's values; any step that the static block does not assign
     * keeps the value 0.
     */
    public static final int[] $SwitchMap$net$player$IntroActivity$IntroStep = new int[IntroActivity.IntroStep.values().length];

    static {
        $SwitchMap$net$player$IntroActivity$IntroStep[IntroActivity.IntroStep.REQUEST_PERMISSION.ordinal()] = 1;
        $SwitchMap$net$player$IntroActivity$IntroStep[IntroActivity.IntroStep.ALREADY_REQUEST_PERMISSION.ordinal()] = 2;
        $SwitchMap$net$player$IntroActivity$IntroStep[IntroActivity.IntroStep.REQUEST_WRITE_SETTINGS.ordinal()] = 3;
        $SwitchMap$net$player$IntroActivity$IntroStep[IntroActivity.IntroStep.ALREADY_REQUEST_WRITE_SETTINGS.ordinal()] = 4;
        $SwitchMap$net$player$IntroActivity$IntroStep[IntroActivity.IntroStep.LAUNCH_MAIN.ordinal()] = 5;
        $SwitchMap$net$player$IntroActivity$IntroStep[IntroActivity.IntroStep.ALREADY_LAUNCHED.ordinal()] = 6;
    }
}
