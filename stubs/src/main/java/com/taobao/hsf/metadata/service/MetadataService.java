package com.taobao.hsf.metadata.service;

import com.ali.unit.rule.Router;
import com.taobao.hsf.address.AddressService;
import com.taobao.hsf.address.unit.UnitAddressService;
import com.taobao.hsf.model.metadata.ServiceMetadata;
import com.taobao.hsf.remoting.service.ProviderServer;
import com.taobao.hsf.util.HSFServiceContainer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the host framework's registry client, kept in memory: providers are recorded at
 * this machine's server address under their unique name and group, and every subscriber of that
 * name and group is handed the new address list whenever it changes.
 */
public class MetadataService {
    private final Map<ServiceMetadata, String>  published   = new IdentityHashMap<ServiceMetadata, String>();
    private final Set<ServiceMetadata>          subscribers = Collections.newSetFromMap(new IdentityHashMap<ServiceMetadata, Boolean>());
    private final Set<ServiceMetadata>          moving      = Collections.newSetFromMap(new IdentityHashMap<ServiceMetadata, Boolean>());

    public synchronized void publish(ServiceMetadata metadata) {
        String address = HSFServiceContainer.getInstance(ProviderServer.class).getAddress();
        HSFServiceContainer.getInstance(UnitAddressService.class).setAddressUnit(address,
            Router.getCurrentUnit());
        published.put(metadata, address);
        notifySubscribers(metadata);
    }

    public synchronized void unregister(ServiceMetadata metadata) {
        if (published.remove(metadata) != null) {
            notifySubscribers(metadata);
        }
    }

    public synchronized void subscribe(ServiceMetadata metadata) {
        subscribers.add(metadata);
        push(metadata);
    }

    /**
     * Hands the consumer the registry's current list again; false when it never subscribed.
     */
    public synchronized boolean resubscribe(ServiceMetadata metadata) {
        if (!subscribers.contains(metadata)) {
            return false;
        }
        push(metadata);
        return true;
    }

    /** A published provider is withdrawn under its old name and group. */
    public synchronized void beforeChanged(ServiceMetadata metadata) {
        if (published.containsKey(metadata)) {
            moving.add(metadata);
            unregister(metadata);
        }
    }

    /** The provider is published again, and a consumer subscribes, under the new group. */
    public synchronized void afterChanged(ServiceMetadata metadata) {
        if (moving.remove(metadata)) {
            publish(metadata);
        }
        if (subscribers.contains(metadata)) {
            push(metadata);
        }
    }

    private void notifySubscribers(ServiceMetadata provider) {
        for (ServiceMetadata subscriber : subscribers) {
            if (sameKey(subscriber, provider)) {
                push(subscriber);
            }
        }
    }

    private void push(ServiceMetadata subscriber) {
        Set<String> addresses = new LinkedHashSet<String>();
        for (Map.Entry<ServiceMetadata, String> entry : published.entrySet()) {
            if (sameKey(entry.getKey(), subscriber)) {
                addresses.add(entry.getValue());
            }
        }
        List<String> list = new ArrayList<String>(addresses);
        HSFServiceContainer.getInstance(AddressService.class).subscribed(subscriber.getUniqueName(), list);
        HSFServiceContainer.getInstance(UnitAddressService.class).subscribed(subscriber.getUniqueName(), list);
    }

    private static boolean sameKey(ServiceMetadata one, ServiceMetadata other) {
        return one.getUniqueName().equals(other.getUniqueName())
               && one.getGroup().equals(other.getGroup());
    }
}
