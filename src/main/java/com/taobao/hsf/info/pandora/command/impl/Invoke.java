package com.taobao.hsf.info.pandora.command.impl;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonSyntaxException;
import com.taobao.hsf.info.pandora.command.CommandDesc;
import com.taobao.hsf.info.pandora.command.CommandExecutor;
import com.taobao.hsf.info.pandora.command.CommandParameter;
import com.taobao.hsf.model.ApplicationModel;
import com.taobao.hsf.model.ProviderMethodModel;
import com.taobao.hsf.model.ProviderServiceModel;

import java.lang.reflect.Type;

/**
 * Calls a method of a provided service from a JSON message, as a caller would, and answers the
 * result as JSON. The method is chosen by its name and number of arguments.
 */
@CommandDesc(desc = "invoke provider", examples = { "invoke {\"service\":\"com.alibaba.OrderService:1.0\",\"method\":\"query\",\"args\":[\"1\"]}" })
public class Invoke implements CommandExecutor {

    private final Gson gson = new Gson();

    public String execute(@CommandParameter("invokeMessage") String invokeMessage) {
        return invoke(invokeMessage);
    }

    protected String invoke(String message) {
        InvokeRequest request;
        try {
            request = gson.fromJson(message, InvokeRequest.class);
        } catch (JsonSyntaxException ex) {
            return ex.getMessage();
        }
        if (request == null) {
            request = new InvokeRequest();
        }

        ProviderServiceModel serviceModel = ApplicationModel.instance().getProvidedServiceModel(
            request.service);
        if (serviceModel == null) {
            return "No provider " + request.service;
        }
        for (ProviderMethodModel methodModel : serviceModel.getAllMethods()) {
            if (matches(methodModel, request)) {
                try {
                    Type[] types = methodModel.getMethod().getGenericParameterTypes();
                    Object[] args = new Object[types.length];
                    for (int i = 0; i < types.length; i++) {
                        args[i] = gson.fromJson(request.args.get(i), types[i]);
                    }
                    return gson.toJson(serviceModel.invoke(methodModel, args));
                } catch (Exception ex) {
                    return ex.getMessage();
                }
            }
        }
        return "No method " + request.method;
    }

    /**
     * Whether this is the method the request names.
     */
    protected boolean matches(ProviderMethodModel methodModel, InvokeRequest request) {
        return methodModel.getMethodName().equals(request.method)
               && methodModel.getMethodArgTypes().length == request.args.size();
    }

    /**
     * The JSON message: service unique name, method name, arguments and, for a generic call,
     * their type names.
     */
    static class InvokeRequest {
        String    service;
        String    method;
        JsonArray args     = new JsonArray();
        String[]  argTypes = new String[0];
    }
}
