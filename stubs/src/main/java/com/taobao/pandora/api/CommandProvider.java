package com.taobao.pandora.api;

import com.taobao.pandora.common.domain.ModuleStatus;

/**
 * Stand-in for the console container's command provider contract: the container calls these
 * methods for the commands a user types.
 */
public interface CommandProvider {

    String getHelp();

    String getHelp(String appname);

    ModuleStatus _status();

    String _chkremoting();

    String _online(String passwd);

    String _onlineSmart(String passwd);

    String _online1(String serviceName, String passwd);

    String _offline(String passwd);

    String _offline1(String serviceName, String passwd);

    String _getMethodInfo(String serviceUniqueName);

    String _getConsumerMaxPoolSize(String serviceNamePattern);

    String _setConsumerMaxPoolSize(String serviceNamePattern, String poolsize);

    String _getCurConsumerMaxPoolSize(String serviceNamePattern);

    String _getAddressInfo(String serviceNamePattern);

    String _getLogPath();

    String _switchLogLevel(String level);

    String _invoke(String invokeMessage);

    String _invokeByGeneric(String invokeParams);

    String _ls();

    String _ls(String serviceNamePattern);

    String _check(String serviceName);

    String _check(String serviceName, String strCount);

    String _checkc(String consumerName);

    String _checkc(String consumerName, String strCount);

    String _inspectRemotingCacher();

    String _inspectRemotingCacher(String ip);

    String _inspectRemotingMap();

    String _inspectRemotingMap(String ip);

    String _inspectData();

    String _setAddress(String serviceName, String addressInfo);

    String _resetAddress(String serviceName);

    String _stat();

    String _stat(String serviceName);

    String _info();

    String _infoThreadPool();

    String _isProvider();

    String _spg(String serviceName, String newGroup);

    String _scg(String serviceName, String newGroup);

    String _setPublishInterval(String interval);

    String _forbidInvoke(String isForbidden);

    String _serviceListInfos();

    String _serviceListInfos(String serviceNamePattern);
}
