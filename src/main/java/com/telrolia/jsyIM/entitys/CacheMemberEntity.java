package com.telrolia.jsyIM.entitys;

/**
 * The row of MemberEntity while contacts are being loaded (table CacheMemberEntity), with
 * the same columns in the same order, so the finished cache is copied over with INSERT ... SELECT.
 */
public class CacheMemberEntity extends MemberEntity {
}
