/*
 * Handles resetAddress: it removes the address lock for a service in both AddressService and
 * UnitAddressService, then asks MetadataService to resubscribe the matching consumer. This undoes
 * the locked state that SetAddress creates with setServiceAddressesAndLock.
 */
package com.taobao.hsf.info.pandora.command.impl;

import com.taobao.hsf.address.AddressService;
import com.taobao.hsf.address.unit.UnitAddressService;
import com.taobao.hsf.info.pandora.command.CommandDesc;
import com.taobao.hsf.info.pandora.command.CommandExecutor;
import com.taobao.hsf.info.pandora.command.CommandParameter;
import com.taobao.hsf.metadata.service.MetadataService;
import com.taobao.hsf.model.ApplicationModel;
import com.taobao.hsf.model.ConsumerServiceModel;
import com.taobao.hsf.model.metadata.ServiceMetadata;
import com.taobao.hsf.util.HSFServiceContainer;

/**
 * 重新订阅地址(解锁后)
 */
@CommandDesc(desc = "reset service address", examples = { "resetAddress com.alibaba.OrderService:1.0" })
public class ResetAddress implements CommandExecutor {
    private AddressService     addressService;
    private UnitAddressService unitAddressService;
    private MetadataService    metadataService;

    public ResetAddress() {
        this.addressService = HSFServiceContainer.getInstance(AddressService.class);
        this.unitAddressService = HSFServiceContainer.getInstance(UnitAddressService.class);
        this.metadataService = HSFServiceContainer.getInstance(MetadataService.class);
    }

    public String execute(@CommandParameter("serviceName") String serviceName,
                          @CommandParameter("addressInfo") String addressInfo){

        // Unlocking happens before the consumer lookup. A name with no consumer model is still
        // unlocked in both services, even though the reply is "failure".
        addressService.unlockService(serviceName);
        unitAddressService.unlockService(serviceName);
        ConsumerServiceModel serviceModel = ApplicationModel.instance().getConsumedServiceModel(serviceName);
        if (serviceModel == null) {
            return "failure";
        }
        // The reply reports only the boolean result of resubscribe.
        ServiceMetadata metadata = serviceModel.getMetadata();
        //重新订阅地址
        if (metadataService.resubscribe(metadata)) {
            return "success";
        } else {
            return "failure";
        }

    }

}
