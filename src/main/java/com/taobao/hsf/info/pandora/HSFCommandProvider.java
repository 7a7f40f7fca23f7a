/*
 * Exposes the module's operator commands by turning each call into a CommandContext and handing it
 * to one CommandDispatcher. Every method except getHelp(String) and _status builds a context whose
 * name must equal the simple class name of a loaded executor. It attaches the arguments under
 * string keys and returns whatever text the dispatcher produces. Those keys must match the
 * @CommandParameter values on the executor's execute method, or the lookup for that argument
 * yields null before conversion. _status is answered locally from a shared running flag instead.
 */
package com.taobao.hsf.info.pandora;

import com.taobao.hsf.info.pandora.command.CommandContext;
import com.taobao.hsf.info.pandora.command.CommandDispatcher;
import com.taobao.hsf.util.AppInfoUtils;
import com.taobao.pandora.api.CommandProvider;
import com.taobao.pandora.common.domain.ModuleStatus;

public class HSFCommandProvider implements CommandProvider {

	/**
	 * Each provider instance has its own dispatcher, which loads executors lazily on the first
	 * execute call; an unknown command name therefore fails only at call time, with
	 * IllegalStateException.
	 */
	private CommandDispatcher commandDispatcher = new CommandDispatcher();
	
    @Override
    public String getHelp() {
    	// The name "Help" resolves to the executor registered under that simple class name; if it
    	// implements CommandDispatcherAware, it receives this dispatcher and can list the other
    	// commands.
    	return commandDispatcher.execute(new CommandContext("Help"));
    	
    }

    @Override
    public String getHelp(String appname) {
        // Answers with an empty string and never reaches the dispatcher, whatever app name is
        // given.
        return "";
    }

    @Override
    public String _chkremoting() {
    	return commandDispatcher.execute(new CommandContext("Chkremoting"));
    }

    public String _switchDubboRegServer(String regServer) {
    	// The server travels under the key "regServer", which the SwitchDubboRegServer executor's
    	// parameter annotation must use.
    	CommandContext context = new CommandContext("SwitchDubboRegServer").parameter("regServer", regServer);
    	return commandDispatcher.execute(context);
    }
    
    @Override
    public String _online(String passwd) {
    	// The password is forwarded unchanged under "password"; any check on it happens inside the
    	// executor, not here.
    	CommandContext context = new CommandContext("Online").parameter("password", passwd);
    	return commandDispatcher.execute(context);
    }

    @Override
    public String _onlineSmart(String passwd) {
    	CommandContext context = new CommandContext("OnlineSmart").parameter("password", passwd);
    	return commandDispatcher.execute(context);
    }

    @Override
    public String _online1(String serviceName, String passwd) {
    	// Reuses the "Online" command of _online and adds serviceName, so one executor serves both
    	// forms; in the one-argument form the serviceName lookup finds no entry.
    	CommandContext context = new CommandContext("Online").parameter("password", passwd).parameter("serviceName", serviceName);
    	return commandDispatcher.execute(context);
    }

    @Override
    public String _getMethodInfo(String serviceUniqueName) {
    	CommandContext context = new CommandContext("GetMethodInfo").parameter("serviceUniqueName", serviceUniqueName);
    	return commandDispatcher.execute(context);
    }

    @Override
    public String _offline(String passwd) {
    	CommandContext context = new CommandContext("Offline").parameter("password", passwd);
    	return commandDispatcher.execute(context);
    }

    @Override
    public String _offline1(String serviceName, String passwd) {
    	// Same pairing as _online1: the "Offline" executor handles the global and the per-service
    	// form, told apart only by whether serviceName is present.
    	CommandContext context = new CommandContext("Offline").parameter("password", passwd).parameter("serviceName", serviceName);
    	return commandDispatcher.execute(context);
    }

    @Override
    public String _getConsumerMaxPoolSize(String serviceNamePattern) {
    	CommandContext context = new CommandContext("GetConsumerMaxPoolSize").parameter("serviceNamePattern", serviceNamePattern);
    	return commandDispatcher.execute(context);
    }

    @Override
    public String _setConsumerMaxPoolSize(String serviceNamePattern, String poolsize) {
    	// The pool size stays a string here; the executor's declared parameter type drives
    	// conversion, and a bad number comes back as an error message rather than an exception.
    	CommandContext context = new CommandContext("SetConsumerMaxPoolSize").parameter("serviceNamePattern",serviceNamePattern).parameter("poolsize",poolsize);
    	return commandDispatcher.execute(context);
    }

    @Override
    public String _getCurConsumerMaxPoolSize(String serviceNamePattern) {
    	CommandContext context = new CommandContext("GetCurConsumerMaxPoolSize").parameter("serviceNamePattern",serviceNamePattern);
    	return commandDispatcher.execute(context);
    }

    @Override
    public String _getAddressInfo(String serviceNamePattern) {
    	CommandContext context = new CommandContext("GetAddressInfo").parameter("serviceNamePattern",serviceNamePattern);
    	return commandDispatcher.execute(context);
    }

	@Override
    public String _getLogPath() {
    	return commandDispatcher.execute(new CommandContext("GetLogPath"));
    }

	@Override
	public String _switchLogLevel(String level)
	{
		CommandContext context = new CommandContext("SwitchLogLevel").parameter("level",level);
    	return commandDispatcher.execute(context);
	}
	
	@Override
	public ModuleStatus _status() {
		// Built without the dispatcher, so it can report even before any executor is loaded.
		ModuleStatus moduleStatus = new ModuleStatus();
		boolean isOk = false;
		String status = "HSF start onging (be sure the app is under spring management)";
		// The shared running flag decides the answer: false leaves isOk false with the in-progress
		// text, true gives isOk true with the initialized text.
		if(AppInfoUtils.appRunning.get()) {
			isOk = true;
			status = "HSF initialize OK";
		}
		moduleStatus.setOk(isOk);
		moduleStatus.setStatus(status);
		moduleStatus.setModuleName("HSF");
		
		return moduleStatus;
	}

	@Override
	public String _invoke(String invokeMessage) {
		// The whole invoke message is passed as one string; parsing it is the executor's job.
		CommandContext context = new CommandContext("Invoke").parameter("invokeMessage", invokeMessage);
    	return commandDispatcher.execute(context);
	}

	@Override
	public String _ls() {
		return commandDispatcher.execute(new CommandContext("Ls"));
	}
	@Override
	public String _ls(String serviceNamePattern) {
		CommandContext context = new CommandContext("Ls").parameter("serviceNamePattern",serviceNamePattern);
		return commandDispatcher.execute(context);
	}

	@Override
	public String _check(String serviceName, String strCount) {
		// strCount is sent under the key "count", which is the name the Check executor must
		// declare.
		CommandContext context = new CommandContext("Check").parameter("serviceName",serviceName).parameter("count",strCount);
		return commandDispatcher.execute(context);
	}

	@Override
	public String _check(String serviceName) {
		// Defaults the count to "1", which the executor converts to its declared type.
		return _check(serviceName, "1");
	}

	@Override
	public String _inspectRemotingCacher() {
		return commandDispatcher.execute(new CommandContext("InspectRemotingCacher"));
	}

	@Override
	public String _inspectRemotingCacher(String ip) {
		// The optional ip narrows the same command; in the no-argument form the ip lookup yields
		// null.
		CommandContext context = new CommandContext("InspectRemotingCacher").parameter("ip", ip);
		return commandDispatcher.execute(context);
	}

	@Override
	public String _setAddress(String serviceName, String addressInfo) {
		CommandContext context = new CommandContext("SetAddress").parameter("serviceName",serviceName).parameter("addressInfo",addressInfo);
		return commandDispatcher.execute(context);
	}

	@Override
	public String _resetAddress(String serviceName) {
		CommandContext context = new CommandContext("ResetAddress").parameter("serviceName",serviceName);
		return commandDispatcher.execute(context);
	}

	@Override
	public String _inspectRemotingMap() {
		return commandDispatcher.execute(new CommandContext("InspectRemotingMap"));
	}

	@Override
	public String _inspectRemotingMap(String ip) {
		CommandContext context = new CommandContext("InspectRemotingMap").parameter("ip", ip);
		return commandDispatcher.execute(context);
	}

	@Override
	public String _inspectData() {
		return commandDispatcher.execute(new CommandContext("InspectData"));
	}

	@Override
	public String _checkc(String consumerName, String strCount) {
		CommandContext context = new CommandContext("Checkc").parameter("consumerName",consumerName).parameter("count",strCount);
		return commandDispatcher.execute(context);
	}

	@Override
	public String _checkc(String consumerName) {
		// Same defaulting as _check: a missing count becomes "1".
		return _checkc(consumerName, "1");
	}

	@Override
	public String _stat(String serviceName) {
		// The service name is sent under "serviceNamePattern", not "serviceName"; _stat() with no
		// argument sends no key, so that lookup finds nothing.
		CommandContext context = new CommandContext("Stat").parameter("serviceNamePattern",serviceName);
		return commandDispatcher.execute(context);
	}

	@Override
	public String _isProvider() {
		CommandContext context = new CommandContext("IsProvider");
		return commandDispatcher.execute(context);
	}

	@Override
	public String _spg(String serviceName, String newGroup) {
		CommandContext context = new CommandContext("Spg").parameter("serviceName", serviceName).parameter("newGroup", newGroup);
		return commandDispatcher.execute(context);
	}

	@Override
	public String _scg(String serviceName, String newGroup) {
		CommandContext context = new CommandContext("Scg").parameter("serviceName", serviceName).parameter("newGroup", newGroup);
		return commandDispatcher.execute(context);
	}

	@Override
	public String _stat() {
		return commandDispatcher.execute(new CommandContext("Stat"));
	}

	@Override
	public String _infoThreadPool() {
		return commandDispatcher.execute(new CommandContext("InfoThreadPool"));
	}

	@Override
	public String _info() {
		return commandDispatcher.execute(new CommandContext("Info"));
	}

	@Override
	public String _setPublishInterval(String interval) {
		CommandContext context = new CommandContext("SetPublishInterval").parameter("interval", interval);
		return commandDispatcher.execute(context);
	}

	@Override
	public String _forbidInvoke(String isForbidden) {
		// The argument is renamed to "needForbidden" on the way in, and the executor's parameter
		// annotation must use that name.
		CommandContext context = new CommandContext("ForbidInvoke").parameter("needForbidden", isForbidden);
		return commandDispatcher.execute(context);
	}

	@Override
	public String _serviceListInfos() {
		return commandDispatcher.execute(new CommandContext("ServiceListInfos"));
	}

	@Override
	public String _serviceListInfos(String serviceNamePattern) {
		// Overloads like this one share a command name; only the presence of the key tells them
		// apart.
		CommandContext context = new CommandContext("ServiceListInfos").parameter("serviceNamePattern", serviceNamePattern);
		return commandDispatcher.execute(context);
	}

	@Override
	public String _invokeByGeneric(String invokeParams) {
		CommandContext context = new CommandContext("InvokeByGeneric").parameter("invokeParams", invokeParams);
    	return commandDispatcher.execute(context);
	}
}
