package com.taobao.hsf.unit.service;

import com.taobao.hsf.model.metadata.ServiceMetadata;

/**
 * Stand-in for the host framework's unit service, which may veto a publish. No implementation
 * exists here, so the container hands out null for it.
 */
public interface UnitService {

    boolean beforePublish(ServiceMetadata metadata);
}
