package com.obmelin.data.api.to;

/**
 * GoldTO as the server sends it; fields are named after the JSON keys.
 */
public class GoldTO extends DGRespTO {
    private int coin;
    private int score;

    public int getCoin() {
        return coin;
    }

    public void setCoin(int coin) {
        this.coin = coin;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }
}
