/*
 * Reports per-method invocation statistics as one table row per method. It covers every provided
 * service, or only those whose name matches a pattern. execute walks ApplicationModel's provided
 * services and their methods and shortens each argument type to its first character. It records
 * maximum column widths as it goes and adds rows through fillServiceEntry. Two protected hooks,
 * orderByThread and title, let a subclass sort rows by thread count and change the heading without
 * touching the scan. A null pattern from PatternUtils lists every method of every service.
 */
package com.taobao.hsf.info.pandora.command.impl;

import com.taobao.hsf.info.pandora.command.CommandDesc;
import com.taobao.hsf.info.pandora.command.CommandExecutor;
import com.taobao.hsf.info.pandora.command.CommandParameter;
import com.taobao.hsf.info.pandora.utils.PatternUtils;
import com.taobao.hsf.info.pandora.utils.PrintUtils;
import com.taobao.hsf.model.ApplicationModel;
import com.taobao.hsf.model.ProviderMethodModel;
import com.taobao.hsf.model.ProviderServiceModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;

@CommandDesc(desc = "provider invoke info", examples = "info")
public class Info implements CommandExecutor {

	/**
	 * These row keys are also returned by the callback's keys(), which fixes the column order.
	 */
	private static final String	INVOKE_COUN		= "INVOKE_COUN";
	private static final String	TOTAL_MS		= "TOTAL_MS";
	private static final String	THRE_COUN		= "THRE_COUN";
	private static final String	LAST_INVOKE_MS	= "LAST_INVOKE_MS";
	private static final String	ARGS			= "ARGS";
	private static final String	METHOD			= "METHOD";
	private static final String	SERVICE			= "SERVICE";

	public String execute(
			@CommandParameter(value = "serviceNamePattern") String serviceNamePattern) {
		StringBuilder sb = new StringBuilder();

		Pattern pattern = PatternUtils.getPattern(serviceNamePattern);

		sb.append(title()).append("\r\n");

		List<Map<String, String>> providerList = new ArrayList<Map<String, String>>();

		int maxServiceLength = 0;
		int maxMethodLength = 0;
		int maxArgsLength = 0;
		for (ProviderServiceModel serviceModel : ApplicationModel.instance()
				.allProvidedServices()) {
			for (ProviderMethodModel methodModel : serviceModel.getAllMethods()) {
				// The pattern is tested against the service name for each method, so a matching
				// service contributes all of its methods. matches() requires the whole name to
				// match.
				if (pattern != null && pattern.matcher(serviceModel.getServiceName()).matches()) {
					Map<String, String> map = new HashMap<String, String>();

					// Widths are measured only over listed rows, so filtered-out services never
					// widen the table.
					if (serviceModel.getServiceName().length() > maxServiceLength) {
						maxServiceLength = serviceModel.getServiceName().length();
					}
					if (methodModel.getMethodName().length() > maxMethodLength) {
						maxMethodLength = methodModel.getMethodName().length();
					}

					// Each argument type is shortened to its first character and the results are
					// joined with commas. For example, types java.lang.String and int give "j,i".
					StringBuilder argsBuilder = new StringBuilder();
					for (String arg : methodModel.getMethodArgTypes()) {
						argsBuilder.append(arg.charAt(0)).append(",");
					}
					// removeEnd drops the trailing comma, so a method with no arguments yields an
					// empty string.
					String args = StringUtils.removeEnd(argsBuilder.toString(), ",");
					if (args.length() > maxArgsLength) {
						maxArgsLength = args.length();
					}
					fillServiceEntry(providerList, serviceModel, methodModel, map, args);
				} else if (pattern == null) {
					Map<String, String> map = new HashMap<String, String>();
					if (serviceModel.getServiceName().length() > maxServiceLength) {
						maxServiceLength = serviceModel.getServiceName().length();
					}
					if (methodModel.getMethodName().length() > maxMethodLength) {
						maxMethodLength = methodModel.getMethodName().length();
					}

					StringBuilder argsBuilder = new StringBuilder();
					for (String arg : methodModel.getMethodArgTypes()) {
						argsBuilder.append(arg.charAt(0)).append(",");
					}
					String args = StringUtils.removeEnd(argsBuilder.toString(), ",");
					if (args.length() > maxArgsLength) {
						maxArgsLength = args.length();
					}
					fillServiceEntry(providerList, serviceModel, methodModel, map, args);
				}
			}
		}

		// Rows keep their scan order unless the subclass hook asks for sorting.
		if (orderByThread()) {
			Collections.sort(providerList, new Comparator<Map<String, String>>() {

				public int compare(Map<String, String> o1, Map<String, String> o2) {
					// The stored thread counts are parsed back from text. i2 - i1 puts the highest
					// count first, so a row with 5 comes before a row with 3.
					int i1 = Integer.parseInt(o1.get(THRE_COUN));
					int i2 = Integer.parseInt(o2.get(THRE_COUN));

					return i2 - i1;

				}
			});
		}

		final int serviceLength = maxServiceLength;
		final int methodLength = maxMethodLength;
		// The ARGS column is never narrower than 4, the length of the ARGS key, even when every
		// argument list is shorter.
		final int argsLength = maxArgsLength > 4 ? maxArgsLength : 4;
		sb.append(PrintUtils.formate(providerList, 10, new PrintUtils.MapViewCallback() {

			public Object processValue(String key, Object value) {
				return value;
			}

			public String[] keys() {
				return new String[] { SERVICE, METHOD, ARGS, LAST_INVOKE_MS, THRE_COUN, TOTAL_MS,
						INVOKE_COUN };
			}

			// The service column is its longest name plus two, while method and args use their
			// exact maxima. The four numeric columns have fixed widths, and any other key gets -1.
			public int column(String key) {
				if (SERVICE.equals(key)) {
					return serviceLength + 2;
				} else if (METHOD.equals(key)) {
					return methodLength;
				} else if (ARGS.equals(key)) {
					return argsLength;
				} else if (LAST_INVOKE_MS.equals(key)) {
					return 14;
				} else if (THRE_COUN.equals(key)) {
					return 9;
				} else if (TOTAL_MS.equals(key)) {
					return 8;
				} else if (INVOKE_COUN.equals(key)) {
					return 11;
				}
				return -1;
			}
		}));

		return sb.toString();
	}

	@SuppressWarnings("unchecked")
	private void fillServiceEntry(List<Map<String, String>> providerList,
			ProviderServiceModel serviceModel, ProviderMethodModel methodModel,
			Map<String, String> map, String args) {
		map.put(SERVICE, serviceModel.getServiceName());
		map.put(METHOD, methodModel.getMethodName());
		map.put(ARGS, args);
		// Each statistic is read once while its row is built. Elapse time and invoke count are
		// read through get() at that moment.
		map.put(LAST_INVOKE_MS, String.valueOf(methodModel.getResponseTime()));
		map.put(THRE_COUN, String.valueOf(methodModel.getThreadCount()));
		map.put(TOTAL_MS, String.valueOf(methodModel.getElapseTime().get()));
		map.put(INVOKE_COUN, String.valueOf(methodModel.getInvokeCount().get()));
		providerList.add(map);
	}

	/**
	 * Hook for subclasses: returning true sorts the rows by thread count in descending order.
	 */
	protected boolean orderByThread() {
		return false;
	}

	/**
	 * This heading is written above the table, and subclasses override it.
	 */
	protected String title() {
		return "Info";
	}
}
