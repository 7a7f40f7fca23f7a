/*
 * Samples the calls of one provided service through the shared RemotingRuntimeInfoHolder singleton
 * and renders them as text. execute refuses while another sampling is active, then uses missing to
 * confirm the service is provided and clamps the requested count. It then starts counting, reads
 * back the collected models and numbers them in the reply. The finally block ends the counting
 * session on every path that got past the busy check.
 */
package com.taobao.hsf.info.pandora.command.impl;

import com.taobao.hsf.info.pandora.command.CommandDesc;
import com.taobao.hsf.info.pandora.command.CommandExecutor;
import com.taobao.hsf.info.pandora.command.CommandParameter;
import com.taobao.hsf.model.ApplicationModel;
import com.taobao.hsf.model.ProviderServiceModel;
import com.taobao.hsf.remoting.RemotingRuntimeInfoHolder;
import com.taobao.hsf.remoting.RemotingRuntimeInfoModel;

import java.util.List;

@CommandDesc(desc = "check provider execute bytime", examples = { "check com.alibaba.OrderService:1.0",
		"check com.aliabab.OrderService:1.0 20" })
public class Check implements CommandExecutor {

    public Check() {
    }

    public String execute(@CommandParameter(value = "serviceName") String serviceName,
                          @CommandParameter(value = "count") int count) {
        // This check sits outside the try, so a refused request never reaches the finally block
        // and never ends the session that another caller started.
        if (RemotingRuntimeInfoHolder.getInstance().isCountService()) {
            return "Another check is running...";
        }
        try {
            String missing = missing(serviceName);
            if (null != missing) {
                return missing;
            }
            // The count is clamped to the range 1..100: 0 or -5 becomes 1, and 250 becomes 100.
            if (count <= 0) {
                count = 1;
            }
            if (count > 100) {
                count = 100;
            }

            // The list read back is whatever getCountService returns after this start call for the
            // given service and count.
            RemotingRuntimeInfoHolder.getInstance().startCountService(serviceName, count);
            List<RemotingRuntimeInfoModel> ms = RemotingRuntimeInfoHolder.getInstance()
                .getCountService();
            // Entries are numbered from 1, and each one is preceded by a separator line carrying
            // its index. The header line is fixed, and each entry's body comes from its toString.
            int i = 1;
            StringBuilder builder = new StringBuilder();
            builder.append("methodName\tparams\tresult\ttime(ms)\r\n");
            for (RemotingRuntimeInfoModel m : ms) {
                builder.append("------------------= ").append(i).append(" =---------------------")
                    .append("\r\n");
                builder.append(m.toString());
                i++;
            }
            return builder.toString();
        } finally {
            RemotingRuntimeInfoHolder.getInstance().endCountService();
        }
    }

    /**
     * The answer when the app has no such service to check, or null when it has.
     */
    protected String missing(String serviceName) {
        // Only a null model from the ApplicationModel lookup counts as missing, and the reply
        // echoes the requested name.
        ProviderServiceModel serviceModel = ApplicationModel.instance().getProvidedServiceModel(
            serviceName);
        return null == serviceModel ? "No provider " + serviceName : null;
    }
}
