/*
 * Public fields page, earned, saved and tip, and a list of Transaction entries, each with a title,
 * money and time.
 */
package com.calviren.huafen.beans;

import java.util.List;

public class WalletResult {
    public int page;
    public List<Transaction> transactions;
    public String earned;
    public String saved;
    public String tip;

    public static class Transaction {
        public String title;
        public String money;
        public long time;
    }
}
