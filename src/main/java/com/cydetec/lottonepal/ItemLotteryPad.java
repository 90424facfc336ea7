package com.cydetec.lottonepal;

/**
 * List row model for the 6/49 and 0-9 pads. The command is read by the pad's view holder when the
 * row is bound: 1 shuffles, 2 clears, and any other value leaves the pad as it is.
 */
public class ItemLotteryPad {
    private int command;

    ItemLotteryPad(int command){
        this.command = command;
    }

    public int getCommand() {
        return command;
    }

    public void setCommand(int command) {
        this.command = command;
    }
}
