package com.calviren.huafen.event;

/** Closes the release steps (shouldFinish) or reloads the release list (refresh). */
public class FinishEvent {
    public boolean shouldFinish;
    public boolean refresh;
}
