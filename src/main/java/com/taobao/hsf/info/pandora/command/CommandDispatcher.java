/*
 * Routes a named command to its executor. On first use it loads every CommandExecutor through
 * ServiceLoader, keyed by simple class name, then hands itself to those implementing
 * CommandDispatcherAware.
 */
package com.taobao.hsf.info.pandora.command;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ServiceLoader;
import java.util.concurrent.atomic.AtomicBoolean;

public class CommandDispatcher {
	private Map<String, CommandExecutorWrapper> commands;
	/**
	 * Set before loading starts; together with the synchronized loader it limits loading to once
	 * per dispatcher.
	 */
	private AtomicBoolean state = new AtomicBoolean();
	
	public CommandDispatcher() {
		commands = new HashMap<String, CommandExecutorWrapper>();
	}
	
	public List<CommandExecutorWrapper> listCommands() {
		// Returns a copy in HashMap order, and it stays empty until execute has run once.
		return new ArrayList<CommandExecutorWrapper>(commands.values());
	}
	
	public String execute(CommandContext context) {
		loadOnceCommandExecutor();

		if(context == null) {
			throw new IllegalArgumentException("CommandContext is null.");
		}

		CommandExecutorWrapper commandExecutor = commands.get(context.getCommandName());
		if(commandExecutor == null) {
			throw new IllegalStateException("can not find CommandExector:" + context.getCommandName());
		}
		
		return commandExecutor.invoke(context.getParameters());
	}
	
	private synchronized void loadOnceCommandExecutor() {
		if(state.compareAndSet(false, true)) {
			ServiceLoader<CommandExecutor> serviceLoader = ServiceLoader.load(CommandExecutor.class, CommandDispatcher.class.getClassLoader());
			for(Iterator<CommandExecutor> iterator = serviceLoader.iterator(); iterator.hasNext();){
			    CommandExecutor command = iterator.next();
			    String key = command.getClass().getSimpleName();
			    CommandExecutorWrapper wrapper = new CommandExecutorWrapper(command);
			    // Two executors with the same simple name collide, and the later one from the
			    // iterator replaces the earlier.
			    commands.put(key, wrapper);
			}
			
			// Injection waits until the map is complete, so an aware executor sees every command.
			for(CommandExecutorWrapper cew : commands.values()) {
				if(cew.getExecutor() instanceof CommandDispatcherAware) {
					CommandDispatcherAware cda = (CommandDispatcherAware)cew.getExecutor();
					cda.setCommandDispatcher(this);
				}
			}
		}
	}
}
