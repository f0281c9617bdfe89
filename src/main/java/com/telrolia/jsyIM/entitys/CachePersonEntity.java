package com.telrolia.jsyIM.entitys;

/**
 * The row of PersonEntity while contacts are being loaded (table CachePersonEntity), with
 * the same columns in the same order, so the finished cache is copied over with INSERT ... SELECT.
 */
public class CachePersonEntity extends PersonEntity {
}
