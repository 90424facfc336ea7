/*
 * Parses one upcoming-draw JSON string into its id, date, message, title, ticket count, jackpot,
 * winning ticket, ticket price, quote and next-draw flag, with setters for some of them.
 */
package com.cydetec.lottonepal;

import org.json.JSONException;
import org.json.JSONObject;

public class ItemQuizComingUp {

    private String quote = "", message, title;
    private String startDate, jackpot, winningTicket = "";
    private int drawId = 0, ticketCount, ticketPrice;
    private boolean nextShowReady = false;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getTicketCount() {
        return ticketCount;
    }

    public int getTicketPrice() {
        return ticketPrice;
    }

    public String getJackpot() {
        return jackpot;
    }

    public void setJackpot(String jackpot) {
        this.jackpot = jackpot;
    }

    ItemQuizComingUp(String rawData){

        // Required keys are read in order, and the first missing or mistyped one stops parsing
        // with only a log entry: fields before it keep their parsed values and later ones keep
        // their defaults. With no "jackpot" key, for example, ticketCount is set but jackpot stays
        // null, winningTicket and quote stay empty, ticketPrice stays 0 and nextShowReady stays
        // false.
        try {
            JSONObject jData = new JSONObject(rawData);
            this.drawId = jData.getInt("id");
            this.startDate = jData.getString("date");
            this.message = jData.getString("message");
            this.title = jData.getString("title");
            // total_tickets and next_lotto_ready are optional and default to 0 and false.
            if (jData.has("total_tickets"))
                this.ticketCount = jData.getInt("total_tickets");
            else
                this.ticketCount = 0;
            this.jackpot = jData.getString("jackpot");
            this.winningTicket = jData.getString("winning_ticket");
            this.ticketPrice = jData.getInt("ticket_price");
            this.quote = jData.getString("quote");

            if (jData.has("next_lotto_ready"))
                this.nextShowReady = jData.getBoolean("next_lotto_ready");
            else
                this.nextShowReady = false;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getWinningTicket() {
        return winningTicket;
    }

    public String getQuote(){
        return quote;
    }

    public int getDrawId(){
        return drawId;
    }

    public void setDrawId(int id){
        this.drawId = id;
    }

    public String getStartDate(){
        return startDate;
    }

    public void setDate(String startDate){
        this.startDate = startDate;
    }

    /**
     * Returns the start date string as is; no time arithmetic is done here.
     */
    public String getRemainingTime(){
        return startDate;
    }

    public boolean isNextShowReady() {
        return nextShowReady;
    }

    public void setNextShowReady(boolean nextShowReady) {
        this.nextShowReady = nextShowReady;
    }
}
