package com.sollatro.lib.cache;

/**
 * Describes a table listed in the db config: its name and its SQL.
 * Subclasses are created by class name.
 */
public abstract class TableDescriptor {

    /**
     * Subclasses are built through Class.forName(...).newInstance(), so they need a public no-arg
     * constructor.
     */
    public abstract String getTableName();

    public abstract String getTableSqlName();

}
