package com.elrotro.mgarden.utils.ad;

public class ServiceLocator {
    static ServiceLocator instance;

    ClassManager.Subject subject;

    public ClassManager.Subject getSubject() {
        return subject;
    }

    public void setSubject(ClassManager.Subject subject) {
        this.subject = subject;
    }

    /**
     * Creates the single instance under the class lock. subject stays null until setSubject.
     */
    public static ServiceLocator getInstance() {
        synchronized(ServiceLocator.class) {
            if(instance == null) instance = new ServiceLocator();
        }
        return instance;
    }
}
