/*
 * Handles setAddress: it narrows a service's known addresses to the ones the caller names, then
 * locks both AddressService and UnitAddressService to that list. Each comma-separated entry is
 * compared with the bucket's current addresses, either exactly or as the host part before a colon.
 * Only addresses already in the bucket are kept, in the bucket's order. ResetAddress removes the
 * lock.
 */
package com.taobao.hsf.info.pandora.command.impl;

import com.taobao.hsf.address.AddressBucket;
import com.taobao.hsf.address.AddressService;
import com.taobao.hsf.address.unit.UnitAddressService;
import com.taobao.hsf.info.pandora.command.CommandDesc;
import com.taobao.hsf.info.pandora.command.CommandExecutor;
import com.taobao.hsf.info.pandora.command.CommandParameter;
import com.taobao.hsf.util.HSFServiceContainer;

import java.util.ArrayList;
import java.util.List;

/**
 * 设置服务地址并锁定，不再订阅
 */
@CommandDesc(desc = "set address to service", examples = { "setAddress com.alibaba.OrderService:1.0 192.168.0.1" })
public class SetAddress implements CommandExecutor {
    private AddressService     addressService;
    private UnitAddressService unitAddressService;

    public SetAddress() {
        this.addressService = HSFServiceContainer.getInstance(AddressService.class);
        this.unitAddressService = HSFServiceContainer.getInstance(UnitAddressService.class);
    }

    public String execute(@CommandParameter("serviceName") String serviceName,
                          @CommandParameter("addressInfo") String addressInfo) {
    	
        // Without a bucket for the name, nothing is set or locked.
        AddressBucket addressBucket = (AddressBucket) addressService.getServiceAddressBucket(serviceName);
        if (addressBucket == null) {
            return "failure";
        }

        List<String> allAddressList = addressBucket.getAllAddresses();
        // Entries are split on commas without trimming, so a space after a comma becomes part of
        // the next entry and stops it from matching.
        String[] newAddresses = addressInfo.split(",");
        List<String> newAddressesList = new ArrayList<String>(newAddresses.length);
        for (String oldAddress : allAddressList) {
            for (String newAddress : newAddresses) {
                if (oldAddress.equals(newAddress) || oldAddress.startsWith(newAddress + ":")) {
                    newAddressesList.add(oldAddress);
                    break;
                }
            }
        }
        // The list is set and locked even when it is empty, that is, when no entry matched.
        addressService.setServiceAddressesAndLock(true, serviceName, newAddressesList);
        unitAddressService.setServiceAddressesAndLock(true, serviceName, newAddressesList);

        return "success";

    }

}
