package com.taobao.hsf.address;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the host framework's addresses of one consumed service: the subscribed ones and
 * the ones in force, which a lock holds fixed.
 */
public class AddressBucket {
    private List<String> allAddresses = Collections.emptyList();
    private List<String> addresses    = Collections.emptyList();
    private boolean      locked;

    public synchronized List<String> getAllAddresses() {
        return allAddresses;
    }

    synchronized List<String> getAddresses() {
        return addresses;
    }

    synchronized void subscribed(List<String> subscribed) {
        allAddresses = new ArrayList<String>(subscribed);
        if (!locked) {
            addresses = allAddresses;
        }
    }

    synchronized void set(boolean lock, List<String> inForce) {
        addresses = new ArrayList<String>(inForce);
        locked = lock;
    }

    synchronized void unlock() {
        locked = false;
    }
}
