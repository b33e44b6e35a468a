package com.obmelin.mgmt.domain;

/** A game offered for picking: its id and pick state (1 picked, 0 not, -1 not pickable). */
public class PickedGame {

    private long id;
    private int pickState;

    public long getId() { return id; }
    public void setId(long id) { this.id = id; }
    public int getPickState() { return pickState; }
    public void setPickState(int pickState) { this.pickState = pickState; }
}
