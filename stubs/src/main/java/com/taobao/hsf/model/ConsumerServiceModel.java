package com.taobao.hsf.model;

import com.taobao.hsf.model.metadata.ServiceMetadata;

/**
 * Stand-in for the host framework's model of one consumed service.
 */
public class ConsumerServiceModel {
    private final ServiceMetadata metadata;

    public ConsumerServiceModel(String uniqueName, String group) {
        this.metadata = new ServiceMetadata(uniqueName, group);
    }

    public ServiceMetadata getMetadata() {
        return metadata;
    }
}
