/*
 * Carries one public pushMessage string, null until assigned.
 */
package com.calviren.huafen.event;

public class PushEvent {
    public String pushMessage;
}
