/*
 * Mutable holder for the ticket being built and its lucky number, shared by the adapter's digit
 * listener and the submit check in FragmentQuizPractice, which uses -1 to mean no lucky number.
 */
package com.cydetec.lottonepal;

import org.json.JSONArray;

public class ItemLotteryPadController {
    private JSONArray ticketArray;
    private int luckyNumber;

    ItemLotteryPadController(JSONArray ticketArray, int luckyNumber){
        this.ticketArray = ticketArray;
        this.luckyNumber = luckyNumber;
    }

    public JSONArray getTicketArray() {
        return ticketArray;
    }

    public int getLuckyNumber() {
        return luckyNumber;
    }

    public void setTicketArray(JSONArray ticketArray) {
        // Stores the reference given, so the caller's array and this one are the same object.
        this.ticketArray = ticketArray;
    }

    public void setLuckyNumber(int luckyNumber) {
        this.luckyNumber = luckyNumber;
    }
}
