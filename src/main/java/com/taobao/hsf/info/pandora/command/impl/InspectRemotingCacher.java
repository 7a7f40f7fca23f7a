/*
 * Prints the client cache of NettyClientFactory as a table with a running number, the target
 * address, the channel's text form and whether the channel is active. Rows are collected from the
 * cache's entries while the widest address and channel are tracked. Those two widths, plus fixed
 * widths for the number and flag columns, go to PrintUtils.formate.
 */
package com.taobao.hsf.info.pandora.command.impl;

import com.taobao.hsf.info.pandora.command.CommandDesc;
import com.taobao.hsf.info.pandora.command.CommandExecutor;
import com.taobao.hsf.info.pandora.command.CommandParameter;
import com.taobao.hsf.info.pandora.utils.PrintUtils;
import com.taobao.hsf.remoting.netty.client.NettyClientFactory;

import io.netty.channel.Channel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * Lists NettyClientFactory's cached clients, one row per target address with its channel and
 * whether the channel is active. A non-blank ip keeps the addresses that contain it.
 */
@CommandDesc(desc = "inspect client cache", examples = { "inspectRemotingCacher",
        "inspectRemotingCacher 192.168.0.1" })
public class InspectRemotingCacher implements CommandExecutor {

    private static final String ACTIVE  = "ACTIVE";
    private static final String CHANNEL = "CHANNEL";
    private static final String ADDRESS = "ADDRESS";
    private static final String NUM     = "NUM";

    public String execute(@CommandParameter(value = "ip") String ip) {
        StringBuilder sb = new StringBuilder();
        sb.append("InspectRemotingCacher").append("\r\n");

        List<Map<String, String>> list = new ArrayList<Map<String, String>>();
        int maxAddressLength = ADDRESS.length();
        int maxChannelLength = CHANNEL.length();
        for (Map.Entry<String, Channel> client : NettyClientFactory.getInstance().getClients()
            .entrySet()) {
            if (StringUtils.isNotBlank(ip) && !client.getKey().contains(ip)) {
                continue;
            }
            maxAddressLength = Math.max(maxAddressLength, client.getKey().length());
            // The channel's toString() sets the width here and also fills the cell below.
            maxChannelLength = Math.max(maxChannelLength, client.getValue().toString().length());

            Map<String, String> map = new HashMap<String, String>();
            // NUM counts only kept rows, starting at 1, so the numbers stay consecutive after
            // filtering.
            map.put(NUM, String.valueOf(list.size() + 1));
            map.put(ADDRESS, client.getKey());
            map.put(CHANNEL, client.getValue().toString());
            map.put(ACTIVE, String.valueOf(client.getValue().isActive()));
            list.add(map);
        }

        final int addressLength = maxAddressLength;
        final int channelLength = maxChannelLength;
        sb.append(PrintUtils.formate(list, 10, new PrintUtils.MapViewCallback() {

            public String[] keys() {
                return new String[] { NUM, ADDRESS, CHANNEL, ACTIVE };
            }

            public Object processValue(String key, Object value) {
                return value;
            }

            public int column(String key) {
                if (NUM.equals(key)) {
                    // NUM and ACTIVE have fixed widths; ACTIVE's 8 fits both its title and
                    // "false".
                    return 5;
                } else if (ADDRESS.equals(key)) {
                    return addressLength + 2;
                } else if (CHANNEL.equals(key)) {
                    return channelLength + 2;
                } else if (ACTIVE.equals(key)) {
                    return 8;
                }
                return -1;
            }
        }));

        return sb.toString();
    }
}
