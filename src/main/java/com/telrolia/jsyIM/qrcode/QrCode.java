package com.telrolia.jsyIM.qrcode;

/**
 * 扫码登录提交的内容（Gson 转为 JSON）：状态 waitLogin / login 及机构 id
 */
public class QrCode {
    private String status;
    private String orgId;

    public QrCode(String status, String orgId) {
        this.status = status;
        this.orgId = orgId;
    }
}
