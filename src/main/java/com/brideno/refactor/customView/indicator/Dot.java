/*
 * Holds one indicator dot's display state, which InstaDotView sets on each page change and reads
 * when drawing.
 */
package com.brideno.refactor.customView.indicator;

/**
 * One page dot of InstaDotView: the current page, a plain one, or a shrunk one at the edge of
 * the visible window when more pages lie beyond it.
 */
public class Dot {
    public enum State {ACTIVE, INACTIVE, MEDIUM}

    /**
     * New dots start as INACTIVE.
     */
    private State state = State.INACTIVE;

    public State getState() {
        return state;
    }

    public void setState(State state) {
        this.state = state;
    }
}
