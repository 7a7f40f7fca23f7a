package com.taobao.hsf.address.unit;

import com.taobao.hsf.address.AddressService;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the host framework's unit address service: the addresses in force, counted by the
 * unit each address was published from.
 */
public class UnitAddressService extends AddressService {
    private final Map<String, String> unitOfAddress = new ConcurrentHashMap<String, String>();

    public void setAddressUnit(String address, String unit) {
        unitOfAddress.put(address, unit);
    }

    public int getUnitAddressSize(String unit, String serviceName) {
        int size = 0;
        for (String address : getServiceAddresses(serviceName)) {
            if (unit != null && unit.equals(unitOfAddress.get(address))) {
                size++;
            }
        }
        return size;
    }
}
