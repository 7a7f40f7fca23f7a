/*
 * Lists each consumed service whose unique name matches an optional pattern, with its group and
 * current consumer max pool size, as a padded text table. execute scans ApplicationModel's
 * consumed services and adds one string map per listed service through addConsumerEntry, tracking
 * the longest unique name and group as it goes. It then formats the rows with PrintUtils.formate.
 * A callback fixes the column order and derives the widths from those maxima. A null pattern from
 * PatternUtils lists every service.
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

@CommandDesc(desc = "get current consumer poolsize", examples = "getCurConsumerMaxPoolSize com.alibaba.Order*")
public class GetCurConsumerMaxPoolSize implements CommandExecutor {

	/**
	 * These map keys are shared between row building and the formatter callback's keys(), so the
	 * two must stay in step.
	 */
	private static final String	C_CURR_POOLSIZE	= "C_CURR_POOLSIZE";
	private static final String	GROUP			= "GROUP";
	private static final String	UNIQUENAME		= "UNIQUENAME";

	@SuppressWarnings("unchecked")
	public String execute(
			@CommandParameter(value = "serviceNamePattern") String serviceNamePattern) {

		// The result may be null, and the loop then lists every consumed service instead of none.
		Pattern servicePattern = PatternUtils.getPattern(serviceNamePattern);

		StringBuilder builder = new StringBuilder();
		builder.append("GetCurrentConsumerPoolSize").append("\r\n");

		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		int maxUniqueNameLength = 0;
		int maxGroupLength = 0;
		for (ConsumerServiceModel serviceModel : ApplicationModel.instance().allConsumedServices()) {
			ServiceMetadata metaData = serviceModel.getMetadata();

			// Both branches do the same work. matches() requires the whole unique name to match
			// the pattern, not just part of it.
			if (servicePattern != null
					&& servicePattern.matcher(metaData.getUniqueName()).matches()) {
				Map<String, String> map = new HashMap<String, String>();
				// Widths come only from listed rows, so services excluded by the pattern never
				// widen the table.
				if (metaData.getUniqueName().length() > maxUniqueNameLength) {
					maxUniqueNameLength = metaData.getUniqueName().length();
				}
				if (metaData.getGroup().length() > maxGroupLength) {
					maxGroupLength = metaData.getGroup().length();
				}

				addConsumerEntry(list, metaData, map);
			} else if (servicePattern == null) {
				Map<String, String> map = new HashMap<String, String>();
				if (metaData.getUniqueName().length() > maxUniqueNameLength) {
					maxUniqueNameLength = metaData.getUniqueName().length();
				}
				if (metaData.getGroup().length() > maxGroupLength) {
					maxGroupLength = metaData.getGroup().length();
				}

				addConsumerEntry(list, metaData, map);
			}
		}

		// The maxima are copied into finals so the anonymous callback can capture them.
		final int uniqueNameLength = maxUniqueNameLength;
		final int groupLength = maxGroupLength;
		builder.append(PrintUtils.formate(list, 10, new PrintUtils.MapViewCallback() {

			public Object processValue(String key, Object value) {
				return value;
			}

			public String[] keys() {
				return new String[] { UNIQUENAME, GROUP, C_CURR_POOLSIZE };
			}

			// The name and group columns are their longest value plus two; for example, a longest
			// group of 8 characters gives 10. The current pool size column is fixed at 16, and any
			// other key gets -1.
			public int column(String key) {
				if (UNIQUENAME.equals(key)) {
					return uniqueNameLength + 2;
				} else if (GROUP.equals(key)) {
					return groupLength + 2;
				} else if (C_CURR_POOLSIZE.equals(key)) {
					return 16;
				}
				return -1;
			}
		}));

		return builder.toString();
	}

	@SuppressWarnings("unchecked")
	private void addConsumerEntry(List<Map<String, String>> list, ServiceMetadata metaData,
			Map<String, String> map) {
		map.put(UNIQUENAME, metaData.getUniqueName());
		map.put(GROUP, metaData.getGroup());
		// A null current pool size is shown as "0" rather than "null". A non-null value is unboxed
		// with intValue before being turned into text.
		map.put(C_CURR_POOLSIZE, metaData.getCurConsumerMaxPoolSize() != null ? String
				.valueOf(metaData.getCurConsumerMaxPoolSize().intValue()) : "0");
		list.add(map);
	}

}
