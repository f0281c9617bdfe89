package com.telrolia.jsyIM.entitys;

/**
 * The row of GroupEntity while contacts are being loaded (table CacheGroupEntity), with the
 * same columns in the same order, so the finished cache is copied over with INSERT ... SELECT.
 */
public class CacheGroupEntity extends GroupEntity {
}
