/*
 * Lists consumed services as a text table with one row per service: its unique name, its group and
 * the addresses AddressService returns for it, joined by commas. The loop filters by the pattern,
 * fills one map per row and tracks the widest value of each column. The callback then hands those
 * widths to PrintUtils.formate, so every width must be settled before the table is built.
 */
package com.taobao.hsf.info.pandora.command.impl;

import com.taobao.hsf.address.AddressService;
import com.taobao.hsf.info.pandora.command.CommandDesc;
import com.taobao.hsf.info.pandora.command.CommandExecutor;
import com.taobao.hsf.info.pandora.command.CommandParameter;
import com.taobao.hsf.info.pandora.utils.PatternUtils;
import com.taobao.hsf.info.pandora.utils.PrintUtils;
import com.taobao.hsf.model.ApplicationModel;
import com.taobao.hsf.model.ConsumerServiceModel;
import com.taobao.hsf.model.metadata.ServiceMetadata;
import com.taobao.hsf.util.HSFServiceContainer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;

/**
 * Lists consumed services whose unique name matches the pattern, with their group and the
 * addresses in force.
 */
@CommandDesc(desc = "get consumer address", examples = { "getAddressInfo", "getAddressInfo com.alibaba*" })
public class GetAddressInfo implements CommandExecutor {

    private static final String ADDRESS      = "ADDRESS";
    private static final String GROUP        = "GROUP";
    private static final String SERVICE_NAME = "SERVICE_NAME";
    // Looked up once in the constructor from HSFServiceContainer and used for every row.
    private AddressService      addressService;

    public GetAddressInfo() {
        this.addressService = HSFServiceContainer.getInstance(AddressService.class);
    }

    public String execute(@CommandParameter("serviceNamePattern") String serviceNamePattern) {
        // A null pattern lists every consumed service.
        Pattern pattern = PatternUtils.getPattern(serviceNamePattern);

        StringBuilder builder = new StringBuilder();
        builder.append("GetAddressInfo").append("\r\n");

        List<Map<String, String>> list = new ArrayList<Map<String, String>>();
        int maxServiceNameLength = 0;
        // GROUP and ADDRESS widths start at their header length, so those two columns are never
        // narrower than their titles.
        int maxGroupLength = GROUP.length();
        int maxAddressLength = ADDRESS.length();
        for (ConsumerServiceModel serviceModel : ApplicationModel.instance().allConsumedServices()) {
            ServiceMetadata metaData = serviceModel.getMetadata();
            // Matching uses matches(), so the pattern must cover the whole unique name, not just
            // part of it.
            if (pattern != null && !pattern.matcher(metaData.getUniqueName()).matches()) {
                continue;
            }
            String addresses = StringUtils.join(
                addressService.getServiceAddresses(metaData.getUniqueName()), ",");
            maxServiceNameLength = Math.max(maxServiceNameLength, metaData.getUniqueName().length());
            maxGroupLength = Math.max(maxGroupLength, metaData.getGroup().length());
            maxAddressLength = Math.max(maxAddressLength, addresses.length());

            Map<String, String> map = new HashMap<String, String>();
            map.put(SERVICE_NAME, metaData.getUniqueName());
            map.put(GROUP, metaData.getGroup());
            map.put(ADDRESS, addresses);
            list.add(map);
        }

        // Final copies, because the anonymous callback below can only read final locals.
        final int serviceNameLength = maxServiceNameLength;
        final int groupLength = maxGroupLength;
        final int addressLength = maxAddressLength;
        builder.append(PrintUtils.formate(list, 10, new PrintUtils.MapViewCallback() {

            public Object processValue(String key, Object value) {
                return value;
            }

            public String[] keys() {
                return new String[] { SERVICE_NAME, GROUP, ADDRESS };
            }

            // Each width is the longest value plus two, so a longest unique name of 20 characters
            // gives a column of 22.
            public int column(String key) {
                if (SERVICE_NAME.equals(key)) {
                    return serviceNameLength + 2;
                } else if (GROUP.equals(key)) {
                    return groupLength + 2;
                } else if (ADDRESS.equals(key)) {
                    return addressLength + 2;
                }
                return -1;
            }
        }));

        return builder.toString();
    }
}
