package com.bytedance.ttgame.module.redpacket.pojo;

/**
 * The reply of RedPacketRelationApi.buildRelation; no caller reads its fields.
 */
public class RedPackageResponse {
}
