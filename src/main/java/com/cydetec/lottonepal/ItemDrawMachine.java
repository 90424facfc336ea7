/*
 * Carries the settings for one draw: the ticket, its lucky number, and the ball count, duration
 * and speed. The short constructor keeps the defaults of 30 balls, duration 10 and speed 10, and
 * reDraw starts at 0 and can be changed after construction.
 */
package com.cydetec.lottonepal;

import org.json.JSONArray;

public class ItemDrawMachine {
    private int ballCount = 30, duration = 10, speed = 10, luckyNumber, reDraw = 0;
    private JSONArray ticketArray;

    public ItemDrawMachine(JSONArray ticketArray, int luckyNumber) {
        // The array reference is stored as given, so later changes to the passed array show here.
        this.ticketArray = ticketArray;
        this.luckyNumber = luckyNumber;
    }

    public ItemDrawMachine(JSONArray ticketArray, int luckyNumber, int ballCount, int duration, int speed){
        this.ballCount = ballCount;
        this.duration = duration;
        this.speed = speed;
        this.ticketArray = ticketArray;
        this.luckyNumber = luckyNumber;
    }

    public void setReDraw(int reDraw) {
        this.reDraw = reDraw;
    }

    public int getReDraw() {
        return reDraw;
    }

    int getBallCount(){
        return ballCount;
    }

    public int getDuration(){
        return duration;
    }

    public int getSpeed() {
        return speed;
    }

    public JSONArray getTicketArray() {
        return ticketArray;
    }

    public int getLuckyNumber() {
        return luckyNumber;
    }
}
