/*
 * Holds a single credential string, null until setCredential is called.
 */
package com.calviren.huafen.beans;

public class CreditInfo {
    private String credential;

    public String getCredential() {
        return credential;
    }

    public void setCredential(String credential) {
        this.credential = credential;
    }
}
