package com.taobao.hsf.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the host framework's check model of a provider: what serviceListInfos prints.
 */
public class ProviderCheckModel {
    private final String       serviceName;
    private final String       group;
    private final boolean      published;
    private final List<String> methods = new ArrayList<String>();

    ProviderCheckModel(ProviderServiceModel serviceModel) {
        this.serviceName = serviceModel.getServiceName();
        this.group = serviceModel.getMetadata().getGroup();
        this.published = serviceModel.getMetadata().isReadyToPublish();
        for (ProviderMethodModel methodModel : serviceModel.getAllMethods()) {
            methods.add(methodModel.getMethodName());
        }
    }
}
