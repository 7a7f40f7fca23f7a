/*
 * Controls when provided services become visible by flipping each service's ready-to-publish flag
 * and then publishing or unregistering its metadata. exportSingle and unExportSingle are the
 * per-service steps that every other method builds on. exportNow and exportInterval publish every
 * provided service in one pass, and unExportNow withdraws them all, then signals the provider
 * server to close. exportStratified publishes in segments while a load-based blocker may roll back
 * and retry. All members are static and share services fetched once from the service container
 * when the class loads.
 */
package com.taobao.hsf.info.pandora.manager;

import com.ali.com.google.common.collect.Lists;
import com.taobao.hsf.configuration.service.ConfigurationService;
import com.taobao.hsf.load.ExportBlocker;
import com.taobao.hsf.load.LoadExportBlocker;
import com.taobao.hsf.logger.LoggerInit;
import com.taobao.hsf.metadata.service.MetadataService;
import com.taobao.hsf.metadata.service.dubbo.MetaSupportService;
import com.taobao.hsf.model.ApplicationModel;
import com.taobao.hsf.model.ProviderServiceModel;
import com.taobao.hsf.model.metadata.ServiceMetadata;
import com.taobao.hsf.remoting.service.ProviderServer;
import com.taobao.hsf.unit.service.UnitService;
import com.taobao.hsf.util.HSFServiceContainer;
import com.taobao.middleware.logger.Logger;

import java.util.List;

/**
 * 通过延迟发布，来控制HSF的服务暴露
 */
public class Exporter {
    private static MetadataService    metadataService    = HSFServiceContainer
                                                             .getInstance(MetadataService.class);
    private static MetaSupportService metaSupportService = HSFServiceContainer
                                                             .getInstance(MetaSupportService.class);
    private static ProviderServer     server;
    private static UnitService        unitService;
    private static ConfigurationService    configurationService;

    private static Logger               log               = LoggerInit.LOGGER;

    static {
        server = HSFServiceContainer.getInstance(ProviderServer.class);
        unitService = HSFServiceContainer.getInstance(UnitService.class);
        configurationService = HSFServiceContainer.getInstance(ConfigurationService.class);
    }

    public static void exportNow() {

        for (ProviderServiceModel serviceModel : ApplicationModel.instance()
            .allProvidedServices()) {
            if (!exportSingle(serviceModel.getMetadata())) {
                log.warn("Publish Service : " + serviceModel.getServiceName() + " failed.");
                continue;
            }

            log.info("接口[" + serviceModel.getMetadata().getUniqueName() + "]组别["
                    + serviceModel.getMetadata().getGroup() + "]发布为HSF服务成功！");

        }
    }
    
    /**
     * Unlike exportNow, this pauses for exportInterval milliseconds, but only after a service
     * fails to publish; successful publishes run back to back, and an interrupt during the pause
     * is swallowed.
     */
    public static void exportInterval(int exportInterval) {
    	
    	String content = "接口[%s]组别[%s]发布为HSF服务成功！";

        for (ProviderServiceModel serviceModel : ApplicationModel.instance()
            .allProvidedServices()) {
            if (!exportSingle(serviceModel.getMetadata())) {
                log.warn("Publish Service : " + serviceModel.getServiceName() + " failed.");
                try {
					Thread.sleep(exportInterval);
				} catch (InterruptedException e) {
				}
                continue;
            }
            String msg = String.format(content, serviceModel.getMetadata().getUniqueName(), serviceModel.getMetadata().getGroup());
            log.info(msg);
        }
    }

    /**
     * Returns false only when a unit service exists and vetoes the publish; when
     * setReadyToPublish(true) returns false, publishing is skipped, yet the method still returns
     * true.
     */
    public static boolean exportSingle(ServiceMetadata metadata) {
        if (unitService != null && !unitService.beforePublish(metadata)) {
            return false;
        }

        if (metadata.setReadyToPublish(true)) {
            metadataService.publish(metadata);
        }
        return true;
    }

    public static void unExportNow() {

        for (ProviderServiceModel serviceModel : ApplicationModel.instance()
            .allProvidedServices()) {
            if (!unExportSingle(serviceModel.getMetadata())) {
                log.warn("UnPublish service : " + serviceModel.getServiceName() + " failed.");
            }
        }

        // The server is signalled only after every service has been attempted, even if some of
        // them failed to unpublish.
        server.signalClosingServer();
    }

    /**
     * Unregisters from both the metadata service and the Dubbo support service only when
     * setReadyToPublish(false) returns true; otherwise it returns false and touches neither.
     */
    public static boolean unExportSingle(ServiceMetadata metadata) {
        if (metadata.setReadyToPublish(false)) {
            metadataService.unregister(metadata);
            metaSupportService.unregister(metadata);
        } else {
            return false;
        }
        return true;
    }

    public static boolean isServerStarted() {
        return server.isStarted();
    }

    /**
     * Publishes services in segments of the configured size and asks the load blocker after each
     * segment whether to back off. It returns false when no services are provided, when the
     * blocker throws, or when the final blocker check asks to block; in that last case everything
     * recorded as exported is unpublished again. If the blocker is not active at the start, the
     * loop is skipped and every service goes through the catch-up pass.
     */
    public static boolean exportStratified() {
        final boolean ret;

        final int loadThreshold = configurationService.loadThreshold();

        final ExportBlocker blocker = new LoadExportBlocker(3, loadThreshold);

        List<ProviderServiceModel> needToExport = Lists.newArrayList(ApplicationModel.instance()
            .allProvidedServices());
        List<ProviderServiceModel> exported = Lists.newArrayList();
        int segmentCount = 0;

        while (blocker.isActive()) {
            // The loop iterates over a snapshot because needToExport shrinks inside it, and
            // removing from the list being iterated would throw ConcurrentModificationException.
            List<ProviderServiceModel> rdyToExport = Lists.newArrayList(needToExport);
            segmentCount = caculateSegmentCount(rdyToExport);
            for (ProviderServiceModel serviceModel : rdyToExport) {
                if (!exportSingle(serviceModel.getMetadata())) {
                    log.warn("Publish Service : " + serviceModel.getServiceName() + " failed.");
                }
                exported.add(serviceModel);
                needToExport.remove(serviceModel);
                segmentCount--;
                // When a segment is used up, the count is reset for what remains and the blocker
                // is consulted. For example, with a segment size of 2 and services A, B and C, the
                // count reaches 0 after B, is reset to min(2, 1) = 1, and the blocker is checked
                // before C.
                if (segmentCount <= 0) {
                    segmentCount = caculateSegmentCount(needToExport);
                    try {
                        if (blocker.isNeedBlocked()) {

                            log.warn("Smart online triggered.UnPublish all services and retry.");
                            // Rollback withdraws and forgets everything published so far. Those
                            // services were already removed from needToExport, so this loop does
                            // not retry them; the catch-up pass republishes them because it
                            // exports whatever is missing from exported.
                            for (ProviderServiceModel exportedService : exported) {
                                unExportSingle(exportedService.getMetadata());
                            }
                            exported.clear();

                            blocker.block();
                        } else {
                            // continue moves on to the next service in the snapshot. Only the
                            // blocked branch reaches the break, which restarts the while loop with
                            // a fresh snapshot of what remains.
                            continue;
                        }
                    } catch (Throwable t) {

                        // A throw from the blocker or during rollback ends the whole export with
                        // false, leaving the services published so far in place.
                        log.error("Smart online failed.", "", t);
                        return false;

                    }
                    break;
                }
            }
            // inActive is reached only when a pass ends with nothing left; after a blocked break
            // with services remaining, the loop runs again while the blocker stays active.
            if (needToExport.isEmpty()) {

                blocker.inActive();
            }
        }

        // 如果有发布任务没完成,尝试一次性发布
        if (!ApplicationModel.instance().allProvidedServices().isEmpty()) {
            // Everything not in exported, meaning rolled-back services or all services if the loop
            // never ran, is published one at a time with a 100 ms pause between them.
            List<ProviderServiceModel> remain = Lists.newArrayList(ApplicationModel.instance()
                .allProvidedServices());
            remain.removeAll(exported);
            for (ProviderServiceModel serviceModel : remain) {
                exportSingle(serviceModel.getMetadata());
                exported.add(serviceModel);
                // 间隔发布
                try {
                    Thread.sleep(100L);
                } catch (InterruptedException ignored) {
                }
            }
            // A last blocker check decides the result, and a block request here unpublishes every
            // service now recorded in exported.
            if (blocker.isNeedBlocked()) {
                for (ProviderServiceModel serviceModel : exported) {
                    unExportSingle(serviceModel.getMetadata());
                }
                ret = false;
            } else {
                ret = true;
                log.warn("Online smart success!All services has been export!");
                for (ProviderServiceModel serviceModel : ApplicationModel.instance()
                        .allProvidedServices()) {
                      log.info("接口[" + serviceModel.getMetadata().getUniqueName() + "]组别["
                            + serviceModel.getMetadata().getGroup() + "]发布为HSF服务成功！");
                }
            }
        } else {
            // No services are provided at all, so the result is false.
            ret = false;
        }

        return ret;
    }

    /**
     * Returns the configured segment size capped at the list size: a configured size of 5 with 3
     * services gives 3, and an empty list gives 0.
     */
    private static int caculateSegmentCount(List<ProviderServiceModel> rdyToExport) {
        return configurationService.segmentCount() > rdyToExport.size() ? rdyToExport.size()
                : configurationService.segmentCount();
    }
}
