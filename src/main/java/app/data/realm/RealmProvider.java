/*
 * Builds three Realm configurations, each once on first request, and caches them in static fields
 * for later calls. Each configuration limits its Realm file to the classes of one module.
 */
package app.data.realm;

import com.obtevia.renvivik.fnbgo.cache.module.DefaultModule;
import com.obtevia.renvivik.fnbgo.cache.module.LogModule;
import com.obtevia.renvivik.fnbgo.cache.module.SalesModule;

import io.realm.RealmConfiguration;

public class RealmProvider {

    /**
     * Each field stays null until its getter first runs, and that built configuration is returned
     * on every later call.
     */
    private static RealmConfiguration logRealm;
    private static RealmConfiguration defaultRealm;
    private static RealmConfiguration salesRealm;

    public static RealmConfiguration getDefaultRealm() {
        if (defaultRealm == null) {
            RealmConfiguration.Builder builder = new RealmConfiguration.Builder();
            // When the stored schema no longer matches, the file is deleted and rebuilt, which
            // loses its data.
            builder.deleteRealmIfMigrationNeeded();
            builder.modules(new DefaultModule());
            defaultRealm = builder.build();
        }
        return defaultRealm;
    }

    public static RealmConfiguration getLogRealm() {
        if (logRealm == null) {
            RealmConfiguration.Builder builder = new RealmConfiguration.Builder();
            // Uses a named file at schema version 0 with no delete-on-migration option, so a
            // schema change here needs a migration.
            builder.name("LogRealm.realm");
            builder.schemaVersion(0L);
            builder.modules(new LogModule());
            logRealm = builder.build();
        }
        return logRealm;
    }

    public static RealmConfiguration getSalesRealm() {
        if (salesRealm == null) {
            RealmConfiguration.Builder builder = new RealmConfiguration.Builder();
            builder.name("SalesRealm.realm");
            builder.deleteRealmIfMigrationNeeded();
            builder.modules(new SalesModule());
            salesRealm = builder.build();
        }
        return salesRealm;
    }
}
