/*
 * Parses a dashboard JSON string into balance, point and ticket count, each left at zero when its
 * key is absent.
 */
package com.cydetec.lottonepal;

import org.json.JSONException;
import org.json.JSONObject;

public class ItemDashBoard {
    private double balance = 0;
    private int ticketCount = 0, point = 0;

    ItemDashBoard(String data){
        JSONObject dataObject;
        try {
            dataObject = new JSONObject(data);
            if (dataObject.has("balance"))
                this.balance = dataObject.getDouble("balance");
            if (dataObject.has("point"))
                this.point = dataObject.getInt("point");
            if (dataObject.has("ticket_count"))
                this.ticketCount = dataObject.getInt("ticket_count");
        } catch (JSONException e) {
            // Bad JSON or a non-numeric value is only logged; fields read before the error keep
            // their values and the rest stay zero, so a non-numeric "point" leaves both point and
            // ticketCount at zero.
            e.printStackTrace();
        }
    }

    public int getPoint() {
        return point;
    }

    public int getTicketCount(){
        return ticketCount;
    }

    public double getBalance(){
        return balance;
    }

    public void setPoint(int point) {
        this.point = point;
    }
}
