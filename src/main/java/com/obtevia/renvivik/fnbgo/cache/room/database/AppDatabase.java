/*
 * Room database with two DAOs and one static instance, which initialize builds and getInstance
 * returns.
 */
package com.obtevia.renvivik.fnbgo.cache.room.database;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import app.db.migration.LiveOrderMigrations;
import app.deliverycharge.dao.ChargeSearchDao;
import app.deliverycharge.dao.DeliveryChargeDao;

public abstract class AppDatabase extends RoomDatabase {

    private static AppDatabase INSTANCE;

    public abstract DeliveryChargeDao getDeliveryChargeDao();

    public abstract ChargeSearchDao getLiveOrderServiceDao();

    public static synchronized AppDatabase getInstance() {
        if (INSTANCE == null) {
            throw new IllegalStateException("Please call init() in Application class");
        }
        return INSTANCE;
    }

    public static void initialize(Context context) {
        RoomDatabase.Builder<AppDatabase> roomDatabaseBuilder =
                Room.databaseBuilder(context.getApplicationContext(), AppDatabase.class, "renvivik_f&bgo_room_db");
        // Migrations cover versions 1→2 and 2→3. For any other version jump,
        // fallbackToDestructiveMigration makes Room drop and recreate the tables instead of
        // failing, and their rows are lost.
        roomDatabaseBuilder.addMigrations(LiveOrderMigrations.MIGRATION_1_2, LiveOrderMigrations.MIGRATION_2_3);
        roomDatabaseBuilder.fallbackToDestructiveMigration();
        INSTANCE = roomDatabaseBuilder.build();
    }

}
