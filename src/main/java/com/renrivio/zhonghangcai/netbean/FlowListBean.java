/*
 * Holds one step of an approval flow as five mutable strings, with plain accessors and no checks.
 */
package com.renrivio.zhonghangcai.netbean;

/**
 * 审批流程条目
 */
public final class FlowListBean {

    private String msg;
    private String start;
    private String id;
    /**
     * stepId, id and source are stored side by side unchanged; nothing here links a step to
     * another step or puts steps in order.
     */
    private String stepId;
    private String source;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getStart() {
        return start;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getStepId() {
        return stepId;
    }

    public void setStepId(String stepId) {
        this.stepId = stepId;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }
}
