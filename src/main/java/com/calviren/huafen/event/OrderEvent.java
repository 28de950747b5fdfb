/*
 * Carries no data; its type alone is the signal to whoever receives it.
 */
package com.calviren.huafen.event;

public class OrderEvent {
}
