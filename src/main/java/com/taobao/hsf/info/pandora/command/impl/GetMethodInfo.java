/*
 * Prints the methods of one provided service as a two-column table of method name and comma-joined
 * argument types. It builds one map per method while tracking the widest name and argument list,
 * then passes those widths to PrintUtils.formate through a callback.
 */
package com.taobao.hsf.info.pandora.command.impl;

import com.taobao.hsf.info.pandora.command.CommandDesc;
import com.taobao.hsf.info.pandora.command.CommandExecutor;
import com.taobao.hsf.info.pandora.command.CommandParameter;
import com.taobao.hsf.info.pandora.utils.PrintUtils;
import com.taobao.hsf.model.ApplicationModel;
import com.taobao.hsf.model.ProviderMethodModel;
import com.taobao.hsf.model.ProviderServiceModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * Lists the methods of one provided service with their full argument type names.
 */
@CommandDesc(desc = "list methods of provider", examples = { "getMethodInfo com.alibaba.OrderService:1.0" })
public class GetMethodInfo implements CommandExecutor {

    private static final String ARGS   = "ARGS";
    private static final String METHOD = "METHOD";

    public String execute(@CommandParameter("serviceUniqueName") String serviceUniqueName) {
        ProviderServiceModel serviceModel = ApplicationModel.instance().getProvidedServiceModel(
            serviceUniqueName);
        // An unknown unique name ends here with a message instead of an empty table.
        if (serviceModel == null) {
            return "No provider " + serviceUniqueName;
        }

        StringBuilder builder = new StringBuilder();
        builder.append("GetMethodInfo").append("\r\n");

        List<Map<String, String>> list = new ArrayList<Map<String, String>>();
        // Widths start at the header length so the titles always fit.
        int maxMethodLength = METHOD.length();
        int maxArgsLength = ARGS.length();
        for (ProviderMethodModel methodModel : serviceModel.getAllMethods()) {
            Map<String, String> map = new HashMap<String, String>();
            // Argument types are joined in declaration order, so a method taking int and long
            // gives "int,long", and a method with no arguments gives an empty string.
            String args = StringUtils.join(methodModel.getMethodArgTypes(), ",");
            if (methodModel.getMethodName().length() > maxMethodLength) {
                maxMethodLength = methodModel.getMethodName().length();
            }
            if (args.length() > maxArgsLength) {
                maxArgsLength = args.length();
            }
            map.put(METHOD, methodModel.getMethodName());
            map.put(ARGS, args);
            list.add(map);
        }

        // Final copies for the anonymous callback, which can only read final locals.
        final int methodLength = maxMethodLength;
        final int argsLength = maxArgsLength;
        builder.append(PrintUtils.formate(list, 10, new PrintUtils.MapViewCallback() {

            public Object processValue(String key, Object value) {
                return value;
            }

            public String[] keys() {
                return new String[] { METHOD, ARGS };
            }

            public int column(String key) {
                // Each width is the longest value plus two: with "int,long" as the longest
                // argument list, ARGS gets 8 + 2 = 10.
                if (METHOD.equals(key)) {
                    return methodLength + 2;
                } else if (ARGS.equals(key)) {
                    return argsLength + 2;
                }
                return -1;
            }
        }));

        return builder.toString();
    }
}
