package com.elrotro.mgarden.utils.ad;

public class ServiceLocator {
    static ServiceLocator instance;

    ClassManager.Subject service;

    public ClassManager.Subject getService() {
        return service;
    }

    public void setService(ClassManager.Subject service) {
        this.service = service;
    }

    /**
     * Creates the single instance under the class lock. service stays null until setService.
     */
    public static ServiceLocator getInstance() {
        synchronized(ServiceLocator.class) {
            if(instance == null) instance = new ServiceLocator();
        }
        return instance;
    }
}
