package com.taobao.pandora.common.domain;

/**
 * Stand-in for the console container's module status: what a module answers to "status".
 */
public class ModuleStatus {
    private String  moduleName;
    private boolean ok;
    private String  status;

    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public boolean isOk() {
        return ok;
    }

    public void setOk(boolean ok) {
        this.ok = ok;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
