package com.calviren.huafen.event;

/** Closes the release steps (shouldFinish, finish) or reloads the release list (refresh). */
public class FinishEvent {
    public boolean shouldFinish;
    public boolean finish;
    public boolean refresh;
}
