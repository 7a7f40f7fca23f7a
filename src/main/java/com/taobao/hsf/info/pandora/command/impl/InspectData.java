/*
 * Dumps the metadata of every provided and every consumed service as one JSON object, with the two
 * lists under the keys "provider" and "consumer".
 */
package com.taobao.hsf.info.pandora.command.impl;

import com.google.gson.Gson;
import com.taobao.hsf.info.pandora.command.CommandDesc;
import com.taobao.hsf.info.pandora.command.CommandExecutor;
import com.taobao.hsf.model.ApplicationModel;
import com.taobao.hsf.model.ConsumerServiceModel;
import com.taobao.hsf.model.ProviderServiceModel;
import com.taobao.hsf.model.metadata.ServiceMetadata;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Prints the metadata of every provided and consumed service as JSON.
 */
@CommandDesc(desc = "inspect service metadata", examples = { "inspectData" })
public class InspectData implements CommandExecutor {

    public String execute() {
        List<ServiceMetadata> providers = new ArrayList<ServiceMetadata>();
        for (ProviderServiceModel serviceModel : ApplicationModel.instance().allProvidedServices()) {
            providers.add(serviceModel.getMetadata());
        }
        List<ServiceMetadata> consumers = new ArrayList<ServiceMetadata>();
        for (ConsumerServiceModel serviceModel : ApplicationModel.instance().allConsumedServices()) {
            consumers.add(serviceModel.getMetadata());
        }

        // A HashMap fixes no order for the two keys, so readers of the JSON should look them up by
        // name rather than by position.
        Map<String, List<ServiceMetadata>> map = new HashMap<String, List<ServiceMetadata>>();
        map.put("provider", providers);
        map.put("consumer", consumers);
        // Gson serializes each ServiceMetadata by its fields, and a fresh Gson is built on each
        // call.
        return new Gson().toJson(map);
    }
}
