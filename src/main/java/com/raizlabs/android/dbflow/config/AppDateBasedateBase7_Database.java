/*
 * Registers eight entity classes with a DBFlow database named "dateBase7" at schema version 15,
 * and supplies its fixed settings. The constructor binds each entity class to this definition in
 * the shared DatabaseHolder. It then adds each class to the inherited model list, the table-name
 * lookup and the adapter map. The getters report the database's options, and createHelper builds
 * the helper that opens it.
 */
package com.raizlabs.android.dbflow.config;

import com.telrolia.jsyIM.entitys.CacheGroupEntity;
import com.telrolia.jsyIM.entitys.CacheGroupEntity_Adapter;
import com.telrolia.jsyIM.entitys.CacheMemberEntity;
import com.telrolia.jsyIM.entitys.CacheMemberEntity_Adapter;
import com.telrolia.jsyIM.entitys.CachePersonEntity;
import com.telrolia.jsyIM.entitys.CachePersonEntity_Adapter;
import com.telrolia.jsyIM.entitys.CacheTribeEntity;
import com.telrolia.jsyIM.entitys.CacheTribeEntity_Adapter;
import com.telrolia.jsyIM.entitys.GroupEntity;
import com.telrolia.jsyIM.entitys.GroupEntity_Adapter;
import com.telrolia.jsyIM.entitys.MemberEntity;
import com.telrolia.jsyIM.entitys.MemberEntity_Adapter;
import com.telrolia.jsyIM.entitys.PersonEntity;
import com.telrolia.jsyIM.entitys.PersonEntity_Adapter;
import com.telrolia.jsyIM.entitys.TribeEntity;
import com.telrolia.jsyIM.entitys.TribeEntity_Adapter;
import com.raizlabs.android.dbflow.structure.database.FlowSQLiteOpenHelper;
import com.raizlabs.android.dbflow.structure.database.OpenHelper;

/**
 * This is generated code. Please do not modify
 */
public final class AppDateBasedateBase7_Database extends BaseDatabaseDefinition {

  /**
   * Each class is first bound to this definition in the holder, so a lookup by entity class
   * resolves here; each adapter is then built with the same holder.
   */
  public AppDateBasedateBase7_Database(DatabaseHolder holder) {
    holder.putDatabaseForTable(GroupEntity.class, this);
    holder.putDatabaseForTable(MemberEntity.class, this);
    holder.putDatabaseForTable(CachePersonEntity.class, this);
    holder.putDatabaseForTable(PersonEntity.class, this);
    holder.putDatabaseForTable(CacheGroupEntity.class, this);
    holder.putDatabaseForTable(TribeEntity.class, this);
    holder.putDatabaseForTable(CacheMemberEntity.class, this);
    holder.putDatabaseForTable(CacheTribeEntity.class, this);

    models.add(GroupEntity.class);
    // Table names are the plain simple class names, so a lookup of "GroupEntity" returns
    // GroupEntity.class.
    modelTableNames.put("GroupEntity", GroupEntity.class);
    modelAdapters.put(GroupEntity.class, new GroupEntity_Adapter(holder));

    models.add(MemberEntity.class);
    modelTableNames.put("MemberEntity", MemberEntity.class);
    modelAdapters.put(MemberEntity.class, new MemberEntity_Adapter(holder));

    models.add(CachePersonEntity.class);
    modelTableNames.put("CachePersonEntity", CachePersonEntity.class);
    modelAdapters.put(CachePersonEntity.class, new CachePersonEntity_Adapter(holder));

    models.add(PersonEntity.class);
    modelTableNames.put("PersonEntity", PersonEntity.class);
    modelAdapters.put(PersonEntity.class, new PersonEntity_Adapter(holder));

    models.add(CacheGroupEntity.class);
    modelTableNames.put("CacheGroupEntity", CacheGroupEntity.class);
    modelAdapters.put(CacheGroupEntity.class, new CacheGroupEntity_Adapter(holder));

    models.add(TribeEntity.class);
    modelTableNames.put("TribeEntity", TribeEntity.class);
    modelAdapters.put(TribeEntity.class, new TribeEntity_Adapter(holder));

    models.add(CacheMemberEntity.class);
    modelTableNames.put("CacheMemberEntity", CacheMemberEntity.class);
    modelAdapters.put(CacheMemberEntity.class, new CacheMemberEntity_Adapter(holder));

    models.add(CacheTribeEntity.class);
    modelTableNames.put("CacheTribeEntity", CacheTribeEntity.class);
    modelAdapters.put(CacheTribeEntity.class, new CacheTribeEntity_Adapter(holder));
  }

  @Override
  public final OpenHelper createHelper() {
    // Every call returns a new FlowSQLiteOpenHelper built from this definition and the inherited
    // internalHelperListener.
    return new FlowSQLiteOpenHelper(this, internalHelperListener);
  }

  /**
   * The four flags below all return false: no foreign-key support, an on-disk rather than
   * in-memory database, no backup, and no consistency checks.
   */
  @Override
  public final boolean isForeignKeysSupported() {
    return false;
  }

  @Override
  public final boolean isInMemory() {
    return false;
  }

  @Override
  public final boolean backupEnabled() {
    return false;
  }

  @Override
  public final boolean areConsistencyChecksEnabled() {
    return false;
  }

  @Override
  public final int getDatabaseVersion() {
    // This is the schema version handed on when the database is opened. As with SQLiteOpenHelper,
    // an existing file stored at a lower version is treated as needing an upgrade.
    return 15;
  }

  @Override
  public final String getDatabaseName() {
    // This is the name the database file is opened under; a different name would open a separate
    // database.
    return "dateBase7";
  }

}
