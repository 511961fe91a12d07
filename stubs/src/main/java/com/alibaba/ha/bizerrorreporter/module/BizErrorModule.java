// Stand-in for the HA business-error reporter's report: the fields the app fills in.
package com.alibaba.ha.bizerrorreporter.module;

public class BizErrorModule {
    public AggregationType aggregationType;
    public String businessType;
    public String exceptionCode;
    public String exceptionId;
    public String exceptionDetail;
    public Thread thread;
    public Throwable throwable;
    public String exceptionArg1;
    public String exceptionArg2;
}
