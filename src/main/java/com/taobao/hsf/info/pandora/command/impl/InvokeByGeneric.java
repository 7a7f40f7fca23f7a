package com.taobao.hsf.info.pandora.command.impl;

import com.taobao.hsf.info.pandora.command.CommandDesc;
import com.taobao.hsf.info.pandora.command.CommandParameter;
import com.taobao.hsf.model.ProviderMethodModel;

import java.util.Arrays;

/**
 * Invoke as a generic call: the JSON also names the argument types, and the method is chosen by
 * its name and those types.
 */
@CommandDesc(desc = "invoke provider by generic", examples = { "invokeByGeneric {\"service\":\"com.alibaba.OrderService:1.0\",\"method\":\"total\",\"argTypes\":[\"int\",\"long\"],\"args\":[2,3]}" })
public class InvokeByGeneric extends Invoke {

    @Override
    public String execute(@CommandParameter("invokeParams") String invokeParams) {
        return invoke(invokeParams);
    }

    @Override
    protected boolean matches(ProviderMethodModel methodModel, InvokeRequest request) {
        return super.matches(methodModel, request)
               && Arrays.equals(methodModel.getMethodArgTypes(), request.argTypes);
    }
}
