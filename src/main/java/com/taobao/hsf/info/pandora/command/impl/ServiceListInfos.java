/*
 * Handles serviceListInfos. It returns the provider and consumer check models from
 * ApplicationModel as one JSON object, with the keys "provider" and "consumer", serialized by
 * Gson. A non-blank argument selects the models by that pattern; otherwise all models are
 * returned.
 */
package com.taobao.hsf.info.pandora.command.impl;

import com.google.gson.Gson;
import com.taobao.hsf.info.pandora.command.CommandDesc;
import com.taobao.hsf.info.pandora.command.CommandExecutor;
import com.taobao.hsf.info.pandora.command.CommandParameter;
import com.taobao.hsf.model.ApplicationModel;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.commons.lang.StringUtils;

/**
 * 展示check的各种信息
 */
@CommandDesc(desc = "ServiceListInfos all service", examples = { "serviceListInfos serviceName" })
public class ServiceListInfos implements CommandExecutor {
    // Per-instance flag. compareAndSet lets exactly one call run the two all-models calls below,
    // even when calls run at the same time.
    private AtomicBoolean init = new AtomicBoolean(false);


    public String execute(@CommandParameter("serviceNamePattern") String serviceNamePattern) {
        if (init.compareAndSet(false, true)) {
        	// The results are discarded; the calls run only so they happen once before any pattern
        	// lookup.
        	ApplicationModel.instance().allProviderChcekModels();
    	    ApplicationModel.instance().allConsumerChcekModels();
        }

        // A HashMap does not keep insertion order, so the order of the two keys in the JSON
        // follows the map, not the put order.
        Map map = new HashMap();
        if(StringUtils.isNotBlank(serviceNamePattern)){
        	map.put("consumer", ApplicationModel.instance().getConsumerChcekModels(serviceNamePattern));
        	map.put("provider", ApplicationModel.instance().getProviderChcekModels(serviceNamePattern));
        }else{
        	map.put("provider", ApplicationModel.instance().allProviderChcekModels());
        	map.put("consumer", ApplicationModel.instance().allConsumerChcekModels());
        }

        Gson gson = new Gson();
        return gson.toJson(map);
    }

}
