package com.taobao.hsf.address;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the host framework's address service: per consumed service the addresses the
 * registry hands in, and the list in force.
 */
public class AddressService {
    private final Map<String, AddressBucket> buckets = Collections
        .synchronizedMap(new HashMap<String, AddressBucket>());

    public AddressBucket getServiceAddressBucket(String serviceName) {
        return buckets.get(serviceName);
    }

    public List<String> getServiceAddresses(String serviceName) {
        AddressBucket bucket = buckets.get(serviceName);
        return bucket == null ? Collections.<String> emptyList() : bucket.getAddresses();
    }

    /**
     * Takes the subscription's new list; it is in force unless the service is locked.
     */
    public void subscribed(String serviceName, List<String> addresses) {
        bucketOf(serviceName).subscribed(addresses);
    }

    public void setServiceAddressesAndLock(boolean lock, String serviceName, List<String> addresses) {
        bucketOf(serviceName).set(lock, addresses);
    }

    public void unlockService(String serviceName) {
        AddressBucket bucket = buckets.get(serviceName);
        if (bucket != null) {
            bucket.unlock();
        }
    }

    private AddressBucket bucketOf(String serviceName) {
        buckets.putIfAbsent(serviceName, new AddressBucket());
        return buckets.get(serviceName);
    }
}
