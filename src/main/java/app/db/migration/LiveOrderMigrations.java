/*
 * Room schema migrations for the live order table: version 1 to 2 creates LiveOrderServiceDataPO
 * with sales_id as its primary key, and version 2 to 3 rebuilds it through a temporary table so
 * sales_id becomes NOT NULL while the rows are kept.
 */
package app.db.migration;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

public class LiveOrderMigrations {
  public static final Migration MIGRATION_1_2 = new Migration(1, 2) {
    @Override
    public void migrate(SupportSQLiteDatabase database) {
      database.execSQL("CREATE TABLE LiveOrderServiceDataPO("
          + "sales_id TEXT, "
          + "com_id TEXT, "
          + "location_id TEXT, "
          + "pickup_time TEXT, "
          + "message_token TEXT, "
          + "is_dead_letter_queue INTEGER, "
          + "status TEXT, "
          + "PRIMARY KEY(sales_id))");
    }
  };

  public static final Migration MIGRATION_2_3 = new Migration(2, 3) {
    @Override
    public void migrate(SupportSQLiteDatabase database) {
      // Rebuild the table so that sales_id becomes NOT NULL
      database.execSQL("DROP TABLE IF EXISTS LiveOrderServiceDataPO_tmp");
      database.execSQL("CREATE TABLE IF NOT EXISTS LiveOrderServiceDataPO_tmp("
          + "sales_id TEXT NOT NULL, "
          + "com_id TEXT, "
          + "location_id TEXT, "
          + "pickup_time TEXT, "
          + "message_token TEXT, "
          + "is_dead_letter_queue INTEGER, "
          + "status TEXT, "
          + "PRIMARY KEY(sales_id))");
      // SELECT * relies on both tables listing the same seven columns in the same order; a row
      // whose sales_id is null breaks the NOT NULL rule and makes this insert fail.
      database.execSQL("INSERT INTO LiveOrderServiceDataPO_tmp SELECT * FROM LiveOrderServiceDataPO");
      database.execSQL("DROP TABLE IF EXISTS LiveOrderServiceDataPO");
      database.execSQL("ALTER TABLE LiveOrderServiceDataPO_tmp RENAME TO LiveOrderServiceDataPO");
    }
  };
}
