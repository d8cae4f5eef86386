/*
 * Holds the database settings read once from the XML resource named ci_db_config: the provider
 * authority, database name, version and list of tables. getInstance parses on its first call and
 * keeps the result for the process. Each table element names a TableDescriptor subclass, which
 * addTable loads by reflection and turns into a TableEntry. Parse errors are logged, and whatever
 * was read before them is kept.
 */
package com.sollatro.lib.cache;

import android.content.res.XmlResourceParser;

import com.sollatro.lib.BaseApplication;
import com.sollatro.lib.utils.PackageResources;
import com.sollatro.lib.utils.StringUtils;
import com.sollatro.lib.utils.Logger;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.List;

public class DatabaseConfig {
    private static DatabaseConfig instance = null;
    private String authority;
    private String dbName;
    private int version;
    private List<TableEntry> tables = new ArrayList<TableEntry>();

    private DatabaseConfig() {

    }

    /**
     * Created lazily on first use; a failed parse is not retried, because parseConfig still
     * returns its partly filled config.
     */
    public static DatabaseConfig getInstance() {
        if (instance == null) {
            instance = parseConfig();
        }
        return instance;
    }

    public String getAuthority() {
        return authority;
    }

    public void setAuthority(String authority) {
        this.authority = authority;
    }

    public String getDbName() {
        return dbName;
    }

    public void setDbName(String dbName) {
        this.dbName = dbName;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    /**
     * Returns the live list, not a copy, so a caller's changes are seen by every later caller.
     */
    public List<TableEntry> getTables() {
        return this.tables;
    }

    /**
     * Needs a TableDescriptor subclass with a public no-argument constructor. A blank class name
     * is skipped silently, and a missing class, failed construction or wrong type is logged and
     * skipped, so the table list can be shorter than the config.
     */
    public void addTable(String tablePackage, String tableClassName, int index) {
        try {
            if (StringUtils.isNotBlank(tableClassName)) {
                TableDescriptor descriptor = (TableDescriptor) Class.forName(tableClassName).newInstance();
                TableEntry entry = new TableEntry(descriptor.getTableName(), descriptor.getTableSqlName(), index);
                tables.add(entry);
            }
        } catch (Exception e) {
            Logger.logDebug("table not found: " + tableClassName);
        }
    }

    private static DatabaseConfig parseConfig() {
        Logger.logDebug("-----start---parse---plugins----");
        DatabaseConfig config = new DatabaseConfig();
        XmlResourceParser parser = null;
        try {
            parser = BaseApplication.getInstance().getResources().getXml(PackageResources.getInstance(BaseApplication.getInstance()).getXmlResourceId("ci_db_config"));
            int event = parser.getEventType();
            // Only start tags matter: a database tag sets the three settings, and a table tag adds
            // one table in document order.
            while ((event = parser.next()) != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG) {
                    if (parser.getName().equals("database")) {
                        config.setAuthority(parser.getAttributeValue(null, "authority"));
                        config.setDbName(parser.getAttributeValue(null, "name"));
                        // A missing or non-numeric version throws NumberFormatException, which
                        // ends the parse and keeps only what was set so far.
                        config.setVersion(Integer.parseInt(parser.getAttributeValue(null, "version")));
                    } else if (parser.getName().equals("table")) {
                        config.addTable(parser.getAttributeValue(null, "package"), parser.getAttributeValue(null, "classname"), Integer.parseInt(parser.getAttributeValue(null, "index")));
                    }
                }
            }
            return config;
        } catch (Exception ex) {
            Logger.logException(ex);
        } finally {
            if (parser != null) {
                parser.close();
            }
        }
        return config;
    }

}
