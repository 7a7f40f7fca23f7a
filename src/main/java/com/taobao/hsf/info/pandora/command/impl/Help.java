/*
 * Builds the help listing from every command registered with the injected CommandDispatcher. The
 * commands are sorted by name, numbered and laid out as a padded table of number, command,
 * description and examples. The dispatcher arrives through setCommandDispatcher from
 * CommandDispatcherAware. It must be set before execute, which dereferences it directly.
 */
package com.taobao.hsf.info.pandora.command.impl;

import com.taobao.hsf.info.pandora.command.CommandDesc;
import com.taobao.hsf.info.pandora.command.CommandDispatcher;
import com.taobao.hsf.info.pandora.command.CommandDispatcherAware;
import com.taobao.hsf.info.pandora.command.CommandExecutor;
import com.taobao.hsf.info.pandora.command.CommandExecutorWrapper;
import com.taobao.hsf.info.pandora.utils.PrintUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

@CommandDesc(desc = "list all command", examples = { "help" })
public class Help implements CommandExecutor, CommandDispatcherAware {

	private static final String	NUM			= "NUM";
	private static final String	EXAMPLES	= "EXAMPLES";
	private static final String	DESC		= "DESC";
	private static final String	COMMAND		= "COMMAND";
	// This stays null until setCommandDispatcher is called.
	private CommandDispatcher	commandDispatcher;

	public Help() {
	}

	@SuppressWarnings("unchecked")
	public String execute() {
		StringBuilder sb = new StringBuilder();

		sb.append("List HSF Command:").append("\r\n");

		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		int maxCommandLength = 0;
		int maxDescLength = 0;
		int maxExamplesLength = 0;
		// Widths are tracked while the rows are built. Examples are joined with "; " first, so the
		// width measures the joined text: examples "a" and "bc" give "a; bc", which is 5
		// characters long.
		for (CommandExecutorWrapper wrapper : commandDispatcher.listCommands()) {
			Map<String, String> map = new HashMap<String, String>();
			String command = wrapper.getCommand();
			if (command.length() > maxCommandLength) {
				maxCommandLength = command.length();
			}
			if (wrapper.getDesc().length() > maxDescLength) {
				maxDescLength = wrapper.getDesc().length();
			}
			String examples = StringUtils.join(wrapper.getExamples(), "; ");
			if (examples.length() > maxExamplesLength) {
				maxExamplesLength = examples.length();
			}
			map.put(COMMAND, command);
			map.put(DESC, wrapper.getDesc());
			map.put(EXAMPLES, examples);
			list.add(map);
		}

		// Names are ordered with String.compareTo, so uppercase letters sort before lowercase
		// ones.
		Collections.sort(list, new Comparator<Map<String, String>>() {
			public int compare(Map<String, String> o1, Map<String, String> o2) {
				return o1.get(COMMAND).compareTo(o2.get(COMMAND));
			}
		});

		// Numbers are assigned after sorting, so NUM follows the sorted command order.
		int i = 1;
		for (Map<String, String> map : list) {
			map.put(NUM, String.valueOf(i++));
		}

		final int commandLength = maxCommandLength;
		final int descLength = maxDescLength;
		final int examplesLength = maxExamplesLength;
		sb.append(PrintUtils.formate(list, 10, new PrintUtils.MapViewCallback() {

			public Object processValue(String key, Object value) {
				return value;
			}

			public String[] keys() {
				return new String[] { NUM, COMMAND, DESC, EXAMPLES };
			}

			// Only the command column gets two extra spaces. Description and examples use their
			// exact longest lengths, NUM is fixed at 3, and any other key gets -1.
			public int column(String key) {
				if (COMMAND.equals(key)) {
					return commandLength + 2;
				} else if (DESC.equals(key)) {
					return descLength;
				} else if (EXAMPLES.equals(key)) {
					return examplesLength;
				} else if (NUM.equals(key)) {
					return 3;
				}
				return -1;
			}
		}));

		return sb.toString();
	}

	// Called through CommandDispatcherAware, and this must happen before execute runs.
	public void setCommandDispatcher(CommandDispatcher commandDispatcher) {
		this.commandDispatcher = commandDispatcher;
	}

}
