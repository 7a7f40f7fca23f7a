package com.taobao.hsf.metadata.service.dubbo;

import com.taobao.hsf.logger.LoggerInit;
import com.taobao.hsf.model.metadata.ServiceMetadata;

/**
 * Stand-in for the host framework's second registry client (for dubbo consumers). Nothing is
 * published to it here, so unregistering only logs.
 */
public class MetaSupportService {

    public void unregister(ServiceMetadata metadata) {
        LoggerInit.LOGGER.info("unregister " + metadata.getUniqueName() + " from dubbo registry");
    }
}
