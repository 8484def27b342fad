/*
 * Holds one battle room as the server returns it: the room's id, its number and the players in it
 * with their lag. Each field starts with an empty string, "0" or an empty list, so a reply that
 * omits a field still leaves a non-null value.
 */
package com.zenverex.vr.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A battle room with the players in it (action getroominfo).
 */
public class RoomInfo implements Serializable {
    private String status = "";
    private String roomid = "";
    /**
     * Kept as text and defaults to "0", not empty, matching the other counts held as strings.
     */
    private String roomnumber = "0";
    /**
     * Starts as an empty list, so it can be iterated without a null check unless setUserlist is
     * given null.
     */
    private List<Username_Lag> userlist = new ArrayList<Username_Lag>();

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getRoomid() {
        return roomid;
    }

    public void setRoomid(String roomid) {
        this.roomid = roomid;
    }

    public String getRoomnumber() {
        return roomnumber;
    }

    public void setRoomnumber(String roomnumber) {
        this.roomnumber = roomnumber;
    }

    public List<Username_Lag> getUserlist() {
        return userlist;
    }

    public void setUserlist(List<Username_Lag> userlist) {
        this.userlist = userlist;
    }
}
