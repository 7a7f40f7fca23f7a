package com.taobao.hsf.model.metadata;

import com.taobao.hsf.metadata.service.MetadataService;
import com.taobao.hsf.util.HSFServiceContainer;

import java.util.Properties;

/**
 * Stand-in for the host framework's service metadata: what the framework knows of one provided
 * or consumed service. Its change events go to the registry.
 */
public class ServiceMetadata {
    private final String     uniqueName;
    private volatile String  group;
    private final Properties properties = new Properties();
    private volatile String  writeMode;
    private boolean          readyToPublish;
    private volatile int     consumerMaxPoolSize;
    private volatile Integer curConsumerMaxPoolSize;

    public ServiceMetadata(String uniqueName, String group) {
        this.uniqueName = uniqueName;
        this.group = group;
    }

    public String getUniqueName() {
        return uniqueName;
    }

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public String getProperty(String key) {
        return properties.getProperty(key);
    }

    public void setProperty(String key, String value) {
        properties.setProperty(key, value);
    }

    public String getWriteMode() {
        return writeMode;
    }

    public void setWriteMode(String writeMode) {
        this.writeMode = writeMode;
    }

    public synchronized boolean isReadyToPublish() {
        return readyToPublish;
    }

    /**
     * Returns whether the flag changed.
     */
    public synchronized boolean setReadyToPublish(boolean readyToPublish) {
        if (this.readyToPublish == readyToPublish) {
            return false;
        }
        this.readyToPublish = readyToPublish;
        return true;
    }

    public int getConsumerMaxPoolSize() {
        return consumerMaxPoolSize;
    }

    public void setConsumerMaxPoolSize(int consumerMaxPoolSize) {
        this.consumerMaxPoolSize = consumerMaxPoolSize;
    }

    /**
     * The size of the consumer's pool in force; null until the consumer has made its pool.
     */
    public Integer getCurConsumerMaxPoolSize() {
        return curConsumerMaxPoolSize;
    }

    public void setCurConsumerMaxPoolSize(Integer curConsumerMaxPoolSize) {
        this.curConsumerMaxPoolSize = curConsumerMaxPoolSize;
    }

    public void fireMetadataBeforeChanged() {
        HSFServiceContainer.getInstance(MetadataService.class).beforeChanged(this);
    }

    public void fireMetadataAfterChanged() {
        HSFServiceContainer.getInstance(MetadataService.class).afterChanged(this);
    }
}
