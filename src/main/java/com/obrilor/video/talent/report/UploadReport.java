package com.obrilor.video.talent.report;

/**
 * Sends statistics requests. stateTag is handed to the network task unchanged.
 */
public interface UploadReport {
    /**
     * 按上报类型拼接统计路径后上报
     * 
     * @param uploadTypeStr 上报类型，作为路径的一段
     * @param uploadContentStr 追加到路径参数后的内容
     * @param stateTag 标记网络请求状态
     */
    void doUploadReport(String uploadTypeStr, String uploadContentStr, int stateTag);

    /**
     * 直接可用路径上报
     * 
     * @param uploadStr 路径
     * @param stateTag 标记网络请求状态
     */
    void doUploadReport(String uploadStr, int stateTag);
}
