/*
 * Model that Gson fills from the cloud reply and that RequestCloudDaoImpl maps to the
 * request_cloud table by reflection over its public fields. Gson reads the @SerializedName key
 * where one is given, or else the field name. The table columns use the Java field names, e.g.
 * logoUrl rather than logo_url.
 */
package com.bytedance.ttgame.module.database.api;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The cloud configuration as the server sends it and as the request_cloud table stores it (one column per field).
 */
public class RequestCloudData {
    /**
     * Primary key of the stored row: insert replaces the row with the same id, and the DAO's reads
     * return the row with the highest id.
     */
    public int id;
    @SerializedName("logo_url")
    public String logoUrl;
    @SerializedName("protocol_url")
    public String protocolUrl;
    @SerializedName("policy_url")
    public String policyUrl;
    @SerializedName("zb_protocol_url")
    public String zbProtocolUrl;
    public String little_helper;
    public boolean display_visitor;
    public boolean unlimited_visitor_status;
    public boolean multi_bind_status;
    public boolean game_net_quality_report;
    public boolean pass_emulator;
    public boolean display_visitor_conf;
    @SerializedName("gate_type")
    public int gateType;
    @SerializedName("age_limit")
    public int ageLimit;
    @SerializedName("gate_cd")
    public int gateCD;
    @SerializedName("protocol_check")
    public boolean protocolCheck;
    @SerializedName("identity_type")
    public int identityType;
    public List<Integer> hide_login_way;
    @SerializedName("login_list")
    public List<Integer> loginList;
    @SerializedName("one_key_conf")
    public String oneKeyConf;
    @SerializedName("is_can_unbind")
    public boolean isCanUnbind;
    @SerializedName("bind_limit")
    public int bindLimit;
    public List<String> to_resolve_domains;
}
