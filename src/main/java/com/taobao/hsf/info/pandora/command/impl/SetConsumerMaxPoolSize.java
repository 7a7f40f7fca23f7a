/*
 * Handles setConsumerMaxPoolSize. For each consumed service whose unique name matches the pattern,
 * it sets the consumer max pool size on that service's metadata and records a row. The changed
 * services are then printed as a table through PrintUtils.formate. The pattern is always built by
 * PatternUtils and applied, with no list-everything case as in Ls. Column widths come from the
 * longest unique name and group among the matched services.
 */
package com.taobao.hsf.info.pandora.command.impl;

import com.taobao.hsf.info.pandora.command.CommandDesc;
import com.taobao.hsf.info.pandora.command.CommandExecutor;
import com.taobao.hsf.info.pandora.command.CommandParameter;
import com.taobao.hsf.info.pandora.utils.PatternUtils;
import com.taobao.hsf.info.pandora.utils.PrintUtils;
import com.taobao.hsf.model.ApplicationModel;
import com.taobao.hsf.model.ConsumerServiceModel;
import com.taobao.hsf.model.metadata.ServiceMetadata;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * 修改消费者poolsize
 */
@CommandDesc(desc = "set consumer thread poolsize", examples = { "setConsumerMaxPoolSize com.alibaba* 10" })
public class SetConsumerMaxPoolSize implements  CommandExecutor {
    // Row keys; keys() below lists them in column order.
    private static final String C_POOLSIZE = "C_POOLSIZE";
    private static final String GROUP      = "GROUP";
    private static final String UNIQUENAME = "UNIQUENAME";

    
    public String execute(@CommandParameter("serviceNamePattern") String serviceNamePattern, 
    						@CommandParameter("poolsize") int poolsize){

        Pattern servicePattern = PatternUtils.getPattern(serviceNamePattern);

        final StringBuilder builder = new StringBuilder();
        builder.append("SetConsumerMaxPoolSize").append("\r\n");

        List<Map<String, String>> list = new ArrayList<Map<String, String>>();
        int maxUniqueNameLength = 0;
        int maxGroupLength = 0;

        for (ConsumerServiceModel serviceModel : ApplicationModel.instance().allConsumedServices()) {
            ServiceMetadata metaData = serviceModel.getMetadata();
            // The whole unique name must match the pattern.
            if (servicePattern.matcher(metaData.getUniqueName()).matches()) {
                // Each matching service is changed right away, inside the loop, so the table lists
                // only services that were already updated.
                metaData.setConsumerMaxPoolSize(poolsize);
                Map<String, String> map = new HashMap<String, String>();
                if (metaData.getUniqueName().length() > maxUniqueNameLength) {
                    maxUniqueNameLength = metaData.getUniqueName().length();
                }
                if (metaData.getGroup().length() > maxGroupLength) {
                    maxGroupLength = metaData.getGroup().length();
                }
                map.put(UNIQUENAME, metaData.getUniqueName());
                map.put(GROUP, metaData.getGroup());
                // The column shows the requested value, not a value read back from the metadata.
                map.put(C_POOLSIZE, String.valueOf(poolsize));
                list.add(map);
            }
        }

        // Copied into final locals so the anonymous callback can read them.
        final int uniqueNameLength = maxUniqueNameLength;
        final int groupLength = maxGroupLength;
        builder.append(PrintUtils.formate(list, 10, new PrintUtils.MapViewCallback() {

            public Object processValue(String key, Object value) {
                return value;
            }

            public String[] keys() {
                return new String[] { UNIQUENAME, GROUP, C_POOLSIZE };
            }

            // The unique-name column is the longest name plus 2. The group column is exactly the
            // longest group, with no padding; if "HSF" is the longest group, it is 3 wide. The
            // pool-size column is fixed at 12.
            public int column(String key) {
                if (UNIQUENAME.equals(key)) {
                    return uniqueNameLength + 2;
                } else if (GROUP.equals(key)) {
                    return groupLength;
                } else if (C_POOLSIZE.equals(key)) {
                    return 12;
                }
                return -1;
            }
        }));

        // When nothing matches, no setting changes and the reply is the header line followed by
        // whatever formate prints for an empty list.
        return builder.toString();

    }
}
