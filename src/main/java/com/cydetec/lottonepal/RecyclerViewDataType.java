/*
 * Wraps one row of a recycler list, holding one item object plus a type code that says which kind
 * it is. Each constructor sets one item field and the matching RecyclerViewAdapter code and leaves
 * the other fields null. A reader therefore checks getItemType before calling the getter for that
 * row.
 */
package com.cydetec.lottonepal;

public class RecyclerViewDataType {
    private ItemLotteryPad itemLotteryPad;
    private ItemAdView itemAdView;
    private ItemExternalLink itemExternalLink;
    private ItemRefer itemRefer;
    private ItemQuizComingUp itemQuizComingUp;

    private ItemDashBoard itemDashBoard;
    private ItemDrawMachine itemDrawMachine;
    public ItemLotteryPadController itemLotteryPadController;
    /**
     * Fixed at construction, and no setter exists, so a row never changes kind.
     */
    private int itemType;

    public RecyclerViewDataType(ItemAdView itemAdView) {
        // The type codes are RecyclerViewAdapter's ITEM_ constants. These must stay distinct,
        // because itemType alone tells rows apart.
        this.itemType = RecyclerViewAdapter.ITEM_TYPE_AD_VIEW;
        this.itemAdView = itemAdView;

    }
    /**
     * Only the ad and lottery pad constructors are public; the rest are package-private and usable
     * only inside com.cydetec.lottonepal.
     */
    public RecyclerViewDataType(ItemLotteryPad itemLotteryPad) {
        this.itemType = RecyclerViewAdapter.ITEM_TYPE_LOTTERY_PAD;
        this.itemLotteryPad = itemLotteryPad;

    }


    /**
     * Like every item getter, this returns null unless the row was built from that item type.
     */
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
        this.itemType = RecyclerViewAdapter.ITEM_TYPE_DRAW_MACHINE;
    }

    public ItemDrawMachine getItemDrawMachine() {
        return itemDrawMachine;
    }

    RecyclerViewDataType(ItemExternalLink itemExternalLink) {
        this.itemExternalLink = itemExternalLink;
        this.itemType = RecyclerViewAdapter.ITEM_TYPE_EXTERNAL_LINK;
    }

    RecyclerViewDataType(ItemRefer itemRefer) {
        this.itemRefer = itemRefer;
        this.itemType = RecyclerViewAdapter.ITEM_TYPE_REFER;
    }

    RecyclerViewDataType(ItemQuizComingUp itemQuizComingUp) {
        this.itemType = RecyclerViewAdapter.ITEM_QUIZ_COMING_UP;
        this.itemQuizComingUp = itemQuizComingUp;

    }

    RecyclerViewDataType(ItemDashBoard itemDashBoard) {
        this.itemType = RecyclerViewAdapter.ITEM_TYPE_DASHBOARD;
        this.itemDashBoard = itemDashBoard;

    }
    /**
     * Lets an ad row carry a caller-chosen type instead of ITEM_TYPE_AD_VIEW. The caller must
     * avoid codes already taken above.
     */
    RecyclerViewDataType(int itemType, ItemAdView itemAdView) {
        // Here itemType need not match the field that is set, so getItemType can return a caller's
        // code for a row that still carries an ItemAdView.
        this.itemAdView = itemAdView;
        this.itemType = itemType;

    }

    RecyclerViewDataType(ItemLotteryPadController itemLotteryPadController) {
        this.itemLotteryPadController = itemLotteryPadController;
        // itemLotteryPadController is public, so it can also be read or replaced directly, without
        // getItemLottryPadController.
        this.itemType = RecyclerViewAdapter.ITEM_TYPE_LOTTERY_CONTROLLER;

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
