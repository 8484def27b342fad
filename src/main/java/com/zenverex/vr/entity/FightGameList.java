package com.zenverex.vr.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The netgame server's list of fight games (action gamelist).
 */
public class FightGameList implements Serializable {
    private List<FightGame> gamelist = new ArrayList<FightGame>();

    public List<FightGame> getGamelist() {
        return gamelist;
    }

    public void setGamelist(List<FightGame> gamelist) {
        this.gamelist = gamelist;
    }
}
