/*
 * Stand-in for the strongsoft update library (org.strongsoft.android.updateapp, not obtainable):
 * the update service's answer, a JSON object
 * {"STATU":"success"|other, "MSG":..., "VERSIONCODE":int, "VERSIONNAME":..., "UPDATEMSG":...,
 *  "UPDATEURL":..., "FORCEUPDATE":bool}.
 */
package org.strongsoft.android.updateapp;

import org.json.JSONException;
import org.json.JSONObject;

public class ResultDataBody {
    private String STATU = "";
    private String MSG = "";
    private int VERSIONCODE;
    private String VERSIONNAME = "";
    private String UPDATEMSG = "";
    private String UPDATEURL = "";
    private boolean FORCEUPDATE;

    ResultDataBody(String statu, String msg) {
        STATU = statu;
        MSG = msg;
    }

    static ResultDataBody parse(String json) throws JSONException {
        JSONObject obj = new JSONObject(json);
        ResultDataBody body = new ResultDataBody(obj.optString("STATU"), obj.optString("MSG"));
        body.VERSIONCODE = obj.optInt("VERSIONCODE");
        body.VERSIONNAME = obj.optString("VERSIONNAME");
        body.UPDATEMSG = obj.optString("UPDATEMSG");
        body.UPDATEURL = obj.optString("UPDATEURL");
        body.FORCEUPDATE = obj.optBoolean("FORCEUPDATE");
        return body;
    }

    public String getSTATU() {
        return STATU;
    }

    public String getMSG() {
        return MSG;
    }

    public int getVERSIONCODE() {
        return VERSIONCODE;
    }

    public String getVERSIONNAME() {
        return VERSIONNAME;
    }

    public String getUPDATEMSG() {
        return UPDATEMSG;
    }

    public String getUPDATEURL() {
        return UPDATEURL;
    }

    public boolean isFORCEUPDATE() {
        return FORCEUPDATE;
    }
}
