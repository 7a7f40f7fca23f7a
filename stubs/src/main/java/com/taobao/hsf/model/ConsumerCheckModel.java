package com.taobao.hsf.model;

import com.taobao.hsf.model.metadata.ServiceMetadata;

import java.util.List;

/**
 * Stand-in for the host framework's check model of a consumer: what serviceListInfos prints.
 */
public class ConsumerCheckModel {
    private final String       serviceName;
    private final String       group;
    private final List<String> addresses;

    ConsumerCheckModel(ServiceMetadata metadata, List<String> addresses) {
        this.serviceName = metadata.getUniqueName();
        this.group = metadata.getGroup();
        this.addresses = addresses;
    }
}
