/*
 * Lists each consumed service whose unique name matches an optional pattern, with its group and
 * configured consumer max pool size, as a padded text table. execute scans ApplicationModel's
 * consumed services and adds one string map per listed service through fillServiceEntry. While
 * doing so it tracks the longest unique name and the longest group. The rows and a callback that
 * fixes column order and widths then go to PrintUtils.formate. A null pattern from PatternUtils
 * lists every service.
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

@CommandDesc(desc = "get consumer thread poolsize", examples = "getConsumerMaxPoolSize com.alibaba*")
public class GetConsumerMaxPoolSize implements CommandExecutor {

	/**
	 * These map keys are shared between row building and the formatter callback's keys(), so the
	 * two must stay in step.
	 */
	private static final String	C_POOLSIZE	= "C_POOLSIZE";
	private static final String	GROUP		= "GROUP";
	private static final String	UNIQUENAME	= "UNIQUENAME";

	@SuppressWarnings("unchecked")
	public String execute(
			@CommandParameter(value = "serviceNamePattern") String serviceNamePattern) {

		// The result may be null, and the loop treats null as match-all rather than match-none.
		Pattern servicePattern = PatternUtils.getPattern(serviceNamePattern);

		StringBuilder builder = new StringBuilder();
		builder.append("GetConsumerMaxPoolSize").append("\r\n");

		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		int maxUniqueNameLength = 0;
		int maxGroupLength = 0;
		for (ConsumerServiceModel serviceModel : ApplicationModel.instance().allConsumedServices()) {
			ServiceMetadata metaData = serviceModel.getMetadata();

			// Both branches do the same work. matches() requires the whole unique name to match
			// the pattern, not just a substring of it.
			if (servicePattern != null
					&& servicePattern.matcher(metaData.getUniqueName()).matches()) {
				Map<String, String> map = new HashMap<String, String>();
				// Widths are measured only over listed rows, so a long name on a filtered-out
				// service does not widen the table.
				if (metaData.getUniqueName().length() > maxUniqueNameLength) {
					maxUniqueNameLength = metaData.getUniqueName().length();
				}
				if (metaData.getGroup().length() > maxGroupLength) {
					maxGroupLength = metaData.getGroup().length();
				}

				fillServiceEntry(list, metaData, map);
			} else if (servicePattern == null) {
				Map<String, String> map = new HashMap<String, String>();
				if (metaData.getUniqueName().length() > maxUniqueNameLength) {
					maxUniqueNameLength = metaData.getUniqueName().length();
				}
				if (metaData.getGroup().length() > maxGroupLength) {
					maxGroupLength = metaData.getGroup().length();
				}

				fillServiceEntry(list, metaData, map);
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
				return new String[] { UNIQUENAME, GROUP, C_POOLSIZE };
			}

			// The name and group columns are their longest value plus two, so a longest name of 20
			// characters gives a width of 22. The pool size column is fixed at 12, and any other
			// key gets -1.
			public int column(String key) {
				if (UNIQUENAME.equals(key)) {
					return uniqueNameLength + 2;
				} else if (GROUP.equals(key)) {
					return groupLength + 2;
				} else if (C_POOLSIZE.equals(key)) {
					return 12;
				}
				return -1;
			}
		}));

		return builder.toString();
	}

	@SuppressWarnings("unchecked")
	private void fillServiceEntry(List<Map<String, String>> list, ServiceMetadata metaData,
			Map<String, String> map) {
		map.put(UNIQUENAME, metaData.getUniqueName());
		map.put(GROUP, metaData.getGroup());
		// The pool size is stored as text because every row map holds only strings.
		map.put(C_POOLSIZE, String.valueOf(metaData.getConsumerMaxPoolSize()));
		list.add(map);
	}

}
