package com.telrolia.jsyIM.entitys;

/**
 * The row of TribeEntity while contacts are being loaded (table CacheTribeEntity), with the
 * same columns in the same order, so the finished cache is copied over with INSERT ... SELECT.
 */
public class CacheTribeEntity extends TribeEntity {
}
