package com.cydetec.lottonepal;

/**
 * One RecyclerView row. Each constructor fills exactly one payload field and sets itemType. Only
 * the getter matching itemType returns a value, and the others return null.
 */
public class RecyclerViewDataType {
    private ItemLotteryPad itemLotteryPad;
    private ItemAdView itemAdView;
    private ItemExternalLink itemExternalLink;
    private ItemRefer itemRefer;
    private ItemQuizComingUp itemQuizComingUp;

    private ItemDashBoard itemDashBoard;
    private ItemDrawMachine itemDrawMachine;
    public ItemLotteryPadController itemLotteryPadController;
    private int itemType;

    public RecyclerViewDataType(ItemAdView itemAdView) {
        // Type codes in use: 4 ad, 10 dashboard, 13 coming up, 15 refer, 17 external link, 18
        // lottery pad, 19 pad controller, 20 draw machine. These must stay distinct, because
        // itemType alone tells rows apart.
        this.itemType = 4;
        this.itemAdView = itemAdView;

    }
    public RecyclerViewDataType(ItemLotteryPad itemLotteryPad) {
        this.itemType = 18;
        this.itemLotteryPad = itemLotteryPad;

    }


    public ItemRefer getItemRefer() {
        return itemRefer;
    }

    public ItemDashBoard getItemDashBoard() {
        return itemDashBoard;
    }

    public ItemQuizComingUp getItemQuizComingUp() {
        return itemQuizComingUp;
    }

    RecyclerViewDataType(ItemDrawMachine itemDrawMachine) {
        this.itemDrawMachine = itemDrawMachine;
        this.itemType = 20;
    }

    public ItemDrawMachine getItemDrawMachine() {
        return itemDrawMachine;
    }

    RecyclerViewDataType(ItemExternalLink itemExternalLink) {
        this.itemExternalLink = itemExternalLink;
        this.itemType = 17;
    }

    RecyclerViewDataType(ItemRefer itemRefer) {
        this.itemRefer = itemRefer;
        this.itemType = 15;
    }

    RecyclerViewDataType(ItemQuizComingUp itemQuizComingUp) {
        this.itemType = 13;
        this.itemQuizComingUp = itemQuizComingUp;

    }

    RecyclerViewDataType(ItemDashBoard itemDashBoard) {
        this.itemType = 10;
        this.itemDashBoard = itemDashBoard;

    }
    /**
     * Lets an ad row carry a caller-chosen type instead of 4. The caller must avoid codes already
     * taken above.
     */
    RecyclerViewDataType(int itemType, ItemAdView itemAdView) {
        this.itemAdView = itemAdView;
        this.itemType = itemType;

    }

    RecyclerViewDataType(ItemLotteryPadController itemLotteryPadController) {
        this.itemLotteryPadController = itemLotteryPadController;
        this.itemType = 19;

    }

    public int getItemType() {
        return itemType;
    }

    public ItemAdView getItemAdView() {
        return itemAdView;
    }

    public ItemExternalLink getItemExternalLink() {
        return itemExternalLink;
    }

    public ItemLotteryPad getItemLotteryPad()
    {
        return itemLotteryPad;
    }
    public ItemLotteryPadController getItemLottryPadController()
    {
        return itemLotteryPadController;
    }



}
