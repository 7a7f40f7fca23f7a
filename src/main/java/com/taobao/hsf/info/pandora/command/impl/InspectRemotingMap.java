/*
 * Lists the channels held by the NettyClientFactory singleton as a numbered table. When an ip
 * string is given, only channels whose remote address text contains it are listed. execute builds
 * one row per listed channel through fillChannel and tracks the longest channel text for the
 * column width. Any exception during the scan or formatting is caught, and its message is returned
 * as the reply.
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

@CommandDesc(desc = "inspect channel", examples = { "inspectRemotingMap", "inspectRemotingMap 192.168.0.1" })
public class InspectRemotingMap implements CommandExecutor {

	private static final String	CHANNEL	= "CHANNEL";
	private static final String	NUM		= "NUM";

	public String execute(@CommandParameter(value = "ip") String ip) {

		try {
			StringBuilder sb = new StringBuilder();
			sb.append("InspectRemotingMap").append("\r\n");

			List<Map<String, String>> list = new ArrayList<Map<String, String>>();
			// i counts only listed channels, so the numbering stays contiguous after filtering.
			int i = 1;
			int maxChannelLength = 0;
			for (Channel channel : NettyClientFactory.getInstance().getAllChannels()) {
				if (StringUtils.isNotBlank(ip) && channel.remoteAddress() != null
					&& channel.remoteAddress().toString().contains(ip)) {
					if (channel.toString().length() > maxChannelLength) {
						maxChannelLength = channel.toString().length();
					}
					fillChannel(list, i, channel);
					i++;
				} else if (StringUtils.isBlank(ip)) {
					if (channel.toString().length() > maxChannelLength) {
						maxChannelLength = channel.toString().length();
					}
					fillChannel(list, i, channel);
					i++;
				}
			}

			final int channelLength = maxChannelLength;
			sb.append(PrintUtils.formate(list, 10, new PrintUtils.MapViewCallback() {

				public String[] keys() {
					return new String[] { NUM, CHANNEL };
				}

				public Object processValue(String key, Object value) {
					return value;
				}

				// NUM is fixed at 5 wide, and the channel column is the longest channel text plus
				// two.
				public int column(String key) {
					if (NUM.equals(key)) {
						return 5;
					} else if (CHANNEL.equals(key)) {
						return channelLength + 2;
					}
					return -1;
				}
			}));

			return sb.toString();
		} catch (Exception ex) {
			// The reply is the exception's message, which getMessage can return as null.
			return ex.getMessage();
		}
	}

	@SuppressWarnings("unchecked")
	private void fillChannel(List<Map<String, String>> list, int i, Channel channel) {
		Map<String, String> map = new HashMap<String, String>();
		map.put(NUM, String.valueOf(i));
		map.put(CHANNEL, channel.toString());
		list.add(map);
	}

}
