package com.taobao.hsf.model;

import com.taobao.hsf.model.metadata.ServiceMetadata;
import com.taobao.hsf.remoting.RemotingRuntimeInfoHolder;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the host framework's model of one provided service: its implementation, its
 * metadata and a model per method of its interface. invoke is the one provider-side call path.
 */
public class ProviderServiceModel {
    private final Object                    serviceInstance;
    private final ServiceMetadata           metadata;
    private final List<ProviderMethodModel> methods = new ArrayList<ProviderMethodModel>();

    public ProviderServiceModel(Class<?> interfaceClass, String version, String group,
                                Object serviceInstance) {
        this.serviceInstance = serviceInstance;
        this.metadata = new ServiceMetadata(interfaceClass.getName() + ":" + version, group);
        for (Method method : interfaceClass.getMethods()) {
            methods.add(new ProviderMethodModel(method));
        }
    }

    /** The unique name, interface:version. */
    public String getServiceName() {
        return metadata.getUniqueName();
    }

    public ServiceMetadata getMetadata() {
        return metadata;
    }

    public List<ProviderMethodModel> getAllMethods() {
        return methods;
    }

    /**
     * Calls the implementation's method, keeps the method's counters and hands the call to the
     * runtime info holder.
     */
    public Object invoke(ProviderMethodModel methodModel, Object[] args) throws Exception {
        methodModel.threadCount.incrementAndGet();
        long start = System.currentTimeMillis();
        Object result = null;
        try {
            result = methodModel.method.invoke(serviceInstance, args);
            return result;
        } finally {
            long elapsed = System.currentTimeMillis() - start;
            methodModel.threadCount.decrementAndGet();
            methodModel.responseTime = elapsed;
            methodModel.elapseTime.addAndGet(elapsed);
            methodModel.invokeCount.incrementAndGet();
            RemotingRuntimeInfoHolder.getInstance().record(getServiceName(),
                methodModel.getMethodName(), args, result, elapsed);
        }
    }
}
