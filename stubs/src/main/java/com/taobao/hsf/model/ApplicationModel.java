package com.taobao.hsf.model;

import com.taobao.hsf.address.AddressService;
import com.taobao.hsf.util.HSFServiceContainer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the host framework's application model: the running app's provided and consumed
 * services by unique name, in registration order.
 */
public class ApplicationModel {
    private static final ApplicationModel           INSTANCE          = new ApplicationModel();
    private final Map<String, ProviderServiceModel> providedServices  = new LinkedHashMap<String, ProviderServiceModel>();
    private final Map<String, ConsumerServiceModel> consumedServices  = new LinkedHashMap<String, ConsumerServiceModel>();

    public static ApplicationModel instance() {
        return INSTANCE;
    }

    public synchronized void addProvidedService(ProviderServiceModel serviceModel) {
        providedServices.put(serviceModel.getServiceName(), serviceModel);
    }

    public synchronized void addConsumedService(ConsumerServiceModel serviceModel) {
        consumedServices.put(serviceModel.getMetadata().getUniqueName(), serviceModel);
    }

    public synchronized ProviderServiceModel getProvidedServiceModel(String uniqueName) {
        return providedServices.get(uniqueName);
    }

    public synchronized ConsumerServiceModel getConsumedServiceModel(String uniqueName) {
        return consumedServices.get(uniqueName);
    }

    public synchronized List<ProviderServiceModel> allProvidedServices() {
        return new ArrayList<ProviderServiceModel>(providedServices.values());
    }

    public synchronized List<ConsumerServiceModel> allConsumedServices() {
        return new ArrayList<ConsumerServiceModel>(consumedServices.values());
    }

    public List<ProviderCheckModel> allProviderChcekModels() {
        return getProviderChcekModels("");
    }

    /**
     * Check models of the providers whose unique name starts with the given name.
     */
    public List<ProviderCheckModel> getProviderChcekModels(String serviceName) {
        List<ProviderCheckModel> models = new ArrayList<ProviderCheckModel>();
        for (ProviderServiceModel serviceModel : allProvidedServices()) {
            if (serviceModel.getServiceName().startsWith(serviceName)) {
                models.add(new ProviderCheckModel(serviceModel));
            }
        }
        return models;
    }

    public List<ConsumerCheckModel> allConsumerChcekModels() {
        return getConsumerChcekModels("");
    }

    /**
     * Check models of the consumers whose unique name starts with the given name.
     */
    public List<ConsumerCheckModel> getConsumerChcekModels(String serviceName) {
        AddressService addressService = HSFServiceContainer.getInstance(AddressService.class);
        List<ConsumerCheckModel> models = new ArrayList<ConsumerCheckModel>();
        for (ConsumerServiceModel serviceModel : allConsumedServices()) {
            if (serviceModel.getMetadata().getUniqueName().startsWith(serviceName)) {
                models.add(new ConsumerCheckModel(serviceModel.getMetadata(), addressService
                    .getServiceAddresses(serviceModel.getMetadata().getUniqueName())));
            }
        }
        return models;
    }
}
