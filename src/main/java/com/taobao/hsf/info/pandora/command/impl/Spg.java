/*
 * Console command that moves one provided service into a different group by rewriting the group in
 * its metadata. It checks both arguments and looks the service up in the application model. Each
 * failure returns a plain message rather than throwing, and each success is logged at warn level
 * with the old and new group.
 */
package com.taobao.hsf.info.pandora.command.impl;

import com.taobao.hsf.info.pandora.command.CommandDesc;
import com.taobao.hsf.info.pandora.command.CommandExecutor;
import com.taobao.hsf.info.pandora.command.CommandParameter;
import com.taobao.hsf.logger.LoggerInit;
import com.taobao.hsf.model.ApplicationModel;
import com.taobao.hsf.model.ProviderServiceModel;
import com.taobao.hsf.model.metadata.ServiceMetadata;
import com.taobao.middleware.logger.Logger;

/**
 * 
 * @desc change provider group
 */
@CommandDesc(desc = "change provider group", examples = "spg com.alibaba.OrderService:1.0 HSF")
public class Spg implements CommandExecutor {

	private static final Logger LOGGER = LoggerInit.LOGGER;

	public String execute(@CommandParameter("serviceName") String serviceName,
						@CommandParameter("newGroup") String newGroup) {
		if (serviceName == null || "".equals(serviceName)) {
			return "please input privider serviceName";
		}
		
		if (newGroup == null || "".equals(newGroup)) {
			return "please input the new group value";
		}
		
		ProviderServiceModel serviceModel = ApplicationModel.instance().getProvidedServiceModel(serviceName);
		if (serviceModel == null) {
			return "No provider " + serviceName;
		}
		
		ServiceMetadata metadata = serviceModel.getMetadata();
		// The old group is read before taking the lock so that it can be reported in the log and
		// in the reply.
		String oldGroup = metadata.getGroup();
		// An unchanged group returns early, so the before and after change events never fire for a
		// no-op.
		if(newGroup.equals(oldGroup)){
			return "the new group is the same with the old one";
		}
		
		// The before-change event, the new group and the after-change event run under the
		// metadata's monitor, so other code that locks the same metadata never sees them
		// interleaved.
		synchronized (metadata) {
			metadata.fireMetadataBeforeChanged();
			metadata.setGroup(newGroup);
			metadata.fireMetadataAfterChanged();
		}
		
		LOGGER.warn("group of " + serviceName + " has changed:oldGroup=" + oldGroup + ",newGroup=" + newGroup);
		
		return "success:oldGroup=" + oldGroup + ",newGroup=" + newGroup;
	}
}
